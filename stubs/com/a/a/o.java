// Stand-in for the form body builder of the app's shrunk HTTP library, under the name the app was
// built against; it hands on to OkHttp's FormBody.
package com.a.a;

import okhttp3.FormBody;

public final class o {

    private final FormBody.Builder builder = new FormBody.Builder();

    /** Adds a form field. */
    public o a(String name, String value) {
        builder.add(name, value);
        return this;
    }

    public FormBody build() {
        return builder.build();
    }
}
