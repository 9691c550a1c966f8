/*
 * Robolectric tests that show DialogConfirmFragment in a PermissionActivity with a title, a
 * message and a listener that records each pressed button id. They check the shown text, that
 * Confirm and Change each report their id once and close the dialog, that the dialog rebuilt after
 * an activity recreate still closes on Confirm, and that Back leaves it open.
 */
package com.brivevik.arctripsurvey.dialogs;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.activities.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: the confirm dialog shows its title and message and reports the pressed button to its listener. */
@RunWith(RobolectricTestRunner.class)
public class DialogConfirmFragmentTest {

    /**
     * Ids reported by the listener in press order; cleared between the two shows in the first
     * test.
     */
    private final List<Integer> pressed = new ArrayList<>();

    private Dialog show() {
        // Each call builds a new activity, so the fragment lookup by the empty tag finds only the
        // dialog just shown.
        return show(Robolectric.setupActivity(PermissionActivity.class));
    }

    private Dialog show(PermissionActivity activity) {
        DialogConfirmFragment.newInstance("Please Confirm", "Is this your home?", new DialogConfirmFragment.DialogEventListener() {
            @Override
            public void onDialogEventButtonClicked(int id, String message) {
                pressed.add(id);
            }
        }).show(activity.getSupportFragmentManager(), "");
        // show() commits the fragment asynchronously. Idling lets it attach and create its dialog
        // before getDialog() is called.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogConfirmFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsTextAndReportsConfirmOrChange() {
        Dialog dialog = show();
        assertEquals("Please Confirm", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("Is this your home?", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Collections.singletonList(R.id.btnConfirm), pressed);
        assertFalse(dialog.isShowing());

        pressed.clear();
        dialog = show();
        dialog.findViewById(R.id.btnChange).performClick();
        assertEquals(Collections.singletonList(R.id.btnChange), pressed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aButtonOfTheDialogRecreatedByARotationClosesIt() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        show(controller.get());
        // Recreating rebuilds both the activity and the fragment. Only the restored message and
        // closing on Confirm are checked; the recorded ids are not.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogConfirmFragment) controller.get().getSupportFragmentManager().findFragmentByTag("")).getDialog();
        assertEquals("Is this your home?", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backDoesNotCloseIt() {
        Dialog dialog = show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
