// Stand-in for Google app indexing's com.google.android.gms.appindexing.AppIndex (not served).
// Play services are not available here: the client never connects, so nothing is indexed.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    /** The API handle handed to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private AppIndexApi() {
        }

        /**
         * This is empty here; the library's start returns a PendingResult and sends the action.
         */
        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
