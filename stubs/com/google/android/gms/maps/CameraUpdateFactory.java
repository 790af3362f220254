// Stand-in for Google Maps (a renderer, not rebuilt): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null);
    }

    /** Fits the bounds into a view of width by height pixels; with no renderer the zoom is left out. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        // Ignores size and padding and sets zoom 0; Maps fits the bounds to the view.
        return new CameraUpdate(bounds.getCenter(), 0, bounds);
    }
}
