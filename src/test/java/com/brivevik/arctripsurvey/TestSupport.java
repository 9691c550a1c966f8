package com.brivevik.arctripsurvey;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import surveyserver.SurveyServer;

import static org.junit.Assert.assertTrue;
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

    /**
     * Takes the survey server down and answers every request on its port with the given body;
     * stop the server returned, then surveyServer() starts the stand-in again.
     */
    public static HttpServer surveyServerAnswering(String body) throws IOException {
        stopSurveyServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(System.getProperty("survey.api")).getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Background work runs on its own threads; its callbacks come through the main looper. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The java.util.Timer threads started since the given set of threads was taken. */
    public static List<Thread> timersStartedSince(Set<Thread> before) {
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** The records that the survey server stored with this value under key. */
    public static List<JSONObject> withValue(List<JSONObject> records, String key, Object value) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records) {
            if (record.has(key) && record.get(key).toString().equals(value.toString())) {
                found.add(record);
            }
        }
        return found;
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
