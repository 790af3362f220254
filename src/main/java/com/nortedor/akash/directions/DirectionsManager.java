/*
 * Requests the route between two points and draws it. getDirections builds the query and sends it
 * through HttpHelper with this object as the callback. onSuccess parses the reply's points into
 * LatLngs and posts the drawing to the main thread, because replies arrive on a background thread.
 * The target map is kept in a field between the request and its reply, so a later call changes the
 * map any pending reply draws on.
 */
package com.nortedor.akash.directions;

import android.content.Context;
import android.os.Handler;

import com.a.a.r;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.nortedor.akash.callbacks.AlertCallback;
import com.nortedor.akash.network.HttpHelper;
import com.nortedor.akash.utilities.ApiConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Asks the directions service for the route between two points and draws it on the map. */
public class DirectionsManager implements AlertCallback {

    private Handler handler;
    private GoogleMap googleMap;

    private DirectionsManager(Context context) {
        // Bound to the context's main looper, so posted work runs on the UI thread whichever
        // thread creates the manager.
        handler = new Handler(context.getMainLooper());
    }

    public static DirectionsManager create(Context context) {
        return new DirectionsManager(context);
    }

    public void getDirections(LatLng from, LatLng to, GoogleMap googleMap) {
        this.googleMap = googleMap;
        r.a request = r.c(ApiConstants.DIRECTIONS_URL).i();
        // Coordinates go as "lat,lng" text built from the doubles, e.g. origin=18.52,73.85.
        request.a("origin", from.latitude + "," + from.longitude);
        request.a("destination", to.latitude + "," + to.longitude);
        new HttpHelper().fetchUrl(request, "directions", this);
    }

    @Override
    public void onSuccess(String resultString, String tag) {
        try {
            // Expects {"points":[{"lat":..,"lng":..},...]}. A missing key or a non-numeric value
            // jumps to the catch, so nothing is drawn, not even the points already read.
            JSONArray points = new JSONObject(resultString).getJSONArray("points");
            final ArrayList<LatLng> route = new ArrayList<>();
            for (int i = 0; i < points.length(); i++) {
                JSONObject point = points.getJSONObject(i);
                route.add(new LatLng(point.getDouble("lat"), point.getDouble("lng")));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    googleMap.addPolyline(route);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Without directions the map shows no route. */
    @Override
    public void onError(String errorString, String tag) {
    }
}
