// Stand-in for Google Maps' map (a renderer, not rebuilt), under the names the app was built
// against: it draws nothing, and keeps its camera and the route drawn on it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    /** Told when the camera moves. */
    public interface a {
        void i_();
    }

    private a cameraListener;
    private CameraUpdate camera;
    private final List<LatLng> route = new ArrayList<>();

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        camera = update;
        if (cameraListener != null) {
            cameraListener.i_();
        }
    }

    public void a(a listener) {
        cameraListener = listener;
    }

    public void addPolyline(List<LatLng> points) {
        // Unlike Maps, which keeps each polyline apart, every call's points join one list.
        route.addAll(points);
    }

    public CameraUpdate getCamera() {
        return camera;
    }

    public List<LatLng> getRoute() {
        return route;
    }
}
