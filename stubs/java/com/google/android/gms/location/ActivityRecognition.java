package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' ActivityRecognition: hands out the ActivityRecognitionClient
 * that stands in for the device's motion classifier.
 */
public class ActivityRecognition {

    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
