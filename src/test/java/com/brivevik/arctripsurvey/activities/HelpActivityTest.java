/*
 * Fills in and sends the help screen's form against the local survey server from TestSupport. It
 * then checks what the server received, the alerts shown, the email field's error and the links in
 * the info text. setUp stores a logged-in user and household id before the activity is built, so
 * the form has them when it sends. send picks the topic, types the text and taps Send; alert idles
 * the main looper and looks up the OK-dialog fragment, returning null while none is shown.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.TestSupport;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import surveyserver.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the help form sends topic, email and text to the survey server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private SurveyServer server;
    private HelpActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.surveyServer();
        // As after a login: LoginActivity stored the email and the household's server id.
        MySharedPref.getInstance(RuntimeEnvironment.getApplication()).setString("user", "help@example.org");
        // Stored as a string; the server message carries it as the number 42.
        MySharedPref.getInstance(RuntimeEnvironment.getApplication()).setString("que_server_id", "42");
        activity = Robolectric.setupActivity(HelpActivity.class);
    }

    private void send(int topic, String description) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(topic);
        // Idle so the spinner's selection is delivered before Send is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edtDescription)).setText(description);
        activity.findViewById(R.id.btnSend).performClick();
    }

    private DialogFragment alert() {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.zaltario.myokdialogfragment");
    }

    @Test
    public void messageReachesTheServerThenThankYouClosesTheScreen() throws Exception {
        send(2, "Where do I see my stops?");
        // Sending goes over the network off the main thread, so poll every 20 ms for up to 10
        // seconds until an alert appears.
        for (long end = System.currentTimeMillis() + 10000; alert() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }

        // Filtered by the sent text, so messages with other text are not counted; exactly one must
        // arrive.
        List<JSONObject> messages = TestSupport.withValue(server.messages(), "desc", "Where do I see my stops?");
        assertEquals(1, messages.size());
        JSONObject message = messages.get(0);
        // Topic position 2 is sent as this label.
        assertEquals("Question about the survey", message.getString("topic"));
        assertEquals("help@example.org", message.getString("email"));
        assertEquals(42, message.getLong("household_id"));
        assertEquals("Thank You", alert().getArguments().getString("title"));

        ((AlertDialog) alert().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping OK on the thank-you alert and idling finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noTopicShowsItsAlertAndBadEmailItsError() {
        // Position 0 means no topic is chosen, which shows its own alert instead of sending.
        send(0, "No topic chosen");
        assertEquals("Please select a Topic", alert().getArguments().getString("message"));
        // alert() idles before its lookup, so the dismissed fragment is gone by the later null
        // check.
        alert().dismiss();

        EditText email = activity.findViewById(R.id.edtEmail);
        // An address with nothing after the @ fails the check: the field shows the error, no alert
        // is shown and the screen stays open.
        email.setText("help@");
        send(1, "Bad email");
        assertEquals(activity.getString(R.string.error_email), email.getError().toString());
        assertNull(alert());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emailAndPhoneInTheTextAreLinks() {
        TextView info = activity.findViewById(R.id.infoText);
        assertTrue(info.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) info.getText();
        // Each visible link text is mapped to the URI its click must open. Removing an entry as it
        // is matched makes a repeated or unknown link fail, and the final empty check proves both
        // links were found.
        Map<String, String> expected = new HashMap<>();
        expected.put("support@helpdesk.example", "mailto:support@helpdesk.example");
        expected.put("555–010–0199", "tel:5550100199");
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(info);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected.remove(linked), opened.getDataString());
        }
        assertTrue(expected.isEmpty());
    }
}
