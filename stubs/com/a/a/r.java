// Stand-in for the URL class of the app's shrunk HTTP library, under the name the app was built
// against; it hands on to OkHttp's HttpUrl.
package com.a.a;

import okhttp3.HttpUrl;

public final class r {

    private final HttpUrl url;

    private r(HttpUrl url) {
        this.url = url;
    }

    /** Parses a URL. */
    public static r c(String url) {
        return new r(HttpUrl.get(url));
    }

    /** A builder that starts from this URL. */
    public a i() {
        return new a(url.newBuilder());
    }

    public static final class a {

        private final HttpUrl.Builder builder;

        a(HttpUrl.Builder builder) {
            this.builder = builder;
        }

        /** Adds a query parameter. */
        public a a(String name, String value) {
            builder.addQueryParameter(name, value);
            return this;
        }

        public HttpUrl build() {
            return builder.build();
        }
    }
}
