// Stand-in for Google Maps (a renderer, not rebuilt): where a camera move goes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The Maps CameraUpdate is opaque; this stub exposes its fields.
 */
public final class CameraUpdate {

    public final LatLng target;
    public final float zoom;
    /** The area to fit, or null. */
    public final LatLngBounds bounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
