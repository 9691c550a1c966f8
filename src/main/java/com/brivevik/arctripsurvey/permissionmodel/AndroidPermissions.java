/*
 * Groups the permissions of one request under a request code and tracks each one's result. Callers
 * chain add calls to build the list, store each answer on the matching entry found by
 * getAndroidPermission, then use isAllGranted to test the outcome and getPermissionsString to ask
 * again only for what is still missing. Only the permission list is written to a Parcel, guarded
 * by a null-marker byte.
 */
package com.brivevik.arctripsurvey.permissionmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AndroidPermissions implements Parcelable {

    private int requestCode;
    private ArrayList<AndroidPermission> androidPermissions;
    private String titleMessageOnDeny;

    public AndroidPermissions(int requestCode) {
        this.requestCode = requestCode;
        androidPermissions = new ArrayList<>();
    }

    public AndroidPermissions addTitleMessageOnDeny(String titleMessageOnDeny) {
        this.titleMessageOnDeny = titleMessageOnDeny;
        return this;
    }

    /**
     * With no rationale given, 0 is stored as the rationale message id.
     */
    public AndroidPermissions add(String permission) {
        androidPermissions.add(new AndroidPermission(permission, 0));
        return this;
    }

    public AndroidPermissions add(String permission, int rationaleMsg) {
        androidPermissions.add(new AndroidPermission(permission, rationaleMsg));
        return this;
    }

    public String getTitleMessageOnDeny() {
        return titleMessageOnDeny;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Any result other than GRANTED fails the check, including DEFAULT (-99) for an unanswered
     * permission and CANCEL_RATIONALE (99); an empty list returns true.
     */
    public boolean isAllGranted() {
        for (int i = 0; i < androidPermissions.size(); i++) {
            if (androidPermissions.get(i).getResult() != AndroidPermission.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps insertion order and skips granted entries: with A granted and B still at -99, the
     * result is ["B"]; when all are granted the array is empty.
     */
    public String[] getPermissionsString() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < androidPermissions.size(); i++) {
            if (androidPermissions.get(i).getResult() != AndroidPermission.PERMISSION_GRANTED) {
                list.add(androidPermissions.get(i).getPermission());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Linear search by exact name; the first match wins, so a duplicate added later is never
     * returned, and null means no entry has that name.
     */
    public AndroidPermission getAndroidPermission(String permission) {
        for (AndroidPermission androidPermission : androidPermissions) {
            if (androidPermission.getPermission().equals(permission)) {
                return androidPermission;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it change this object.
     */
    public ArrayList<AndroidPermission> getAndroidPermissions() {
        return androidPermissions;
    }

    protected AndroidPermissions(Parcel in) {
        // The leading byte tells whether a list follows (0x01) or the list was null (0x00); it
        // must match the byte writeToParcel writes.
        if (in.readByte() == 0x01) {
            androidPermissions = new ArrayList<AndroidPermission>();
            // Elements are rebuilt through AndroidPermission's CREATOR, found via its class
            // loader.
            in.readList(androidPermissions, AndroidPermission.class.getClassLoader());
        } else {
            androidPermissions = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (androidPermissions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(androidPermissions);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AndroidPermissions> CREATOR = new Creator<AndroidPermissions>() {
        @Override
        public AndroidPermissions createFromParcel(Parcel in) {
            return new AndroidPermissions(in);
        }

        @Override
        public AndroidPermissions[] newArray(int size) {
            return new AndroidPermissions[size];
        }
    };
}
