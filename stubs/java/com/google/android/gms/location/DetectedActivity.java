package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' DetectedActivity: one activity the motion classifier
 * reports, with its confidence from 0 to 100. The type values are the published ones.
 */
public class DetectedActivity implements Parcelable {

    /**
     * Unlike the public class, this stub declares no UNKNOWN (4) or TILTING (5) activity type, so
     * neither can be named through it.
     */
    public static final int IN_VEHICLE = 0;
    public static final int ON_BICYCLE = 1;
    public static final int ON_FOOT = 2;
    public static final int STILL = 3;
    public static final int WALKING = 7;
    public static final int RUNNING = 8;

    private final int type;

    private final int confidence;

    public DetectedActivity(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    public int getType() {
        return type;
    }

    public int getConfidence() {
        return confidence;
    }

    public static final Creator<DetectedActivity> CREATOR = new Creator<DetectedActivity>() {
        @Override
        public DetectedActivity createFromParcel(Parcel in) {
            return new DetectedActivity(in.readInt(), in.readInt());
        }

        @Override
        public DetectedActivity[] newArray(int size) {
            return new DetectedActivity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(confidence);
    }
}
