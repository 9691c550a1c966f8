/*
 * Holds one runtime permission request: the permission name, a rationale message id and the latest
 * result, which starts at PERMISSION_DEFAULT until setResult stores an answer. It is Parcelable,
 * so it can travel inside an Intent or Bundle and be rebuilt through CREATOR.
 */
package com.brivevik.arctripsurvey.permissionmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidPermission implements Parcelable {
    /**
     * GRANTED (0) and DENIED (-1) equal the values of PackageManager.PERMISSION_GRANTED and
     * PERMISSION_DENIED, so a platform grant result can be stored without translation.
     */
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;
    public static final int PERMISSION_DEFAULT = -99;
    public static final int PERMISSION_CANCEL_RATIONALE = 99;

    /**
     * Stays -99 until a result is set, so a permission never answered is not mistaken for granted
     * or denied.
     */
    int result = PERMISSION_DEFAULT;
    String permission;
    int rationaleMsg;

    public AndroidPermission(String permission,int rationaleMsg) {
        this.permission = permission;
        this.rationaleMsg = rationaleMsg;
    }

    public String toString(){
        return getPermission()+", "+getResult();
    }

    public String getPermission() {
        return permission;
    }

    public int getRationaleMsg() {
        return rationaleMsg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Reads string, rationale, then result, the exact order writeToParcel writes them; changing
     * one order without the other mixes up the restored fields.
     */
    protected AndroidPermission(Parcel in) {
        permission = in.readString();
        rationaleMsg = in.readInt();
        result = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permission);
        dest.writeInt(rationaleMsg);
        dest.writeInt(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AndroidPermission> CREATOR = new Creator<AndroidPermission>() {
        @Override
        public AndroidPermission createFromParcel(Parcel in) {
            return new AndroidPermission(in);
        }

        @Override
        public AndroidPermission[] newArray(int size) {
            return new AndroidPermission[size];
        }
    };
}
