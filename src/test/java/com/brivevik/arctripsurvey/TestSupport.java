package com.brivevik.arctripsurvey;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.net.URI;

import surveyserver.SurveyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: Robolectric gives each test a new Application, while the app's singletons
 * keep the Context and database of the first; reset() drops them so each test starts as a new
 * install would.
 */
public final class TestSupport {

    private static SurveyServer surveyServer;

    private TestSupport() {
    }

    /**
     * The survey server stand-in, started once for the test run on the port that the build
     * reserved for it (the setting survey.api, which the app's ApiRequest reads).
     */
    public static synchronized SurveyServer surveyServer() throws Exception {
        if (surveyServer == null) {
            surveyServer = SurveyServer.start(URI.create(System.getProperty("survey.api")).getPort());
        }
        return surveyServer;
    }

    /** Takes the survey server down; the next surveyServer() starts it again, empty. */
    public static synchronized void stopSurveyServer() {
        if (surveyServer != null) {
            surveyServer.stop();
            surveyServer = null;
        }
    }

    /** The alarm scheduled for the given receiver, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmOf(Context context, Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && receiver.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    public static void reset() {
        clear("com.zaltario.adroithttplibrary.HttpManager");
        clear("com.brivevik.arctripsurvey.database.CVSAssetImporter");
        clear("com.brivevik.arctripsurvey.networking.ApiRequest");
        clear("com.brivevik.arctripsurvey.logics.TimelineBuilder");
        clear("com.brivevik.arctripsurvey.logics.SurveyEngine");
    }

    private static void clear(String className) {
        clear(className, "instance");
    }

    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
