/*
 * Start screen for part A of the survey. On creation it forwards to the dashboard, part B or the
 * summary according to stored progress flags; otherwise it offers buttons to begin or resume, set
 * a reminder, read more info, or close. Beginning goes through the base permission flow for
 * location and storage, and once both are granted it computes the survey schedule on first use and
 * opens the questions. The reminder path chains a date picker into a time picker and stores the
 * chosen moment as the alarm time.
 */
package com.brivevik.arctripsurvey.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.dialogs.MyAlertDialogInterface;
import com.brivevik.arctripsurvey.dialogs.MyYesNoAlertDialogFragment;
import com.brivevik.arctripsurvey.permissionmodel.AndroidPermissions;
import com.brivevik.arctripsurvey.receivers.MyReceiver;
import com.brivevik.arctripsurvey.utils.CommonUtil;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;

import java.util.Calendar;

public class BeginPartAActivity extends BaseActivity {
    private static final String TAG = BeginPartAActivity.class.getSimpleName();
    /**
     * Request code that tags this screen's permission set and is checked in OnPermissionCompleted.
     */
    private static final int REQCODE_PERMISSION = 1;

    private Toolbar toolbar;
    private Button btnBeginSurvey, btnRemindLater, btnMoreInfo, btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_start);
        // Views are bound before the routing below because the paused branch changes the begin
        // button.
        initUi();

        // Routing order matters: a finished part A wins over the part B flag, and both win over
        // the paused and saved-answer checks; finish() removes this screen so Back does not return
        // to it.
        if (sharedPref.getBoolean("pt_a_ty_done")) {

            startActivity(new Intent(getApplicationContext(), DashBoardActivity.class));
            finish();
        } else if (sharedPref.getBoolean("pt_a_ty_screen")) {

            startActivity(new Intent(getApplicationContext(), BeginPartBActivity.class));
            finish();
        } else {
        if (sharedPref.getBoolean("paused")) {
                btnBeginSurvey.setText(getString(R.string.btn_resume_survey));
                btnBeginSurvey.setBackground(getResources().getDrawable(R.drawable.btn_resume));

            } else if (!sharedPref.getBoolean("paused") && !CommonUtil.isEmpty(sharedPref.getString("json", ""))) {
                startActivity(new Intent(getApplicationContext(), SurveySummaryActivity.class));
                finish();

            }
        }
    }

    @Override
    protected void initUi() {
        super.initUi();

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lbl_survey_start));
        setSupportActionBar(toolbar);

        btnBeginSurvey = (Button) findViewById(R.id.btnBeginSurvey);
        btnRemindLater = (Button) findViewById(R.id.btnRemindLater);
        btnMoreInfo = (Button) findViewById(R.id.btnMoreInfo);
        btnClose = (Button) findViewById(R.id.btnClose);

        btnBeginSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first run, meaning not paused and no recording start stored (read as 0 or
                // less), asks for confirmation first; a paused or already scheduled survey goes
                // straight to the permission flow.
                if(!sharedPref.getBoolean("paused") && sharedPref.getLong("surveyRecStartTime")<=0) {
                    confirmStartDialog();
                }else{
                    askForPermission(new AndroidPermissions(REQCODE_PERMISSION)
                            .add(Manifest.permission.ACCESS_FINE_LOCATION, R.string.msg_location_permission_not_granted)
                            .add(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.msg_storage_permission_not_granted));
                }
            }
        });
        btnRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openDatePicker();
            }
        });
        btnMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreInfoDialog();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSurveyButton();
    }

    /**
     * Called from onResume, which runs after onCreate, so for a paused survey this color replaces
     * the drawable background set in onCreate.
     */
    private void updateSurveyButton() {
        if (sharedPref.getBoolean("paused")) {
            btnBeginSurvey.setText(getString(R.string.btn_resume_survey));
            btnBeginSurvey.setBackgroundColor(getResources().getColor(R.color.sandy_brown_harsh_acceleration));
        }
    }

    private void openMoreInfoDialog() {
        // Dialog id 1 is not handled by the base onMyAlertDialogButtonClicked, so the OK button
        // triggers no further action.
        showAlertOk(1, getString(R.string.btn_more_info), getString(R.string.txt_more_info_popup), getString(R.string.lbl_ok));
    }

    //region Toolbar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnHelp:
                Intent goHelp = new Intent(this, HelpActivity.class);
                startActivity(goHelp);
                break;

        }
        // Every item is reported as handled, including ids other than btnHelp.
        return true;
    }
    //endregion

    @Override
    protected void OnPermissionCompleted(AndroidPermissions androidPermissions) {
        super.OnPermissionCompleted(androidPermissions);
        // Only this screen's request is handled; the survey goes on only when both location and
        // storage came back granted, and otherwise the user stays here with no message.
        if (androidPermissions.getRequestCode() == REQCODE_PERMISSION) {
            if (androidPermissions.getAndroidPermission(Manifest.permission.ACCESS_FINE_LOCATION).getResult() == PackageManager.PERMISSION_GRANTED &&
                    androidPermissions.getAndroidPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).getResult() == PackageManager.PERMISSION_GRANTED) {

                onStartAr();
                startActivity(new Intent(getApplicationContext(), SurveyQuestionActivity.class));

            }
        }
    }


    public void onStartAr() {
        // The schedule is computed only once: later starts keep the stored survey times instead of
        // moving them.
        if(sharedPref.getLong("surveyStartTime")<=0) {
            Log.e(TAG, "onStartAr: ");
            Toast.makeText(getApplicationContext(),getString(R.string.toast_recording), Toast.LENGTH_SHORT).show();
            setTime();
        }
    }

    private void confirmStartDialog() {

        // This dialog gets its own listener, so its OK click starts the permission flow directly
        // and never passes through the base dialog handler.
        MyYesNoAlertDialogFragment dialog = MyYesNoAlertDialogFragment.newInstance(1, getString(R.string.dialog_start_rec_title), getString(R.string.confirm_start_recording), getString(R.string.lbl_ok), getString(R.string.lbl_cancel), new MyAlertDialogInterface() {
            @Override
            public void onMyAlertDialogButtonClicked(int dialogId, int which) {

                if (which == BUTTON_ID_YES) {

                    askForPermission(new AndroidPermissions(REQCODE_PERMISSION)
                            .add(Manifest.permission.ACCESS_FINE_LOCATION, R.string.msg_location_permission_not_granted)
                            .add(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.msg_storage_permission_not_granted));
                }
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    private void openTimePicker(final Calendar datetime) {

        final Calendar cldr = Calendar.getInstance();
        TimePickerDialog picker = new TimePickerDialog(BeginPartAActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker tp, int sHour, int sMinute) {

                // Seconds are cleared so the alarm lands on the chosen minute; year, month and day
                // came from the date picker.
                datetime.set(Calendar.HOUR_OF_DAY, sHour);
                datetime.set(Calendar.MINUTE, sMinute);
                datetime.set(Calendar.SECOND, 0);

                Log.e(TAG, "onTimeSet: "+datetime.getTimeInMillis() );
                // The chosen moment is stored under alarm_time before MyReceiver.scheduleAlarm is
                // called with only a context.
                sharedPref.setLong("alarm_time",datetime.getTimeInMillis());

                MyReceiver.scheduleAlarm(getApplicationContext());
                Toast.makeText(BeginPartAActivity.this.getBaseContext(), "Alarm is set for " + TimelineViewSetting.timeFormat(datetime.getTimeInMillis(),"MM/dd/yyyy") + " at " + TimelineViewSetting.timeFormat(datetime.getTimeInMillis(),"hh:mm a"), Toast.LENGTH_LONG).show();
            }
        }, (!sharedPref.getBoolean("paused")) ? 10 : cldr.get(Calendar.HOUR_OF_DAY), (!sharedPref.getBoolean("paused")) ? 0 : 30, false);

        picker.setTitle(getString(R.string.set_survey_rem));
        picker.show();
    }

    private void openDatePicker() {

        Calendar cldr = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(BeginPartAActivity.this, android.R.style.Theme_Material_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {


                // A fresh Calendar keeps the current time of day until openTimePicker overwrites
                // hour, minute and second.
                final Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.YEAR, year);
                datetime.set(Calendar.MONTH, month);
                datetime.set(Calendar.DATE, day);
                openTimePicker(datetime);
            }
        }, cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DATE));
        picker.setTitle(getString(R.string.set_survey_rem));
        // Past days cannot be picked, but today stays available.
        picker.getDatePicker().setMinDate(System.currentTimeMillis());
        picker.show();
    }
}
