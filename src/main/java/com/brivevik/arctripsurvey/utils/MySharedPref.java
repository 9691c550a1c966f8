/*
 * Reads and writes typed values in one private preferences file, through a single instance built
 * from the application context. Each setter commits with apply(), which returns at once and writes
 * to disk in the background.
 */
package com.brivevik.arctripsurvey.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the app's one SharedPreferences file. Missing keys read as "", false or 0 unless
 * the caller passes a default.
 */
public class MySharedPref {

    /**
     * Stored values live under this file name, so renaming it makes an existing install read every
     * key as missing.
     */
    private static final String PREF_NAME = "arctripsurvey_pref";

    private static MySharedPref instance;

    private final Context context;
    private final SharedPreferences preferences;

    private MySharedPref(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Holds the application context; a new application (as in a fresh process) gets a new
     * instance.
     */
    public static synchronized MySharedPref getInstance(Context context) {
        // Using the application context keeps the singleton from holding on to an activity; the
        // passed context is used only if it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new MySharedPref(appContext);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // With apply() the new value is seen by getters at once, but a process that dies right
        // away may not have it on disk yet.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike strings, booleans and longs, ints have no overload with a built-in default.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Missing keys read as 0, which callers treat as "not set", for example a survey start time
     * that was never stored.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
