/*
 * Runs the launcher screen's permission step in Robolectric: tapping Next must request location
 * and storage, and the test answers that request by hand. clickNextAndAnswer grants the
 * permissions in the shadow application only for a granted answer, so the granted set agrees with
 * the result passed to onRequestPermissionsResult. A grant must open Login and store a flag that
 * makes a new instance skip straight to Login. A denial shows the not-granted message and an OK
 * dialog, and a finished survey opens the thank-you screen.
 */
package com.brivevik.arctripsurvey.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher screen asks for location and storage, then opens Login or shows the denial. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * The two permissions granted together on a granted answer.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionActivity clickNextAndAnswer(int result) {
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        activity.findViewById(R.id.btnNext).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Next must have asked for permissions.
        assertNotNull(request);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        }
        // One result per asked permission, both the same.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        return activity;
    }

    @Test
    public void grantedOpensLoginAndLaterStartsSkipTheScreen() {
        PermissionActivity activity = clickNextAndAnswer(PackageManager.PERMISSION_GRANTED);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MySharedPref.getInstance(activity).getBoolean(PermissionActivity.PERMISSION_GRANT));

        // Only create() is run: with the flag stored, the new instance finishes at once and opens
        // Login.
        ActivityController<PermissionActivity> again = Robolectric.buildActivity(PermissionActivity.class).create();
        assertTrue(again.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedShowsTheNotGrantedMessage() {
        PermissionActivity activity = clickNextAndAnswer(PackageManager.PERMISSION_DENIED);
        TextView message = activity.findViewById(R.id.tvGrantMsg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.lbl_askpermission_msg_not_grant), message.getText().toString());
        // Drain every started intent; none may name a screen component.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        // Run the pending transaction that adds the dialog before looking it up.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("com.zaltario.myokdialogfragment"));
    }

    @Test
    public void finishedSurveyStartsAtThankYou() {
        // With isOpenThanks set, creation goes to the thank-you screen instead.
        MySharedPref.getInstance(RuntimeEnvironment.getApplication()).setBoolean("isOpenThanks", true);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).create().get();
        assertEquals(ThankYouActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
