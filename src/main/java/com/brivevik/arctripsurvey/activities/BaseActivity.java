/*
 * Shared base for the app's activities. It keeps a per-screen state Bundle that survives
 * recreation and gives subclasses the database, preferences and survey engine. It runs a
 * permission flow that can show a rationale dialog before the system request and always ends in
 * OnPermissionCompleted. It also offers helpers that build a day's stop list, open the
 * nearby-place picker, and compute and store the survey recording window before starting the
 * service and alarm. Subclasses override initData, initUi and OnPermissionCompleted; the base
 * onCreate calls initData, while initUi is left for subclasses to call.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.dialogs.MyAlertDialogInterface;
import com.brivevik.arctripsurvey.dialogs.MyOkAlertDialogFragment;
import com.brivevik.arctripsurvey.dialogs.MyYesNoAlertDialogFragment;
import com.brivevik.arctripsurvey.logics.SurveyEngine;
import com.brivevik.arctripsurvey.models.GoogleGeometry;
import com.brivevik.arctripsurvey.models.GoogleLocation;
import com.brivevik.arctripsurvey.models.GoolgeNearbyPlace;
import com.brivevik.arctripsurvey.models.LikelyPlaces;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.permissionmodel.AndroidPermission;
import com.brivevik.arctripsurvey.permissionmodel.AndroidPermissions;
import com.brivevik.arctripsurvey.receivers.ServiceStartReceiver;
import com.brivevik.arctripsurvey.utils.CommonUtil;
import com.brivevik.arctripsurvey.utils.MySharedPref;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class BaseActivity extends AppCompatActivity implements MyAlertDialogInterface {

    /**
     * Request code for the nearby-place picker started by goToNearbyPlaceSearchActivity; the
     * picked result comes back to onActivityResult under this code.
     */
    public static final int ACTIVITY_SELECT_PLACE = 7;
    /**
     * All durations here are milliseconds and every product fits in an int, e.g. 24*60*60*1000 =
     * 86,400,000 and seven days = 604,800,000.
     */
    static final long DURATION_SURVEY = 24 * 60 * 60 * 1000;
    static final long END_AFTER_X_DAY = 7 * 24 * 60 * 60 * 1000;
    /**
     * START_BEFORE and END_AFTER pad the recording window by two hours (7,200,000 ms) on each side
     * of the survey day computed in setTime.
     */
    public static final long START_BEFORE = 2 * 60 * 60 * 1000;
    static final long END_AFTER = 2 * 60 * 60 * 1000;
    /**
     * Offset from midnight at which a survey day begins: 10,800,000 ms, which is 03:00.
     */
    public static final long START_TIME = 3 * 60 * 60 * 1000;
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Dialog id that onMyAlertDialogButtonClicked uses to recognise the permission rationale
     * dialog among other dialogs.
     */
    private static final int DIALOG_ID_RATIONALE_PERMISSION = 10001;
    private static final String KEY_SAVED_INSTANCE = "com.zaltario.savedInstance";
    private static final String TAG_YESNO_DIALOG_FRAGMENT = "com.zaltario.myyesnodialogfragment";
    private static final String TAG_OK_DIALOG_FRAGMENT = "com.zaltario.myokdialogfragment";
    /**
     * Per-screen state: the launching intent's extras on a fresh start, or the bundle restored
     * after recreation; it is written back whole in onSaveInstanceState.
     */
    protected Bundle savedInstance;
    protected SQLiteDatabase sqLiteDatabase;
    protected SurveyEngine surveyEngine = SurveyEngine.getInstance();
    protected MySharedPref sharedPref;
    protected AndroidPermissions androidPermissions;


    //region User defined functions
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = MySharedPref.getInstance(BaseActivity.this);
        Log.v("VISH", getClass().getSimpleName() + " - onCreate() savedInstanceState = " + savedInstanceState);
        // A fresh launch has no saved state, so the intent extras seed the bundle; an empty Bundle
        // replaces missing extras so later lookups do not hit null.
        if (savedInstanceState == null) {
            this.savedInstance = getIntent().getExtras();
            if (this.savedInstance == null) {
                this.savedInstance = new Bundle();
            }
        } else {
            this.savedInstance = savedInstanceState.getBundle(KEY_SAVED_INSTANCE);
        }
        // initData runs inside this onCreate, so a subclass override runs before the rest of the
        // subclass's onCreate and must call super to get the database and any restored permission
        // set.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("VISH", getClass().getSimpleName() + " - onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("VISH", getClass().getSimpleName() + " - onResume()");
        // Dialogs shown under these tags can outlive a recreation; handing them this instance as
        // listener makes their button clicks reach the current activity.
        MyYesNoAlertDialogFragment myYesNoAlertDialogFragment = (MyYesNoAlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_YESNO_DIALOG_FRAGMENT);
        if (myYesNoAlertDialogFragment != null) {
            myYesNoAlertDialogFragment.setMyAlertDialogInterface(this);
        }
        MyOkAlertDialogFragment myOkAlertDialogFragment = (MyOkAlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_OK_DIALOG_FRAGMENT);
        if (myOkAlertDialogFragment != null) {
            myOkAlertDialogFragment.setMyAlertDialogInterface(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("VISH", getClass().getSimpleName() + " - onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("VISH", getClass().getSimpleName() + " - onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v("VISH", getClass().getSimpleName() + " - onRestart()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("VISH", getClass().getSimpleName() + " - onDestroy()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v("VISH", getClass().getSimpleName() + " - onSaveInstanceState() outState = " + outState);
        // Storing the pending permission set lets a request that was in flight during recreation
        // be restored in initData and matched again in onRequestPermissionsResult.
        if (this.androidPermissions != null) {
            this.savedInstance.putParcelable("androidPermissions", this.androidPermissions);
        }
        outState.putBundle(KEY_SAVED_INSTANCE, savedInstance);
    }

    protected void initData() {
        Log.v("VISH", getClass().getSimpleName() + " - initData()");
        this.sqLiteDatabase = CVSApplication.getInstance().getDatabase();
        if (this.savedInstance.containsKey("androidPermissions")) {
            this.androidPermissions = this.savedInstance.getParcelable("androidPermissions");
        }
    }

    protected void initUi() {
        Log.v("VISH", getClass().getSimpleName() + " - initUi()");
    }

    /**
     * Classifies each permission, then either asks the user first, requests from the system, or
     * reports completion at once. Example: location already granted and storage denied before:
     * location is marked granted, storage adds a rationale bullet, so the yes/no dialog appears
     * and the system request waits for the user's answer.
     */
    protected void askForPermission(AndroidPermissions androidPermissions) {
        this.androidPermissions = androidPermissions;
        StringBuilder permissionsRationalISB = new StringBuilder();
        boolean needToAskForPermission = true;
        // Granted permissions are marked PERMISSION_GRANTED, ones the system says need a rationale
        // are marked PERMISSION_CANCEL_RATIONALE and add a text line, and the rest are marked
        // PERMISSION_DENIED.
        for (AndroidPermission aPermission : this.androidPermissions.getAndroidPermissions()) {
            if (ActivityCompat.checkSelfPermission(this, aPermission.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                aPermission.setResult(PackageManager.PERMISSION_GRANTED);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, aPermission.getPermission())) {
                // The set's deny title is added only once, ahead of the first rationale line; the
                // flag stops it repeating for later permissions.
                if (needToAskForPermission && androidPermissions.getTitleMessageOnDeny() != null) {
                    permissionsRationalISB.append(androidPermissions.getTitleMessageOnDeny() + "\n\n");
                    aPermission.setResult(AndroidPermission.PERMISSION_CANCEL_RATIONALE);
                    needToAskForPermission = false;
                }
                // If the rationale id does not resolve to a string, that bullet is dropped but the
                // loop goes on with the remaining permissions.
                try {
                    permissionsRationalISB.append(CommonUtil.getEmojiByUnicode(0x2022) + " " + getString(aPermission.getRationaleMsg()) + "\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aPermission.setResult(AndroidPermission.PERMISSION_CANCEL_RATIONALE);
            } else {
                aPermission.setResult(AndroidPermission.PERMISSION_DENIED);
            }
        }
        // With no permission strings there is nothing to request, so completion is reported at
        // once with the results just set; otherwise any rationale text diverts to the dialog, and
        // without it the system request goes out directly.
        if (this.androidPermissions.getPermissionsString().length > 0) {
            if (permissionsRationalISB.length() > 0) {
                showAlertYesNo(DIALOG_ID_RATIONALE_PERMISSION, getString(R.string.lbl_permissions), permissionsRationalISB.toString().trim(), getString(R.string.lbl_ok), getString(R.string.lbl_cancel));
            } else {
                ActivityCompat.requestPermissions(this, this.androidPermissions.getPermissionsString(), this.androidPermissions.getRequestCode());
            }
        } else {
            OnPermissionCompleted(this.androidPermissions);
        }
    }

    protected void OnPermissionCompleted(AndroidPermissions androidPermissions) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for a request this activity is not tracking are ignored and
        // OnPermissionCompleted is not called.
        if (this.androidPermissions == null) {
            return;
        }
        // System results are copied into matching entries by permission name; names not in the set
        // are skipped, and entries the system did not answer keep the values askForPermission gave
        // them.
        for (int permissionPtr = 0; permissionPtr < permissions.length; permissionPtr++) {
            if (this.androidPermissions.getAndroidPermission(permissions[permissionPtr]) != null) {
                this.androidPermissions.getAndroidPermission(permissions[permissionPtr]).setResult(grantResults[permissionPtr]);
            }
        }
        OnPermissionCompleted(this.androidPermissions);
    }
    //endregion

    //region Custom Dialogs
    protected void showAlertYesNo(int dialogId, String title, String message, String positiveBtnLabel, String negativeBtnLabel) {
        MyYesNoAlertDialogFragment myYesNoAlertDialogFragment = MyYesNoAlertDialogFragment.newInstance(dialogId, title, message, positiveBtnLabel, negativeBtnLabel, this);
        myYesNoAlertDialogFragment.show(getSupportFragmentManager().beginTransaction(), TAG_YESNO_DIALOG_FRAGMENT);
    }

    protected void showAlertOk(int dialogId, String title, String message, String positiveBtnLabel) {
        MyOkAlertDialogFragment myOkAlertDialogFragment = MyOkAlertDialogFragment.newInstance(dialogId, title, message, positiveBtnLabel, this);
        myOkAlertDialogFragment.show(getSupportFragmentManager().beginTransaction(), TAG_OK_DIALOG_FRAGMENT);
    }

    @Override
    public void onMyAlertDialogButtonClicked(int dialogId, int which) {
        // BUTTON_ID_YES is the positive button and sends the system request; any other button
        // completes with the results gathered so far, leaving rationale-marked permissions as they
        // were.
        if (dialogId == DIALOG_ID_RATIONALE_PERMISSION) {
            if (which == BUTTON_ID_YES) {
                ActivityCompat.requestPermissions(this, this.androidPermissions.getPermissionsString(), this.androidPermissions.getRequestCode());
            } else {
                OnPermissionCompleted(this.androidPermissions);
            }
        }
    }
    //endregion

    protected void mappingPlacesToNearBySearchAndGo(MyTimeline timeline) {
        ArrayList<GoolgeNearbyPlace> googleNearbyPlaces = new ArrayList<>();
        ArrayList<LikelyPlaces> likelyPlaces;
        likelyPlaces = LikelyPlaces.readAllForStopIdFromDatabase(sqLiteDatabase, timeline.get_id());
        for (LikelyPlaces lPlace : likelyPlaces) {
            try {
                GoolgeNearbyPlace gooleNearbyPlace = new GoolgeNearbyPlace();
                gooleNearbyPlace.setPlaceId(lPlace.getPlaceId());
                gooleNearbyPlace.setName(lPlace.getPlaceName());
                gooleNearbyPlace.setVicinity(lPlace.getPlaceAddress());
                gooleNearbyPlace.setTypes(!CommonUtil.isEmpty(lPlace.getPlaceTypes()) ? new ArrayList<>(Arrays.asList(lPlace.getPlaceTypes().split(","))) : new ArrayList<>());
                GoogleLocation googleLocation = new GoogleLocation();
                googleLocation.setLat(lPlace.getPlaceLatitude());
                googleLocation.setLng(lPlace.getPlaceLongitude());
                GoogleGeometry googleGeometry = new GoogleGeometry();
                googleGeometry.setLocation(googleLocation);
                gooleNearbyPlace.setGeometry(googleGeometry);
                googleNearbyPlaces.add(gooleNearbyPlace);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.goToNearbyPlaceSearchActivity(googleNearbyPlaces);
    }

    protected void goToNearbyPlaceSearchActivity(ArrayList<GoolgeNearbyPlace> googleNearbyPlaces) {
        Intent intent = new Intent(this, NearbyPlacesActivity.class);
        intent.putExtra("googlenearbyplaces", googleNearbyPlaces);
        startActivityForResult(intent, ACTIVITY_SELECT_PLACE);
    }

    /**
     * Returns the stops for the calendar day of time, renumbered and optionally filtered. The time
     * is floored to local midnight before the read, so any moment of the same day gives the same
     * list.
     */
    public ArrayList<MyTimeline> stopSequenceWithTimeStamp(long time) {
        ArrayList<MyTimeline> l = new ArrayList<>();
        ArrayList<MyTimeline> stopsnew = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        l.addAll(MyTimeline.readAllStopsFromDatabase(sqLiteDatabase, c.getTimeInMillis(), "STILL"));
        Log.d("TESTS", "stopSequenceWithTimeStamp: size : " + l.size() + " : " + new Date(time));
        // Stops with a negative sequence keep it and are not counted; the rest are renumbered
        // 0,1,2 in list order, and only changed ones are marked unsynced and written back.
        // Example: [0, -1, 2, 3] becomes [0, -1, 1, 2], with the last two saved.
        int stopSequence = 0;
        for (MyTimeline sts : l) {
            if (sts.getStopSequence() >= 0 && sts.getStopSequence() != stopSequence) {
                sts.setStopSequence(stopSequence);
                sts.setSynced(false);
                sts.updateIntoDatabase(sqLiteDatabase, false);
                stopSequence++;
            } else if (sts.getStopSequence() >= 0) {
                stopSequence++;
            }
        }
        // Small stops are hidden unless the preference is set to false; renumbering has already
        // run, so hidden stops still hold a sequence number.
        if (sharedPref.getBoolean("hide_small_stops", true)) {
            for (MyTimeline st : l) {
                if (!TimelineViewSetting.isDiffSmall(st))
                    stopsnew.add(st);
            }
            return stopsnew;
        } else {
            return l;
        }

    }


    /**
     * Picks the next weekday survey day starting at 03:00, derives the recording window around it,
     * stores every time in preferences and starts the service with an alarm at the recording
     * start.
     */
    public void setTime() {
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long time12am = cal.getTimeInMillis();
        long diff = currentTime - time12am;

        int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
        long surveyRecStartTime = 0;
        long surveyStartTime = 0;
        long surveyEndTime;

        long day = 24 * 60 * 60 * 1000;

        // The survey day is a weekday; on a weekday before START_TIME it is today
        switch (dayofweek) {
            // Sunday always moves to Monday 03:00, one day on.
            case Calendar.SUNDAY:
                surveyStartTime = time12am + day + START_TIME;
                break;

            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
                // Wednesday 10:00 has diff 10 h, which is at least 3 h, so the start is Thursday
                // 03:00; Monday 02:00 has diff 2 h and starts today at 03:00.
                if (diff >= START_TIME) {
                    surveyStartTime = time12am + day + START_TIME;
                } else {
                    surveyStartTime = time12am + START_TIME;
                }
                break;

            // Friday after 03:00 skips the weekend: Friday 10:00 gives Monday 03:00, three days
            // on.
            case Calendar.FRIDAY:
                if (diff >= START_TIME) {
                    surveyStartTime = time12am + (3 * day) + START_TIME;
                } else {
                    surveyStartTime = time12am + START_TIME;
                }
                break;

            case Calendar.SATURDAY:
                // Saturday moves two days on to Monday 03:00.
                surveyStartTime = time12am + (2 * day) + START_TIME;
                break;

            default:
                surveyStartTime = time12am + day + START_TIME;
                break;
        }

        // The survey day lasts 24 hours; recording is meant to begin two hours before it.
        surveyEndTime = surveyStartTime + day;
        surveyRecStartTime = surveyStartTime - START_BEFORE;

        // If the padded start is already past, recording starts now: Monday 02:00 gives a start of
        // 03:00 and a padded start of 01:00, which is clamped to 02:00.
        if (surveyRecStartTime <= currentTime) {
            surveyRecStartTime = currentTime;
        }

        // For a Thursday 03:00 start: end is Friday 03:00, recording end Friday 05:00, and the
        // later limit the following Thursday 03:00.
        long surveyRecEndTime = surveyEndTime + END_AFTER;
        long surveyRecEndTimeAfter = surveyStartTime + END_AFTER_X_DAY;

        Log.e(TAG, "           diff:curtime-time12am " + diff);
        Log.e(TAG, "           curtime: " + TimelineViewSetting.timeFormat(currentTime, "dd:MM:yyyy hh:mm:ss"));
        Log.e(TAG, "          time12am: " + TimelineViewSetting.timeFormat(time12am, "dd:MM:yyyy hh:mm:ss"));
        Log.e(TAG, "surveyRecStartTime: " + TimelineViewSetting.timeFormat(surveyRecStartTime, "dd:MM:yyyy hh:mm:ss"));
        Log.e(TAG, "   surveyStartTime: " + TimelineViewSetting.timeFormat(surveyStartTime, "dd:MM:yyyy hh:mm:ss"));
        Log.e(TAG, "     surveyEndTime: " + TimelineViewSetting.timeFormat(surveyEndTime, "dd:MM:yyyy hh:mm:ss"));
        Log.e(TAG, "  surveyRecEndTime: " + TimelineViewSetting.timeFormat(surveyRecEndTime, "dd:MM:yyyy hh:mm:ss"));
        Log.e(TAG, "  surveyRecEndTimeAfter: " + TimelineViewSetting.timeFormat(surveyRecEndTimeAfter, "dd:MM:yyyy hh:mm:ss"));

        // A stored surveyStartTime above zero is what BeginPartAActivity.onStartAr checks before
        // calling this method again.
        sharedPref.setLong("mainStartTime", currentTime);
        sharedPref.setLong("surveyStartTime", surveyStartTime);
        sharedPref.setLong("surveyEndTime", surveyEndTime);
        sharedPref.setLong("surveyRecStartTime", surveyRecStartTime);
        sharedPref.setLong("surveyRecEndTime", surveyRecEndTime);
        sharedPref.setLong("surveyRecEndTimeAfter", surveyRecEndTimeAfter);

        ServiceStartReceiver.startService(getApplicationContext());
        // The alarm time is read back from preferences and equals the surveyRecStartTime just
        // written.
        ServiceStartReceiver.scheduleAlarm(getApplicationContext(), sharedPref.getLong("surveyRecStartTime"));


    }
}
