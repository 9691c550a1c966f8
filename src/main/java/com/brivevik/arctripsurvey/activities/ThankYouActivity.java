/*
 * Shows the screen reached after the survey is submitted. From here the user can review earlier
 * answers, read the explanations behind four info icons, and choose whether recording goes on.
 * Both recording buttons write a survey end time to shared preferences under "surveyFinalEndTime",
 * pass that stored value to StopAlarmReceiver.scheduleAlarm, and then leave the screen. The
 * "all_service_stop" flag links the two buttons: continuing clears it, and stopping schedules a
 * new end only while it is not set. A static helper round-trips styled text through HTML.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.receivers.StopAlarmReceiver;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;

import java.util.Calendar;

public class ThankYouActivity extends BaseActivity {

    private static final String TAG = ThankYouActivity.class.getSimpleName();

    private Toolbar toolbar;
    private TextView tvThanks;
    private Button btnReviewAnsPtA;
    private Button btnReviewAns;
    private Button btnAllowRun;
    private Button btnStopRec;
    private ImageView ivSubmitAndRecOn;
    private ImageView ivSubmitAndStop;
    private ImageView ivReviewA;
    private ImageView ivReviewB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        initData();
        initUi();
        // The flag is set only after the layout and views are ready, marking that this screen has
        // been opened.
        sharedPref.setBoolean("isOpenThanks", true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.btnHelp) {
            startActivity(new Intent(this, HelpActivity.class));
        }
        // Every item is reported as handled, including items other than the help button.
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Thank You");
        setSupportActionBar(toolbar);

        tvThanks = findViewById(R.id.tvThanks);
        btnReviewAnsPtA = findViewById(R.id.btnReviewAnsPtA);
        btnReviewAns = findViewById(R.id.btnReviewAns);
        btnAllowRun = findViewById(R.id.btnAllowRun);
        btnStopRec = findViewById(R.id.btnStopRec);
        ivSubmitAndRecOn = findViewById(R.id.ivSubmitAndRecOn);
        ivSubmitAndStop = findViewById(R.id.ivSubmitAndStop);

        ivReviewA = findViewById(R.id.ivReviewA);
        ivReviewB = findViewById(R.id.ivReviewB);

        // Each of the four info icons passes its own explanation string to showAlertOk, with the
        // same leading 1 and empty second argument; none of them changes any state.
        ivSubmitAndRecOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertOk(1, "", getResources().getString(R.string.txt_submit_and_rec_48), getString(R.string.lbl_ok));
            }
        });

        ivSubmitAndStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertOk(1, "", getResources().getString(R.string.txt_submit_and_stop), getString(R.string.lbl_ok));
            }
        });

        ivReviewA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertOk(1, "", getResources().getString(R.string.txt_review_pt_a), getString(R.string.lbl_ok));
            }
        });

        ivReviewB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertOk(1, "", getResources().getString(R.string.txt_review_pt_b), getString(R.string.lbl_ok));
            }
        });

        // Lets links inside the thank-you text respond to taps.
        tvThanks.setMovementMethod(LinkMovementMethod.getInstance());

        btnReviewAnsPtA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThankYouActivity.this, SurveySummaryActivity.class);
                startActivity(intent);
            }
        });

        btnReviewAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThankYouActivity.this, StopsListActivity.class);
                startActivity(intent);
            }
        });

        btnAllowRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the flag first means a later tap on the stop button will again schedule
                // an immediate end.
                sharedPref.setBoolean("all_service_stop", false);
                setTime();

                // survey ends one week from now, at 03:00
                long currentTimeMillis = System.currentTimeMillis();
                // The int product is 604,800,000 ms, which fits in an int. The hour is then
                // snapped to 03:00, so a press at 14:20 puts the end at 03:00 seven days later,
                // which is 6 days 12 h 40 min ahead.
                long newMillis = currentTimeMillis + (7 * 24 * 60 * 60 * 1000);
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(newMillis);
                c1.set(Calendar.HOUR_OF_DAY, 3);
                c1.set(Calendar.MINUTE, 0);
                c1.set(Calendar.SECOND, 0);
                c1.set(Calendar.MILLISECOND, 0);

                long triggerTime = c1.getTimeInMillis();

                Log.e(TAG, "onClick:surveyFinalEndTime " + TimelineViewSetting.timeFormat(triggerTime, "dd/MM/yyyy hh:mm:ss a"));
                sharedPref.setLong("surveyFinalEndTime", triggerTime);

                // The alarm time is read back from preferences, so the scheduled value is exactly
                // the one stored.
                StopAlarmReceiver.scheduleAlarm(getApplicationContext(), sharedPref.getLong("surveyFinalEndTime"));

                // Leaves the screen once the new end time is saved and scheduled.
                onBackPressed();
            }
        });

        btnStopRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is already set, nothing is rescheduled and the button only leaves
                // the screen.
                if (!sharedPref.getBoolean("all_service_stop")) {
                    // Setting the time 100 ms ahead makes the end effectively immediate while
                    // still going through the alarm path.
                    long triggerTime = System.currentTimeMillis() + 100;
                    Log.e(TAG, "onClick:surveyFinalEndTime " + TimelineViewSetting.timeFormat(triggerTime, "dd/MM/yyyy hh:mm:ss a"));
                    sharedPref.setLong("surveyFinalEndTime", triggerTime);
                    StopAlarmReceiver.scheduleAlarm(getApplicationContext(), sharedPref.getLong("surveyFinalEndTime"));
                }

                onBackPressed();
            }
        });
    }

    /**
     * Returns a String input unchanged. Any other input must be a Spanned, which is converted to
     * HTML and parsed back, using the legacy mode flag on API 24 and later and the flagless
     * overloads below that.
     */
    public static CharSequence getHtmlString(CharSequence cs) {
        if (cs instanceof String) return cs;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(Html.toHtml((Spanned) cs, Html.FROM_HTML_MODE_LEGACY), Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(Html.toHtml((Spanned) cs));
        }
    }
}
