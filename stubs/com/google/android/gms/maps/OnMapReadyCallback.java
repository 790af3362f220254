// Stand-in for Google Maps (a renderer, not rebuilt): see SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
