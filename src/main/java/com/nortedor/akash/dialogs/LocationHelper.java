/*
 * Sends the user to the system location settings screen and returns a client object, reusing the
 * one passed in when it is not null.
 */
package com.nortedor.akash.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.common.api.f;

public class LocationHelper {

    /**
     * Asks the user to turn location on; the answer comes back to the activity's
     * onActivityResult under request code 199. The client is created when there is none yet.
     */
    public f ensureLocationClient(f client, Activity activity) {
        if (client == null) {
            client = new f(activity);
        }
        // The settings screen opens on every call, whether or not the client was just created. The
        // calling activity must match 199 in onActivityResult.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 199);
        return client;
    }
}
