/*
 * Looks up the coordinates of one address through the platform Geocoder, asking for a single
 * match.
 */
package com.nortedor.akash.utilities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class GeocoderHelper {

    /** The position of an address, from the device's Geocoder; null when it finds none. */
    public LatLng getLatLngFromAddress(String address, Context context) {
        try {
            // A failing lookup throws IOException, which is logged and answered with null, the
            // same answer as finding no match.
            List<Address> addresses = new Geocoder(context).getFromLocationName(address, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
