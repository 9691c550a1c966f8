package com.brivevik.arctripsurvey.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.logics.SurveyEngine;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.utils.MySharedPref;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the stop screens' tests: stops written through MyTimeline, a profile answered through
 * SurveyEngine, and a user's taps on the app's dialogs.
 */
final class StopsTesting {

    private StopsTesting() {
    }

    static SQLiteDatabase db() {
        return CVSApplication.getInstance().getDatabase();
    }

    /** Midnight of today plus offset days. */
    static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    static long at(Calendar day, int hour, int minute) {
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTimeInMillis();
    }

    /** A recorded STILL stop named place from..to (hour, minute pairs) on day. */
    static MyTimeline stop(Calendar day, long sequence, String place, int fromHour, int fromMinute, int toHour, int toMinute) {
        MyTimeline stop = new MyTimeline();
        stop.setDeviceActivity("STILL");
        stop.setStopSequence(sequence);
        stop.setStartPlace(place);
        stop.setStartTime(at(day, fromHour, fromMinute));
        stop.setEndTime(at(day, toHour, toMinute));
        stop.setStartLat(33.7580);
        stop.setStartLon(-84.3878);
        stop.set_id(stop.insertIntoDatabase(db(), false));
        return stop;
    }

    /** Answers the stop's questions as a user would have (mode "3" is walk, no parking). */
    static MyTimeline answered(MyTimeline stop, String activity) {
        stop.setEtcActivity(activity);
        stop.setEtcActivityText("activity " + activity);
        stop.setTravelWithHh("0");
        stop.setTravelWithNonhh("0");
        stop.setTransportMode("3");
        stop.updateIntoDatabase(db(), false);
        return stop;
    }

    static MyTimeline read(long id) {
        Cursor cursor = db().query(MyTimeline.TABLE_NAME, MyTimeline.ALL_COLUMS, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            cursor.moveToFirst();
            return new MyTimeline().cursorToObject(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The household survey as answered in part A, saved where the screens read it. */
    static void profile(String employment, String student) {
        SurveyEngine engine = SurveyEngine.getInstance();
        engine.parseJsonFile(CVSApplication.getInstance(), "demographic_question_20190826.json");
        engine.findById("EMPLOYMENT_STATUS").setAnswerCode(employment);
        engine.findById("STUDENT_STATUS").setAnswerCode(student);
        MySharedPref.getInstance(CVSApplication.getInstance()).setString("json", engine.saveQuestions());
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets background work (filters, clustering) and the main thread run until done holds. */
    static void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 250; i++) {
            settle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("gave up waiting");
    }

    /** The newest shown dialog fragment of that class. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        settle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        fail("no " + type.getSimpleName() + " shown");
        return null;
    }

    static String message(DialogFragment dialog) {
        return dialog.getArguments().getString("message");
    }

    /** Taps the line of a list dialog that shows label. */
    static void pick(DialogFragment dialog, String label) {
        ListView list = dialog.getDialog().findViewById(R.id.dialogList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView line = (TextView) list.getAdapter().getView(i, null, list);
            if (line.getText().toString().equals(label)) {
                list.performItemClick(line, i, i);
                settle();
                return;
            }
        }
        fail("no line " + label);
    }

    /** Taps a button of an alert dialog: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    static void press(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        settle();
    }

    /** Types text into a one-line dialog and taps OK. */
    static void type(DialogFragment dialog, String text) {
        ((EditText) dialog.getDialog().findViewById(R.id.etValue)).setText(text);
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
        settle();
    }

    /** The laid-out row at position of a list. */
    static View row(RecyclerView list, int position) {
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the cell of a date strip that shows the day of month of day. */
    static void tapDay(RecyclerView strip, Calendar day) {
        settle();
        String number = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) strip.getChildAt(i);
            if (((TextView) cell.getChildAt(1)).getText().toString().equals(number)) {
                cell.performClick();
                settle();
                return;
            }
        }
        fail("day " + number + " not on the strip");
    }

    /** The map of the screen's fragMap, once it is ready. */
    static GoogleMap map(FragmentActivity activity) {
        final GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragMap)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ready[0] = googleMap;
            }
        });
        settle();
        return ready[0];
    }

    /** The place picker that from has just opened. */
    static NearbyPlacesActivity picker(Activity from) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(NearbyPlacesActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(NearbyPlacesActivity.class, opened).setup().get();
    }

    /** Types query into the picker's search box and waits until it shows the places named. */
    static RecyclerView search(NearbyPlacesActivity picker, String query, final String... names) {
        ((EditText) picker.findViewById(R.id.etSearch)).setText(query);
        final RecyclerView places = picker.findViewById(R.id.rvPlaces);
        settleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                if (places.getAdapter().getItemCount() != names.length || places.getChildCount() != names.length) {
                    return false;
                }
                for (int i = 0; i < names.length; i++) {
                    if (!text(places.getChildAt(i), R.id.tvName).equals(names[i])) {
                        return false;
                    }
                }
                return true;
            }
        });
        return places;
    }

    /** Hands the closed picker's result back to the screen that opened it. */
    static void handBack(Activity from, NearbyPlacesActivity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }
}
