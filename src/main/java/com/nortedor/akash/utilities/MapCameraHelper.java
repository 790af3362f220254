/*
 * Centres a map on given coordinates with a single camera update from CameraUpdateFactory, so
 * position and zoom change together.
 */
package com.nortedor.akash.utilities;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MapCameraHelper {

    /** Moves the camera to the point, at street level when zoomIn is set, else at city level. */
    public void moveMapTo(GoogleMap map, double latitude, double longitude, boolean zoomIn) {
        map.a(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomIn ? 15 : 11));
    }
}
