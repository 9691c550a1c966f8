package com.brivevik.arctripsurvey.utils;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers shared across the app: text checks, time formatting and unit conversion.
 */
public class CommonUtil {

    /**
     * Metres per second to miles per hour: 3600 s per hour over 1609.344 m per mile.
     */
    private static final double MPS_TO_MPH = 3600 / 1609.344;

    private CommonUtil() {
    }

    /**
     * True for null and for text of length 0. Whitespace counts as text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Checks the field's text as it is (not trimmed). When it is no email address the error is
     * shown on the field and false is returned; otherwise any earlier error is cleared.
     */
    public static boolean isValidEmail(EditText editText, String errorMsg) {
        CharSequence email = editText.getText();
        if (isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editText.setError(errorMsg);
            return false;
        }
        editText.setError(null);
        return true;
    }

    /**
     * Days, hours and minutes left, for example "2 days 3 hours 15 minutes" or "45 minutes".
     * A negative count (the end has passed) shows as "0 minutes". The text is fixed English, so
     * the context may be null.
     */
    public static String formatRemainingTime(Context context, long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long days = seconds / (24 * 60 * 60);
        long hours = (seconds / (60 * 60)) % 24;
        long minutes = (seconds / 60) % 60;

        StringBuilder text = new StringBuilder();
        if (days > 0) {
            text.append(days).append(days == 1 ? " day" : " days");
        }
        if (hours > 0) {
            if (text.length() > 0) {
                text.append(" ");
            }
            text.append(hours).append(hours == 1 ? " hour" : " hours");
        }
        if (minutes > 0 || text.length() == 0) {
            if (text.length() > 0) {
                text.append(" ");
            }
            text.append(minutes).append(minutes == 1 ? " minute" : " minutes");
        }
        return text.toString();
    }

    public static String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    public static double convertMeterSecToMph(double meterPerSec) {
        return meterPerSec * MPS_TO_MPH;
    }

    /**
     * A duration in ms as "HH:mm:ss", for example 3725000 gives "01:02:05"; a negative duration
     * gets a leading "-".
     */
    public static String getTotalTime(long millis) {
        String sign = millis < 0 ? "-" : "";
        long totalSeconds = Math.abs(millis) / 1000;
        return String.format(Locale.US, "%s%02d:%02d:%02d", sign, totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
    }

    /**
     * GTFS time "HH:MM:SS" to ms after the service day's midnight. Hours may pass 24 for trips
     * running past midnight, so "25:10:00" gives 90600000.
     */
    public static long getMillisFromEpoch(String time) {
        String[] parts = time.trim().split(":");
        long hours = Long.parseLong(parts[0].trim());
        long minutes = Long.parseLong(parts[1].trim());
        long seconds = Long.parseLong(parts[2].trim());
        return ((hours * 60 + minutes) * 60 + seconds) * 1000;
    }

    /**
     * An epoch time to ms after its local midnight, by the wall clock, on the same scale as the
     * GTFS times above.
     */
    public static long getMillisFromEpoch(long epochMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochMillis);
        return ((calendar.get(Calendar.HOUR_OF_DAY) * 60L + calendar.get(Calendar.MINUTE)) * 60L
                + calendar.get(Calendar.SECOND)) * 1000L + calendar.get(Calendar.MILLISECOND);
    }
}
