package com.brivevik.arctripsurvey.utils;

import android.support.annotation.Nullable;

/**
 * Told by StopsUtil when one of its dialogs has changed and saved a stop.
 */
public interface StopsListener {

    <T> void onUpdate(@Nullable T item);
}
