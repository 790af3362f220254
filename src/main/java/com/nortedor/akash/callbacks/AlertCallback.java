/*
 * Declares the reply callback shared by HttpHelper and its users, such as DirectionsManager, to
 * hand back request results.
 */
package com.nortedor.akash.callbacks;

/**
 * Receives the reply of a request made through HttpHelper, with the tag it was made under. It is
 * called off the main thread.
 */
public interface AlertCallback {

    void onSuccess(String resultString, String tag);

    void onError(String errorString, String tag);
}
