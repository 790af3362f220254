// Plain stand-in for Google Play services' API client, under the name the app was built against.
// It connects to nothing: LocationHelper only keeps it.
package com.google.android.gms.common.api;

import android.content.Context;

public class f {

    public f(Context context) {
    }
}
