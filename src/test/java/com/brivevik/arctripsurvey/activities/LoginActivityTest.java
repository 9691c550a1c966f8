/*
 * Logs in through the email screen against the local survey server. It checks the household the
 * server holds, what is stored in shared preferences and the next screen. It also checks the
 * behaviour when the address is bad, the server is down, or its answer holds no household. logIn
 * focuses the email field, types the address and taps Login; the request runs off the main thread,
 * so tests wait with TestSupport.idleUntil. Tests that replace the server start the usual one
 * again in finally, so later tests find it running even when a wait fails.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import surveyserver.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the email login against the survey server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private SurveyServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.surveyServer();
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    private void logIn(String email) {
        EditText field = activity.findViewById(R.id.etEmail);
        // The field the user types in has the focus (Robolectric reports it when told).
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(email);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void goodEmailLogsInOpensPartAAndLaterStartsSkipTheScreen() throws Exception {
        // The plus reaches the server as typed, not as a space.
        logIn("login+new@example.org");
        // A successful login finishes the screen, so wait for that.
        TestSupport.idleUntil(() -> activity.isFinishing());

        // Exactly one household on the server must have the typed address, and its id is what is
        // stored as que_server_id.
        List<JSONObject> households = TestSupport.withValue(server.households(), "email", "login+new@example.org");
        assertEquals(1, households.size());
        MySharedPref pref = MySharedPref.getInstance(activity);
        assertEquals("login+new@example.org", pref.getString("user"));
        assertEquals(households.get(0).getString("id"), pref.getString("que_server_id"));
        assertEquals(BeginPartAActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Only create() is run: with a user stored, the screen finishes in onCreate and goes
        // straight on to Part A.
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).create();
        assertTrue(again.get().isFinishing());
        assertEquals(BeginPartAActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badEmailShowsTheFieldError() {
        // An address without @ shows the field error, and the screen neither finishes nor starts
        // another.
        logIn("not-an-email");
        assertEquals(activity.getString(R.string.error_email), ((EditText) activity.findViewById(R.id.etEmail)).getError().toString());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsToastAndStays() throws Exception {
        // With no server the request fails; the toast marks the end of the attempt.
        TestSupport.stopSurveyServer();
        try {
            logIn("login-down@example.org");
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            TestSupport.surveyServer();
        }

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing is stored after a failed login, and the progress row is hidden again.
        assertEquals("", MySharedPref.getInstance(activity).getString("user", ""));
        assertEquals(View.GONE, activity.findViewById(R.id.llProgress).getVisibility());
    }

    @Test
    public void answerWithoutTheHouseholdShowsToastAndStays() throws Exception {
        // A server whose answer has an empty data list, so no household comes back.
        HttpServer empty = TestSupport.surveyServerAnswering("{\"data\":[]}");
        try {
            logIn("login-empty@example.org");
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Stop this server at once and bring back the usual one.
            empty.stop(0);
            TestSupport.surveyServer();
        }

        assertFalse(activity.isFinishing());
        assertEquals("", MySharedPref.getInstance(activity).getString("user", ""));
        assertEquals(View.GONE, activity.findViewById(R.id.llProgress).getVisibility());
    }
}
