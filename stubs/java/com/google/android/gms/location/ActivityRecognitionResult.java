package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for Google Play services' ActivityRecognitionResult: the activities of one detection,
 * most likely first, carried as an extra of the Intent that ActivityRecognitionClient sends
 * through the caller's PendingIntent.
 */
public class ActivityRecognitionResult implements Parcelable {

    static final String EXTRA_RESULT = "com.google.android.gms.location.ActivityRecognitionResult";

    private final List<DetectedActivity> probableActivities;

    ActivityRecognitionResult(List<DetectedActivity> probableActivities) {
        this.probableActivities = probableActivities;
    }

    /** False for a null intent and for one that carries no result. */
    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_RESULT);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getParcelableExtra(EXTRA_RESULT) : null;
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }

    public static final Creator<ActivityRecognitionResult> CREATOR = new Creator<ActivityRecognitionResult>() {
        @Override
        public ActivityRecognitionResult createFromParcel(Parcel in) {
            return new ActivityRecognitionResult(in.createTypedArrayList(DetectedActivity.CREATOR));
        }

        @Override
        public ActivityRecognitionResult[] newArray(int size) {
            return new ActivityRecognitionResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(probableActivities);
    }
}
