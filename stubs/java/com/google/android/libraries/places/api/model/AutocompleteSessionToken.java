/*
 * Stand-in for the Places SDK's AutocompleteSessionToken: a random id that ties the autocomplete
 * queries of one search to the fetch that ends it. Parcelable, so it can travel in an Intent.
 */
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public final class AutocompleteSessionToken implements Parcelable {

    private final String token;

    private AutocompleteSessionToken(String token) {
        this.token = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }

    public static final Creator<AutocompleteSessionToken> CREATOR = new Creator<AutocompleteSessionToken>() {
        @Override
        public AutocompleteSessionToken createFromParcel(Parcel in) {
            return new AutocompleteSessionToken(in.readString());
        }

        @Override
        public AutocompleteSessionToken[] newArray(int size) {
            return new AutocompleteSessionToken[size];
        }
    };
}
