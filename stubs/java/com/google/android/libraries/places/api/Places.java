/*
 * Stand-in for Google's Places SDK entry point (com.google.android.libraries.places.api.Places).
 * initialize keeps the application context and the API key; createClient hands out a client that
 * answers from the place list in the class-path file places/places.json instead of Google's
 * place server.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static Context appContext;
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        appContext = context.getApplicationContext();
        apiKey = key;
    }

    /**
     * Like the real SDK, a client can only be made after initialize.
     */
    public static synchronized PlacesClient createClient(Context context) {
        if (appContext == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new LocalPlacesClient(appContext);
    }
}
