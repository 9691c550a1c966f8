/*
 * Shows how far the survey has run as a progress bar and a remaining-time label, and offers
 * buttons that open the stops list, stops map and answer summary, or close the screen. onCreate
 * reads the survey times from shared preferences and binds the views. It then starts a one-minute
 * Timer that refreshes the bar on the UI thread, and asks for location and storage permission.
 * When both permissions are granted and the stored stop flag is not set, the ServiceStartReceiver
 * service is started and an alarm is scheduled. The Timer is cancelled in onDestroy.
 */
package com.brivevik.arctripsurvey.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.permissionmodel.AndroidPermissions;
import com.brivevik.arctripsurvey.receivers.ServiceStartReceiver;
import com.brivevik.arctripsurvey.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DashBoardActivity";
    private TextView tvRemaining;
    private Button btnReviewStops, btnShowMap, btnReviewAns, btnClose;
    private Timer tProgressUpdate;
    private ProgressBar pb;
    /**
     * Filled from shared preferences in initData or recomputed on each timer tick; of the stored
     * times, only surveyEndTime feeds the progress calculation.
     */
    private long surveyStartTime, surveyEndTime, totaltime, surveyRecStartTime, surveyRecEndTime, remaining, progresstime;
    private double progress;
    private String remainingTime;
    /**
     * Request code that OnPermissionCompleted checks to recognise the answer to the request made
     * in onCreate.
     */
    private static final int REQCODE_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        initData();
        initUi();
        // Must come after initUi, because each tick writes to pb and tvRemaining.
        timerProgressUpdate();
        // Both permissions go in one request, so OnPermissionCompleted receives a single result
        // object holding both answers.
        askForPermission(new AndroidPermissions(REQCODE_PERMISSION)
                .add(Manifest.permission.ACCESS_FINE_LOCATION, R.string.msg_location_permission_not_granted)
                .add(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.msg_storage_permission_not_granted));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item opens a screen, but true is returned for every item, so no item is
        // passed on to other handlers.
        if (item.getItemId() == R.id.btnHelp) {
            startActivity(new Intent(this, HelpActivity.class));
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The timer started in onCreate ends with this screen.
        tProgressUpdate.cancel();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        // These values are read once per creation, so later changes to the stored times take
        // effect only when the screen is created again.
        surveyStartTime = sharedPref.getLong("surveyStartTime");
        surveyEndTime = sharedPref.getLong("surveyEndTime");
        surveyRecStartTime = sharedPref.getLong("surveyRecStartTime");
        surveyRecEndTime = sharedPref.getLong("surveyRecEndTime");
    }

    @Override
    protected void initUi() {
        super.initUi();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lbl_dashboard_title_dashboard));
        setSupportActionBar(toolbar);
        pb = (ProgressBar) findViewById(R.id.pb);
        tvRemaining = (TextView) findViewById(R.id.tvRemaining);
        btnReviewStops = (Button) findViewById(R.id.btnReviewStops);
        btnShowMap = (Button) findViewById(R.id.btnShowMap);
        btnReviewAns = (Button) findViewById(R.id.btnReviewAns);
        btnClose = (Button) findViewById(R.id.btnClose);

        btnReviewStops.setOnClickListener(this);
        btnShowMap.setOnClickListener(this);
        btnReviewAns.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnReviewAns:
                startActivity(new Intent(this, SurveySummaryActivity.class));
                break;
            case R.id.btnReviewStops:
                startActivity(new Intent(getApplicationContext(), StopsListActivity.class));
                break;
            case R.id.btnShowMap:
                startActivity(new Intent(getApplicationContext(), StopsMapActivity.class));
                break;

        }
    }

    @Override
    protected void OnPermissionCompleted(AndroidPermissions permissionAndroid) {
        super.OnPermissionCompleted(permissionAndroid);

        // Results for any other request code are left to the base class handling above.
        if (permissionAndroid.getRequestCode() == REQCODE_PERMISSION) {

            // Both location and storage must be granted before any service is started.
            if (permissionAndroid.getAndroidPermission(Manifest.permission.ACCESS_FINE_LOCATION).getResult() == PackageManager.PERMISSION_GRANTED
                    && permissionAndroid.getAndroidPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).getResult() == PackageManager.PERMISSION_GRANTED
                    ) {

                //all permission has been granted

                if (!sharedPref.getBoolean("all_service_stop")) {

                    // Runs only when both permissions are granted and the "all_service_stop" flag
                    // is false.
                    ServiceStartReceiver.startService(getApplicationContext());
                    // The alarm time is read again from preferences here rather than taken from
                    // the surveyRecStartTime field.
                    ServiceStartReceiver.scheduleAlarm(getApplicationContext(), sharedPref.getLong("surveyRecStartTime"));
                }

            } else {

                // The OKALERT_PERMISSION id lets the dialog's button callback tell this alert
                // apart from others.
                showAlertOk(OKALERT_PERMISSION, getString(R.string.lbl_dialog_title), "Missing required permission", getString(R.string.lbl_ok));
            }
        }
    }

    private static final int OKALERT_PERMISSION = 0x01;

    /**
     * this method helps to provide a way auto update textview and progressbar
     */
    private void timerProgressUpdate() {

        tProgressUpdate = new Timer();
        // The first run has no delay and later runs follow every 60 000 ms at a fixed rate, so the
        // label is filled as soon as the screen opens.
        tProgressUpdate.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, but views may only be changed on the
                // UI thread, so the update is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTvAndProgress();

                    }
                });
            }
        }, 0, 60 * 1000);
    }

    /**
     * this method helps to update text view and progressbar progress with remaining time.
     */
    private void updateTvAndProgress() {

        // The progress start time is read from preferences on every tick, while the end time comes
        // from initData.
        long mainStartTime = sharedPref.getLong("mainStartTime");
        totaltime = surveyEndTime - mainStartTime;
        // Remaining time is in whole seconds, and it goes negative once the end time has passed.
        // For example, with the end 7 500 000 ms away it is 7500.
        remaining = (surveyEndTime - System.currentTimeMillis()) / 1000;
        remainingTime = CommonUtil.formatRemainingTime(null, remaining);
        progresstime = System.currentTimeMillis() - mainStartTime;
        // This is the percentage of the start-to-end span already elapsed. For example, a start of
        // 0, an end of 10 000 000 and a current time of 2 500 000 give 250 000 000 / 10 000 000 =
        // 25.0.
        progress = (double) (progresstime * 100L) / totaltime;

        // Rounding up means any fraction counts as the next percent: 24.01 becomes 25, and
        // anything above 99 reaches 100.
        int progressFinal = (int) Math.ceil(progress);
        //this condition helps to change progressbar drawable when work is done.
        if (progressFinal >= 100) {
            Drawable progressDrawable = pb.getProgressDrawable();
            // SRC mode replaces the drawable's own colours with colorPrimary, so a finished survey
            // shows a solid primary-coloured bar.
            progressDrawable.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC);
            pb.setProgressDrawable(progressDrawable);
        }
        pb.setProgress(progressFinal);
        tvRemaining.setText(remainingTime);
    }


}
