// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not
// served). Play services are not available here: the client never connects.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /** The stand-in takes the API handle (e.g. AppIndex.API) as given. */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
