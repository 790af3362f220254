/*
 * Turns the app's requests into OkHttp calls: fetchUrl takes its address from the request object
 * passed in, sendPost sends a form body, and fetchServerDate does a GET of the base address. All
 * three go through send(), which enqueues the call so the reply arrives on OkHttp's background
 * threads. Callers must therefore post back to the main thread before touching views. Each call's
 * tag is handed back unchanged, so one callback can tell several requests apart.
 */
package com.nortedor.akash.network;

import com.a.a.o;
import com.a.a.r;
import com.nortedor.akash.callbacks.AlertCallback;
import com.nortedor.akash.utilities.ApiConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's requests in the background. Every reply body goes to onSuccess, whatever its
 * HTTP status; a request that fails goes to onError with its message.
 */
public class HttpHelper {

    /**
     * A single static client for every request, so connections and worker threads are pooled
     * across all calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public void fetchUrl(r.a request, String tag, AlertCallback callback) {
        send(new Request.Builder().url(request.build()).build(), tag, callback, false);
    }

    public void sendPost(String url, o form, String tag, AlertCallback callback) {
        send(new Request.Builder().url(url).post(form.build()).build(), tag, callback, false);
    }

    /** Hands the server's time, the text of its reply's Date header, to onSuccess. */
    public void fetchServerDate(String tag, AlertCallback callback) {
        send(new Request.Builder().url(ApiConstants.BASE_URL).build(), tag, callback, true);
    }

    private void send(Request request, final String tag, final AlertCallback callback, final boolean dateOnly) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage(), tag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the dateOnly choice, so a date-only request still
                // consumes the whole body. A reply without a Date header gives an empty string.
                String body = response.body().string();
                callback.onSuccess(dateOnly ? response.header("Date", "") : body, tag);
            }
        });
    }
}
