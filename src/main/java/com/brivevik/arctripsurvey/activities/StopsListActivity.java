/*
 * Shows the stops recorded for one chosen day and lets the user pick the day, add, open, merge or
 * delete stops, and answer each stop's questions inline. mCurrentDate is the shared state behind
 * all of it. It starts at midnight of the newest stop's day, and it drives the toolbar title,
 * every reload through onListUpdate and the extras sent to the stop and map screens. Edits come
 * back either through onActivityResult or through the StopsListener callback onUpdate. Both reload
 * the list and then call confirmGotoThankUActivity, which asks the last-stop and return-home
 * questions. Once every stop is answered, finalConfirmation chains the work and school absence
 * questions into the thank-you screen.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.dialogs.DialogEditTextFragment;
import com.brivevik.arctripsurvey.dialogs.MyAlertDialogInterface;
import com.brivevik.arctripsurvey.dialogs.MyYesNoAlertDialogFragment;
import com.brivevik.arctripsurvey.dialogs.SimpleListDialog;
import com.brivevik.arctripsurvey.models.KeyValue;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.models.SurveyQuestion;
import com.brivevik.arctripsurvey.utils.CommonUtil;
import com.brivevik.arctripsurvey.utils.RecyclerViewObserver;
import com.brivevik.arctripsurvey.utils.StopsListener;
import com.brivevik.arctripsurvey.utils.StopsUtil;
import com.brivevik.arctripsurvey.utils.TextDrawable;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarView;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StopsListActivity extends BaseActivity implements StopsListener {
    private static final String TAG = StopsListActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView tvEmpty;
    private Button btnAddStop;
    private Button btnBack;
    private Button btnFinish;
    private RecyclerView rvEntries;
    private HorizontalCalendarView calendarView;
    private HorizontalCalendar horizontalCalendar;
    private EntryListAdapter adpEntryList;
    /**
     * The stops for the displayed day. The adapter holds this same list instance as mItems, so it
     * is always cleared and refilled, never reassigned.
     */
    private List<MyTimeline> alEntries;
    /**
     * The day being shown, normally at local midnight. The calendar listener and the map result
     * replace the whole object rather than changing its fields.
     */
    private Calendar mCurrentDate;
    private StopsUtil stopsUtil;
    /**
     * The stop last reported through onUpdate. Only its row may be bound with the details panel
     * open.
     */
    private MyTimeline selectedStop = null;
    /**
     * Adapter position of the row last bound or tapped, or -1 when no scroll is pending.
     * scrollUpIfAnswered and showDetails read it to scroll one row further down, and it is then
     * reset.
     */
    private int mPos = -1;
    /**
     * Gates the last-stop and return-home prompts in confirmGotoThankUActivity. The stop screen's
     * result can set it, and each onUpdate sets it back to true.
     */
    private boolean show_dialog = true;
    private ArrayList<SurveyQuestion> surveyQuestions;
    /**
     * Request code for the map screen. Its result carries a "currentDate" extra that replaces the
     * shown day.
     */
    public static final int RESULT_GET_DATE = 1999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_timeline);
        // initData must run before initUi, because initUi reads mCurrentDate and attaches the
        // adapter that initData builds.
        initData();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the day every time the screen comes to the front, including right after
        // onCreate. Stops added from StopDetailActivity, which is started without a result, appear
        // this way.
        onListUpdate(mCurrentDate.getTimeInMillis());
    }

    @Override
    protected void initData() {
        super.initData();
        // The activity is passed as both Context and StopsListener, so StopsUtil's edits call back
        // into onUpdate.
        stopsUtil = new StopsUtil(this, this);
        MyTimeline myTimeline = MyTimeline.readLastFromDatabase(sqLiteDatabase);
        // Defaults to today at 00:00:00.000 when no stop exists yet.
        mCurrentDate = Calendar.getInstance();
        mCurrentDate.set(Calendar.HOUR_OF_DAY, 0);
        mCurrentDate.set(Calendar.MINUTE, 0);
        mCurrentDate.set(Calendar.SECOND, 0);
        mCurrentDate.set(Calendar.MILLISECOND, 0);
        // With a saved stop, the shown day becomes the day of the newest stop's start time, cut
        // back to midnight. For example, a start at 14:35 becomes 00:00:00.000 of that same day.
        if (myTimeline != null) {
            mCurrentDate.setTimeInMillis(myTimeline.getStartTime());
            mCurrentDate.set(Calendar.HOUR_OF_DAY, 0);
            mCurrentDate.set(Calendar.MINUTE, 0);
            mCurrentDate.set(Calendar.SECOND, 0);
            mCurrentDate.set(Calendar.MILLISECOND, 0);
            Log.e(TAG, "initData: mCurrentDate " + mCurrentDate.getTimeInMillis());
        }
        alEntries = new ArrayList<>();
        adpEntryList = new EntryListAdapter(StopsListActivity.this, alEntries);
        // The question set is parsed from the JSON text stored under "json" in shared preferences.
        surveyQuestions = surveyEngine.getQuestions(sharedPref.getString("json"));
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The pattern "E, MMMM dd" gives the short weekday name, the full month name and a
        // two-digit day.
        toolbar.setTitle("Your stops on " + TimelineViewSetting.timeFormatCap(mCurrentDate.getTimeInMillis(), "E, MMMM dd"));
        setSupportActionBar(toolbar);

        btnAddStop = (Button) findViewById(R.id.btnAddStop);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        // The Finish button appears only after an earlier thank-you prompt or absence answer has
        // set "thankyou_dialog_click".
        btnFinish.setVisibility(sharedPref.getBoolean("thankyou_dialog_click") ?
                View.VISIBLE : View.GONE);

        rvEntries = (RecyclerView) findViewById(R.id.rvEntries);

        calendarView = (HorizontalCalendarView) findViewById(R.id.calendarView);

        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        /* starts 6 months before now */
        Calendar fromCal = Calendar.getInstance();
        // The calendar range spans six months either side of the present moment, not either side
        // of mCurrentDate.
        fromCal.add(Calendar.MONTH, -6);

        /* ends 6 months after now */
        Calendar toCal = Calendar.getInstance();
        toCal.add(Calendar.MONTH, 6);

        // Builds the strip with five dates visible and mCurrentDate preselected, so it opens on
        // the same day the list shows.
        horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(fromCal, toCal)
                .configure()
                .sizeTopText(10)
                .sizeMiddleText(12)
                .sizeBottomText(10)
                .end()
                .datesNumberOnScreen(5)
                .defaultSelectedDate(mCurrentDate)
                .build();

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                // Takes the picked day as the new shared date, then refreshes the title and the
                // list for it.
                mCurrentDate = date;
                toolbar.setTitle("Your stops on " + TimelineViewSetting.timeFormatCap(mCurrentDate.getTimeInMillis(), "E, MMMM dd"));
                Log.e(TAG, "onDateSelection: mCurrentDate " + mCurrentDate.getTimeInMillis());
                onListUpdate(mCurrentDate.getTimeInMillis());

                // Jumps to the first row, because the list now holds a different day.
                TimelineViewSetting.scrollToPosition(rvEntries, 0, true);
            }

        });

        btnAddStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares now with midnight of the chosen day. Today passes because its midnight
                // has already gone by, while any later day shows the alert with request code 121.
                if (System.currentTimeMillis() < mCurrentDate.getTimeInMillis())
                    showAlertOk(121, "Oops..", "Cannot add stop to next days.", getString(R.string.lbl_ok));
                else {
                    // The new-stop screen is started without a result. The list refreshes through
                    // onResume when the user comes back.
                    Intent intent = new Intent(StopsListActivity.this, StopDetailActivity.class);
                    intent.putExtra("currentDate", mCurrentDate);
                    intent.putExtra("newStop", true);
                    startActivity(intent);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thankYouIntent();
            }
        });

        LinearLayoutManager llEntryList = new LinearLayoutManager(getApplicationContext());
        rvEntries.setLayoutManager(llEntryList);
        rvEntries.setAdapter(adpEntryList);
        // Links tvEmpty to the list through RecyclerViewObserver, which is given both views.
        RecyclerViewObserver.observe(rvEntries, tvEmpty);
        rvEntries.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null unless a stop screen returned an item. The scroll step at the end runs only
        // in that case.
        MyTimeline stop = null;
        switch (requestCode) {
            // 999 is the request code that a row tap in EntryListAdapter uses to open
            // StopDetailActivity.
            case 999:
                if (data != null && data.hasExtra("stopItem")) {
                    stop = data.getParcelableExtra("stopItem");
                    Log.e(TAG, "onActivityResult: " + stop.get_id());
                    // The list is reloaded before the prompts run, so confirmGotoThankUActivity
                    // checks the updated answers.
                    onListUpdate(mCurrentDate.getTimeInMillis());
                    // The stop screen can turn off the last-stop prompts by sending false. A
                    // missing extra counts as true.
                    show_dialog = data.getBooleanExtra("show_dialog", true);
                    confirmGotoThankUActivity(stop);
                    TimelineViewSetting.scrollToPosition(rvEntries, mPos, true);
                }
                break;
            case RESULT_GET_DATE:
                if (null != data && data.hasExtra("currentDate")) {
                    Log.e(TAG, "onActivityResult: current date got");
                    // The map screen returns the day it ended on. selectDate moves the calendar
                    // strip to that day, and the list is then reloaded for it.
                    mCurrentDate = (Calendar) data.getSerializableExtra("currentDate");
                    toolbar.setTitle("Your stops on " + TimelineViewSetting.timeFormatCap(mCurrentDate.getTimeInMillis(), "E, MMMM dd"));
                    horizontalCalendar.selectDate(mCurrentDate, true);
                    onListUpdate(mCurrentDate.getTimeInMillis());
                }
                break;
        }
        // The current mPos is passed as an argument, and the field is then cleared so a stale row
        // position is never reused by a later result.
        if (stop != null) scrollUpIfAnswered(stop, mPos);
        mPos = -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.timeline_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnMap) {
            // Opens the map for the shown day with show_list set. The day picked there comes back
            // under RESULT_GET_DATE.
            startActivityForResult(new Intent(getApplicationContext(), StopsMapActivity.class)
                    .putExtra("currentDate", mCurrentDate)
                    .putExtra("show_list", true), RESULT_GET_DATE);
        } else if (item.getItemId() == R.id.btnSetting) {
            // Settings choice 0 sets "hide_small_stops" to true and choice 1 sets it to false. Any
            // other choice leaves it unchanged, but the list is reloaded after every choice.
            SimpleListDialog.newInstance("Settings", getResources().getStringArray(R.array.setting_list),
                    new SimpleListDialog.DialogEventListener() {
                        @Override
                        public void onDialogItemClicked(int position, String item) {
                            if (position == 0) {
                                Log.e(TAG, "onDialogItemClicked: " + item + position);
                                sharedPref.setBoolean("hide_small_stops", true);
                            } else if (position == 1) {
                                Log.e(TAG, "onDialogItemClicked: " + item + position);
                                sharedPref.setBoolean("hide_small_stops", false);
                            }
                            onListUpdate(mCurrentDate.getTimeInMillis());
                        }
                    }).show(getSupportFragmentManager(), "");
        }


        // Returns true for every item, so all menu events are consumed here, unknown ids included.
        return true;
    }

    /**
     * Rebuilds the day's list in place. It clears alEntries, fills it from
     * stopSequenceWithTimeStamp for the day starting at startTime, passes it to stopsUtil.stopList
     * and notifies the adapter. Every caller passes mCurrentDate's millis. The cast to ArrayList
     * holds because initData creates alEntries as an ArrayList.
     */
    private void onListUpdate(long startTime) {
        alEntries.clear();
        Log.e(TAG, "onListUpdate: mCurrentDate " + mCurrentDate.getTimeInMillis());
        alEntries.addAll(stopSequenceWithTimeStamp(startTime));
        stopsUtil.stopList((ArrayList<MyTimeline>) alEntries);
        adpEntryList.notifyDataSetChanged();
    }

    @Override
    public <T> void onUpdate(@Nullable T item) {
        if (item != null) {
            onListUpdate(mCurrentDate.getTimeInMillis());
            if (item instanceof MyTimeline) {
                MyTimeline timeline = (MyTimeline) item;
                selectedStop = timeline;
                scrollUpIfAnswered(timeline, mPos);
                show_dialog = true;
                confirmGotoThankUActivity(timeline);
            }
        }
    }

    /**
     * Decides which question follows a change to the given stop, using the freshly reloaded
     * alEntries. The prompts run only while "isOpenThanks" is false and every stop on the day is
     * answered.
     */
    private void confirmGotoThankUActivity(final MyTimeline stop) {
        Log.e(TAG, "confirmGotoThankUActivity:showDialog " + show_dialog);
        // Asks nothing unless the day has at least two entries. A day with only the base entry
        // never reaches the thank-you flow from here.
        if (alEntries != null && !alEntries.isEmpty() && alEntries.size() > 1) {
            final MyTimeline lastStop = alEntries.get(alEntries.size() - 1);
            // Shortcut to finalConfirmation: the day's final entry is already marked as the last
            // stop and the changed stop's activity code is "1". In that case no last-stop or
            // return-home question is needed.
            if (lastStop.isLastStop() && TimelineViewSetting.checkAllAnswered((ArrayList<MyTimeline>) alEntries)
                    && !sharedPref.getBoolean("isOpenThanks") && stop.getEtcActivity().equals("1")) {
                Log.e(TAG, "confirmGotoThankUActivity:lastStop.isLastStop() " + lastStop.isLastStop());
                finalConfirmation();
            } else if (stop.getStopSequence() > 0 && show_dialog && TimelineViewSetting.checkAllAnswered((ArrayList<MyTimeline>) alEntries)
                    && !sharedPref.getBoolean("isOpenThanks")) {
                Log.e(TAG, "confirmGotoThankUActivity:timeline.getStopSequence() " + lastStop.isLastStop());
                // Reached for a non-base stop while prompts are on. If the stop is already the
                // last one, only the return-home question can follow, and only when its activity
                // code is not "1". Otherwise the user is asked whether this is the last stop.
                if (stop.isLastStop()) {
                    if (!stop.getEtcActivity().equals("1")) {
                        Log.e(TAG, "confirmGotoThankUActivity: show return home dialog");
                        showDialog("Did you return home for the day?", new SimpleListDialog.DialogEventListener() {
                            @Override
                            public void onDialogItemClicked(int choice, String choiceText) {
                                // A "yes" choice (any case) sets activity-home, and any other
                                // choice clears it. The stop is saved and the list reloaded, and
                                // finalConfirmation runs only if everything is still answered
                                // after the reload.
                                stop.setActivityHome(choiceText.equalsIgnoreCase("yes"));

                                stop.updateIntoDatabase(sqLiteDatabase, false);
                                onListUpdate(mCurrentDate.getTimeInMillis());
                                if (TimelineViewSetting.checkAllAnswered((ArrayList<MyTimeline>) alEntries)) {
                                    Log.e(TAG, "onDialogItemClicked: final confirm from return home ");
                                    finalConfirmation();
                                }
                            }
                        });
                    }
                } else {
                    Log.e(TAG, "confirmGotoThankUActivity: else : last stop dialog");
                    // Only a "yes" acts here. Any other choice closes the dialog and leaves the
                    // stop unchanged.
                    showDialog("Last stop for the day?", new SimpleListDialog.DialogEventListener() {
                        @Override
                        public void onDialogItemClicked(int choice, String choiceText) {
                            if (choiceText.equalsIgnoreCase("yes")) {
                                Log.e(TAG, "onDialogItemClicked: last stop : ans yes");
                                // Marks, saves and reloads before any further check, so the row's
                                // last-stop line and the answered check see the new flag.
                                stop.setLastStop(true);
                                stop.updateIntoDatabase(sqLiteDatabase, false);
                                onListUpdate(mCurrentDate.getTimeInMillis());
                                // An activity code of "1" skips the return-home question and goes
                                // straight to the final check.
                                if (stop.getEtcActivity().equals("1")) {
                                    Log.e(TAG, "onDialogItemClicked: etc activity is 1.");
                                    if (TimelineViewSetting.checkAllAnswered((ArrayList<MyTimeline>) alEntries)) {
                                        Log.e(TAG, "onDialogItemClicked: final confirm from last stop ");
                                        finalConfirmation();
                                    }
                                } else {
                                    Log.e(TAG, "onDialogItemClicked: else else return home dialog");
                                    // Same handling as the return-home answer above, asked right
                                    // after the stop was made the last one.
                                    showDialog("Did you return home for the day?", new SimpleListDialog.DialogEventListener() {
                                        @Override
                                        public void onDialogItemClicked(int choice, String choiceText) {
                                            stop.setActivityHome(choiceText.equalsIgnoreCase("yes"));
                                            stop.updateIntoDatabase(sqLiteDatabase, false);
                                            onListUpdate(mCurrentDate.getTimeInMillis());
                                            Log.e(TAG, "onDialogItemClicked: else else dialog click ");
                                            if (TimelineViewSetting.checkAllAnswered((ArrayList<MyTimeline>) alEntries)) {
                                                Log.e(TAG, "onDialogItemClicked: final confirm from else else.");
                                                finalConfirmation();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Picks the follow-up before the thank-you prompt from two profile answers: EMPLOYMENT_STATUS
     * code "1", and STUDENT_STATUS code "2" or "5". A stored reason below 0, default -1, means
     * that absence question has not been answered yet. For example, with employment "1", student
     * "5", a work stop on the day, no school stop and no school reason stored, the result is
     * studDialogImpl.
     */
    private void finalConfirmation() {
        if (surveyEngine.findById("EMPLOYMENT_STATUS")
                .getAnswerCode().equals("1") &&
                (surveyEngine.findById("STUDENT_STATUS")
                        .getAnswerCode().equals("2") ||
                        surveyEngine.findById("STUDENT_STATUS")
                                .getAnswerCode().equals("5"))) {
            Log.e(TAG, "finalConfirmation: both condition");
            if (!TimelineViewSetting.isAnyAnsOfWork(alEntries, surveyEngine) && sharedPref.getInt("reason_notattend_work", -1) < 0) {
                Log.e(TAG, "finalConfirmation: work condition");
                // true makes the school question follow once the work reason is given.
                employeeDialogImpl(true);
            } else if (!TimelineViewSetting.isAnyAnsOfStudy(alEntries, surveyEngine) && sharedPref.getInt("reason_notattend_school", -1) < 0) {
                Log.e(TAG, "finalConfirmation: study condition");
                studDialogImpl();
            } else thankYouDialog();
        } else if (surveyEngine.findById("EMPLOYMENT_STATUS").getAnswerCode().equals("1")) {
            Log.e(TAG, "finalConfirmation: EMPLOYMENT_STATUS only");
            if (!TimelineViewSetting.isAnyAnsOfWork(alEntries, surveyEngine) && sharedPref.getInt("reason_notattend_work", -1) < 0) {
                // false sends the user to the thank-you screen right after the work reason.
                employeeDialogImpl(false);
            } else thankYouDialog();
        } else if (surveyEngine.findById("STUDENT_STATUS")
                .getAnswerCode().equals("2") || surveyEngine.findById("STUDENT_STATUS")
                .getAnswerCode().equals("5")) {
            Log.e(TAG, "finalConfirmation: STUDENT_STATUS only");
            if (!TimelineViewSetting.isAnyAnsOfStudy(alEntries, surveyEngine) && sharedPref.getInt("reason_notattend_school", -1) < 0) {
                studDialogImpl();
            } else thankYouDialog();
        } else {
            Log.e(TAG, "finalConfirmation: else thankyou only");
            // Neither status matches, so only the thank-you prompt is shown.
            thankYouDialog();
        }
    }

    /**
     * Shows a list dialog with the yes/no options under the given title. Callers compare the
     * chosen text with "yes" without regard to case.
     */
    private void showDialog(String title, SimpleListDialog.DialogEventListener listener) {
        SimpleListDialog.newInstance(title, getResources().getStringArray(R.array.yn_list), listener)
                .show(getSupportFragmentManager(), "");
    }

    /**
     * BUTTON_ID_YES records the click and opens the thank-you screen. BUTTON_ID_NO records
     * the click and reveals Finish, so the user can finish later. Any other value does nothing.
     */
    private void thankYouDialog() {
        showConfirmDialog(1, getString(R.string.lbl_thanks_alert), new MyAlertDialogInterface() {
            @Override
            public void onMyAlertDialogButtonClicked(int requestCode, int which) {
                switch (which) {
                    case BUTTON_ID_YES:
                        sharedPref.setBoolean("thankyou_dialog_click", true);
                        thankYouIntent();
                        break;
                    case BUTTON_ID_NO:
                        sharedPref.setBoolean("thankyou_dialog_click", true);
                        btnFinish.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private void showConfirmDialog(int requestCode, String title,
                                   MyAlertDialogInterface listener) {
        // The heading is always "Thank You", and the given text becomes the message.
        MyYesNoAlertDialogFragment
                .newInstance(requestCode, "Thank You", title, getString(R.string.lbl_yes),
                        getString(R.string.lbl_no), listener)
                .show(getSupportFragmentManager(), "");
    }

    /**
     * Opens ThankYouActivity as a fresh task. CLEAR_TASK with NEW_TASK removes this task's
     * activities, so Back cannot return to the stops list, and finish() closes this screen as
     * well.
     */
    private void thankYouIntent() {
        Intent i = new Intent(StopsListActivity.this, ThankYouActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    private void employeeDialog(String[] optArray, SimpleListDialog.DialogEventListener listener) {
        SimpleListDialog.newInstance(getString(R.string.empl_nowork_que), optArray, listener).
                show(getSupportFragmentManager(), "");
    }

    /**
     * Stores the chosen option's 1-based index, so the third option is saved as 3. An option
     * labelled "other" (any case) overwrites that with 96 and asks for free text, saved under
     * "reason_notattend_work_other", before the next step. showStudAnsDialog selects the next
     * step: the school question, or marking the click, showing Finish and opening the thank-you
     * screen.
     */
    private void employeeDialogImpl(final boolean showStudAnsDialog) {
        employeeDialog(getResources().getStringArray(R.array.employ_opt_list), new SimpleListDialog.DialogEventListener() {
            @Override
            public void onDialogItemClicked(int position, String item) {
                sharedPref.setInt("reason_notattend_work", position + 1);
                if (item.equalsIgnoreCase("other")) {
                    sharedPref.setInt("reason_notattend_work", 96);
                    showEditTextDialog("Please Select", "", new DialogEditTextFragment.DialogEventListener() {
                        @Override
                        public void onDialogEventButtonClicked(int which, String value) {
                            sharedPref.setString("reason_notattend_work_other", value);
                            if (showStudAnsDialog) studDialogImpl();
                            else {
                                sharedPref.setBoolean("thankyou_dialog_click", true);
                                btnFinish.setVisibility(View.VISIBLE);
                                thankYouIntent();
                            }
                        }
                    });
                } else if (showStudAnsDialog) studDialogImpl();
                else {
                    sharedPref.setBoolean("thankyou_dialog_click", true);
                    btnFinish.setVisibility(View.VISIBLE);
                    thankYouIntent();
                }
                // Runs as soon as an option is picked. For "other" this happens while the text
                // dialog is still open, because showing it does not wait for input.
                sharedPref.setBoolean("que_send_to_server", false);
            }
        });
    }

    /**
     * Same scheme for the school reason: a 1-based index, or 96 plus free text under
     * "reason_notattend_school_other". Every path ends at the thank-you screen with
     * "thankyou_dialog_click" set.
     */
    private void studDialogImpl() {
        studDialog(getResources().getStringArray(R.array.stud_opt_list), new SimpleListDialog.DialogEventListener() {
            @Override
            public void onDialogItemClicked(int position, String item) {
                sharedPref.setInt("reason_notattend_school", position + 1);
                if (item.equalsIgnoreCase("other")) {
                    sharedPref.setInt("reason_notattend_school", 96);
                    showEditTextDialog("Please Select", "", new DialogEditTextFragment.DialogEventListener() {
                        @Override
                        public void onDialogEventButtonClicked(int which, String value) {
                            sharedPref.setString("reason_notattend_school_other", value);
                            sharedPref.setBoolean("thankyou_dialog_click", true);
                            btnFinish.setVisibility(View.VISIBLE);
                            thankYouIntent();
                        }
                    });
                } else {
                    sharedPref.setBoolean("thankyou_dialog_click", true);
                    btnFinish.setVisibility(View.VISIBLE);
                    thankYouIntent();
                }
                // Like the work case, this is cleared right after the pick, before any free-text
                // answer arrives.
                sharedPref.setBoolean("que_send_to_server", false);
            }
        });
    }

    private void studDialog(String[] optArray, SimpleListDialog.DialogEventListener listener) {
        SimpleListDialog.newInstance(getString(R.string.stud_noschool_que), optArray, listener).
                show(getSupportFragmentManager(), "");
    }

    /**
     * The content argument fills the text field up front. Both callers pass an empty string.
     */
    private void showEditTextDialog(String title, String content, DialogEditTextFragment.DialogEventListener listener) {
        DialogEditTextFragment
                .newInstance(1, 1, title, "", content, listener)
                .show(getSupportFragmentManager(), "");
    }

    /**
     * Scrolls to the row after the given position once that stop has an activity answer. A
     * non-base stop also needs a transport mode; without one the method returns early, and the
     * field mPos keeps its value. The parameter hides the field of the same name. The field is set
     * to -1 only after a scroll, so answering row 2 scrolls to row 3 and then clears it.
     */
    private void scrollUpIfAnswered(MyTimeline item, int mPos) {
        if (mPos != -1 && !CommonUtil.isEmpty(item.getEtcActivity())) {
            if (item.getStopSequence() != 0 && CommonUtil.isEmpty(item.getTransportMode())) {
                // not base station
                return;
            }
            rvEntries.smoothScrollToPosition(mPos + 1);
            this.mPos = -1;
        }
    }

    /**
     * Folds a stop into the one before it. The previous stop takes this stop's end time and
     * formatted end time and is saved first. Every STILL stop read for the day is then given
     * sequence -9 when its sequence lies above the previous stop's and at or below this stop's.
     * For example, previous 2 and current 4 mark stops 3 and 4. The adapter shows -9 rows with a
     * blank label.
     */
    private void mergeWithPreviousStop(MyTimeline mTimeline, MyTimeline previousStop) {

        previousStop.setEndTime(mTimeline.getEndTime());
        previousStop.setEndTimeFormatted(mTimeline.getEndTimeFormatted());
        previousStop.updateIntoDatabase(sqLiteDatabase, true);

        long mTimelineStopSeq = mTimeline.getStopSequence();
        long previousStopSeq = previousStop.getStopSequence();
        Log.e(TAG, "mergeWithPreviousStop: curr " + mTimelineStopSeq);
        Log.e(TAG, "mergeWithPreviousStop: prev " + previousStopSeq);
        ArrayList<MyTimeline> timelineArrayList = new ArrayList<>();
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(mCurrentDate.getTimeInMillis());
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempCalendar.set(Calendar.MINUTE, 0);
        tempCalendar.set(Calendar.SECOND, 0);
        tempCalendar.set(Calendar.MILLISECOND, 0);
        // Reads the day's STILL stops from the database, not from alEntries, so the sequence
        // renumbering works on saved rows.
        timelineArrayList.addAll(MyTimeline.readAllStopsFromDatabase(sqLiteDatabase, tempCalendar.getTimeInMillis(), "STILL"));

        Log.e(TAG, "mergeWithPreviousStop: list size " + timelineArrayList.size());

        // stops between the previous stop and this one are marked as merged
        for (int i = (int) (previousStopSeq + 1); i <= mTimelineStopSeq; i++) {
            for (MyTimeline s : timelineArrayList) {
                Log.e(TAG, "mergeWithPreviousStop: for 1 stop seq " + s.getStopSequence());
                if (s.getStopSequence() == i) {
                    s.setStopSequence(-9L);
                    Log.e(TAG, "mergeWithPreviousStop: loop 2 " + i);
                    s.updateIntoDatabase(sqLiteDatabase, true);
                }
            }
            Log.e(TAG, "mergeWithPreviousStop: for i: " + i);

        }
        // Reloads the list so the extended previous stop and the merged rows show.
        onListUpdate(mCurrentDate.getTimeInMillis());
    }

    /**
     * Binds each MyTimeline to an item_stops row. Every question tap goes through stopsUtil, whose
     * results come back through onUpdate, while a tap on the row itself opens the stop screen
     * under request 999. The view fields only mirror whichever holder was bound last.
     */
    private class EntryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context mContext;
        private List<MyTimeline> mItems;
        private ImageView ivAvatar, ivDelete, ivInfo;
        private TextView tvPlaceInfo, tvStopTime, tvAddress, tvActivity, tvTransportMode, tvStatusDone, tvPayPark, tvParkCost, tvLastStop, tvIsHome;
        private TextView tvHHQue, tvNonHHQue;
        private ArrayList<KeyValue> activityList, transportList;
        private LinearLayout llShowHideDetails, llDetails;
        private TextView tvShowHideDetails;

        public EntryListAdapter(Context context, List<MyTimeline> items) {
            mContext = context;
            mItems = items;
            // Stable ids are turned on, and getItemId uses the position as the id. The activity
            // and vehicle lists turn the guessed activity and mode codes into labels.
            setHasStableIds(true);
            activityList = KeyValue.getKeyValueList(mContext, KeyValue.ACTIVITY_MODE);
            transportList = KeyValue.getKeyValueList(mContext, KeyValue.VEHICLE);
        }

        class ViewHolderStill extends RecyclerView.ViewHolder {
            ImageView ivAvatar, ivInfo, ivDelete;
            TextView tvPlaceInfo, tvStopTime, tvAddress, tvActivity, tvTransportMode, tvStatusDone,
                    tvPayPark, tvParkCost, tvLastStop, tvIsHome;
            TextView tvHHQue, tvNonHHQue;

            TextView tvShowHideDetails;
            LinearLayout llShowHideDetails, llDetails;

            ViewHolderStill(View view) {
                super(view);
                ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
                ivInfo = (ImageView) view.findViewById(R.id.ivInfo);
                ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                tvPlaceInfo = (TextView) view.findViewById(R.id.tvPlaceInfo);
                tvStopTime = (TextView) view.findViewById(R.id.tvStopTime);
                tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                tvActivity = (TextView) view.findViewById(R.id.tvActivity);
                tvHHQue = (TextView) view.findViewById(R.id.tvHHQue);
                tvNonHHQue = (TextView) view.findViewById(R.id.tvNonHHQue);
                tvPayPark = (TextView) view.findViewById(R.id.tvPayPark);
                tvParkCost = (TextView) view.findViewById(R.id.tvParkCost);
                tvTransportMode = (TextView) view.findViewById(R.id.tvTransportMode);
                tvStatusDone = (TextView) view.findViewById(R.id.tvStatusDone);
                tvLastStop = (TextView) view.findViewById(R.id.tvLastStop);
                tvIsHome = (TextView) view.findViewById(R.id.tvIsHome);
                tvShowHideDetails = (TextView) view.findViewById(R.id.tvShowHideDetails);
                llShowHideDetails = (LinearLayout) view.findViewById(R.id.llShowHideDetails);
                llDetails = (LinearLayout) view.findViewById(R.id.llDetails);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            return new ViewHolderStill(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_stops, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            // Every bind writes the field, so after a layout pass it holds the last bound
            // position. Taps overwrite it with their own row before calling stopsUtil.
            mPos = position;
            final MyTimeline item = mItems.get(position);
            // These lookups can give null when no key matches. The display code below then falls
            // back to the prompt text.
            final KeyValue etcActivity = KeyValue.getObjectForKey(activityList, item.getEtcActivityGuess());
            final KeyValue transportType = KeyValue.getObjectForKey(transportList, item.getTransportModeGuess());
            ViewHolderStill holder = (ViewHolderStill) viewHolder;
            ivAvatar = holder.ivAvatar;
            ivInfo = holder.ivInfo;
            ivDelete = holder.ivDelete;
            tvPlaceInfo = holder.tvPlaceInfo;
            tvStopTime = holder.tvStopTime;
            tvAddress = holder.tvAddress;
            tvActivity = holder.tvActivity;
            tvHHQue = holder.tvHHQue;
            tvNonHHQue = holder.tvNonHHQue;
            tvPayPark = holder.tvPayPark;
            tvParkCost = holder.tvParkCost;
            tvTransportMode = holder.tvTransportMode;
            tvStatusDone = holder.tvStatusDone;
            tvLastStop = holder.tvLastStop;
            tvIsHome = holder.tvIsHome;
            llShowHideDetails = holder.llShowHideDetails;
            tvShowHideDetails = holder.tvShowHideDetails;
            llDetails = holder.llDetails;

            // Sequence 0 is labelled "B", -9 gets a blank badge and any other value shows its
            // number, so sequence 3 shows "3".
            String stopLabel = item.getStopSequence() == 0 ? "B" : item.getStopSequence() == -9 ? "" : String.valueOf(item.getStopSequence());
            ivAvatar.setImageDrawable(TextDrawable.builder().beginConfig().fontSize(TimelineViewSetting.convertSpToPixels(11)).bold().endConfig()
                    .buildRound(stopLabel, ContextCompat.getColor(mContext, R.color.blue)));

            ivInfo.setVisibility(View.VISIBLE);
            // Rows with sequence 0 or below show a help icon that opens the base-stop alert. Other
            // rows show the merge icon.
            if (item.getStopSequence() <= 0) {
                ivInfo.setImageDrawable(getResources().getDrawable(R.drawable.img_question));
            } else {
                ivInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_merge));
            }
            ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getStopSequence() <= 0) {
                        showAlertOk(1, "Base Stop", getResources().getString(R.string.lbl_base_help), getString(R.string.lbl_ok));
                    } else {
                        MyYesNoAlertDialogFragment.newInstance(1, "Please Confirm",
                                "Do you want to merge this stop with previous stop? (this stop will be deleted)",
                                getString(R.string.lbl_yes), getString(R.string.lbl_no), new MyAlertDialogInterface() {
                                    @Override
                                    public void onMyAlertDialogButtonClicked(int requestCode, int which) {
                                        if (which == BUTTON_ID_YES) {
                                            // Merges into the entry just above this row in
                                            // alEntries, after the user confirms with the yes
                                            // button.
                                            mergeWithPreviousStop(item, alEntries.get(position - 1));
                                        }
                                    }
                                }).show(getSupportFragmentManager(), "");


                    }
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is handed to stopsUtil. Its result comes back through onUpdate,
                    // which reloads the list.
                    stopsUtil.deleteStop(item);
                }
            });

            // Falls back to one caption for the base stop and another for other stops when no
            // place name is stored.
            if (!CommonUtil.isEmpty(item.getStartPlace()))
                tvPlaceInfo.setText(item.getStartPlace());
            else {
                if (item.getStopSequence() == 0) tvPlaceInfo.setText(R.string.choose_place_caption_base);
                else tvPlaceInfo.setText(R.string.choose_place_caption);
            }


            // A day with only one entry shows a fixed start time. Otherwise the range comes from
            // TimelineViewSetting.getStopTimeforStops.
            if (mItems.size() == 1)
                tvStopTime.setText("03:00 am - ");
            else
                tvStopTime.setText(TimelineViewSetting.getStopTimeforStops(item));

            if (!CommonUtil.isEmpty(item.getStartAddr1()))
                tvAddress.setText(item.getStartAddr1());
            else
                tvAddress.setText("");

            // Three display states: a confirmed answer in black, a guessed label in blue, or the
            // question prompt in blue.
            if (!CommonUtil.isEmpty(item.getEtcActivity())) {
                tvActivity.setText(String.format("Activity: %s", item.getEtcActivityText()));
                tvActivity.setTextColor(getResources().getColor(R.color.black));
            } else if (!CommonUtil.isEmpty(item.getEtcActivityGuess()) && etcActivity != null) {
                tvActivity.setText(etcActivity.getValue());
                tvActivity.setTextColor(getResources().getColor(R.color.blue));
            } else {
                tvActivity.setText(getResources().getString(R.string.lbl_que_activity));
                tvActivity.setTextColor(getResources().getColor(R.color.blue));
            }

            tvActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is recorded before submitting, so the answer's callback can scroll
                    // past it.
                    mPos = position;
                    stopsUtil.performSubmit(item, etcActivity, item.getStopSequence() <= 0 ? KeyValue.ACTIVITY_MODE_BASE : KeyValue.ACTIVITY_MODE, true);
                }
            });

            // Household questions are hidden only for the base stop (sequence 0). Merged rows with
            // -9 still show them.
            tvHHQue.setVisibility(item.getStopSequence() == 0 ? View.GONE : View.VISIBLE);
            if (!CommonUtil.isEmpty(item.getTravelWithHh())) {
                tvHHQue.setText(String.format("Household members travelling with you: %s", item.getTravelWithHhText()));
                tvHHQue.setTextColor(getResources().getColor(R.color.black));
            } else {
                tvHHQue.setText(getResources().getString(R.string.hh_travel_que));
                tvHHQue.setTextColor(getResources().getColor(R.color.blue));
            }

            tvHHQue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPos = position;
                    stopsUtil.saveHHMemberAnsToObject(item, surveyEngine, true);
                }
            });

            tvNonHHQue.setVisibility(item.getStopSequence() == 0 ? View.GONE : View.VISIBLE);
            if (!CommonUtil.isEmpty(item.getTravelWithNonhh())) {
                tvNonHHQue.setText(String.format("Non-household members travelling with you: %s", item.getTravelWithNonhhText()));
                tvNonHHQue.setTextColor(getResources().getColor(R.color.black));
            } else {
                tvNonHHQue.setText(getResources().getString(R.string.non_hh_travel_que));
                tvNonHHQue.setTextColor(getResources().getColor(R.color.blue));
            }

            tvNonHHQue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPos = position;
                    stopsUtil.saveNonHHMemberAnsToObject(item, surveyEngine, true);
                }
            });

            // Same three states as the activity line, based on the chosen mode, then the guessed
            // mode, then the prompt.
            tvTransportMode.setVisibility(item.getStopSequence() == 0 ? View.GONE : View.VISIBLE);
            if (!CommonUtil.isEmpty(item.getTransportMode())) {
                tvTransportMode.setText(String.format("Mode: %s", item.getTransportModeText()));
                tvTransportMode.setTextColor(getResources().getColor(R.color.black));
            } else if (!CommonUtil.isEmpty(item.getTransportModeGuess()) && transportType != null) {
                tvTransportMode.setText(transportType.getValue());
                tvTransportMode.setTextColor(getResources().getColor(R.color.blue));
            } else {
                tvTransportMode.setText(getResources().getString(R.string.lbl_que_transport_mode));
                tvTransportMode.setTextColor(getResources().getColor(R.color.blue));
            }

            tvTransportMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPos = position;
                    stopsUtil.performSubmit(item, transportType, KeyValue.VEHICLE, true);
                }
            });

            // The pay-parking question appears only for transport mode code "1". A value below 0
            // means it has not been answered yet.
            if (item.getTransportMode().equals("1")) {

                tvPayPark.setVisibility(View.VISIBLE);
                if (item.getIsPayParking() >= 0) {
                    tvPayPark.setText(String.format("%s: %s", getString(R.string.park_que), ((item.getIsPayParking() == 1) ? "Yes" : "No")));
                    tvPayPark.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tvPayPark.setText(getString(R.string.park_que));
                    tvPayPark.setTextColor(getResources().getColor(R.color.blue));
                }
            } else {
                tvPayPark.setVisibility(View.GONE);
                tvParkCost.setVisibility(View.GONE);

            }

            // The listener is attached even when the row is hidden, so it takes effect whenever
            // the row shows.
            tvPayPark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPos = position;
                    stopsUtil.savePayParking(item, true);
                }
            });

            // The cost line depends only on pay-parking being 1, not on the mode. A negative cost
            // means not yet answered.
            if (item.getIsPayParking() == 1) {
                tvParkCost.setVisibility(View.VISIBLE);

                if (item.getParkingCost() >= 0.0) {
                    tvParkCost.setText(String.format("Parking Fee: %s", item.getParkingCost()));
                    tvParkCost.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tvParkCost.setText(getResources().getString(R.string.park_cost_que));
                    tvParkCost.setTextColor(getResources().getColor(R.color.blue));
                }
            } else {
                tvParkCost.setVisibility(View.GONE);
            }

            tvParkCost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPos = position;
                    stopsUtil.saveParkingCost(item, item.getParkingCost(), true);
                }
            });

            // Opens the stop screen for result 999 with this stop and the shown day.
            // onActivityResult then reloads the list and runs the prompts.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPos = position;
                    Intent intent = new Intent(StopsListActivity.this, StopDetailActivity.class);
                    intent.putExtra("currentDate", mCurrentDate);
                    intent.putExtra("stopItem", item);
                    startActivityForResult(intent, 999);
                }
            });

            // The last-stop line appears only on the final row, matched by id, and never on the
            // base stop. The return-home line adds the same rule confirmGotoThankUActivity uses:
            // the stop is marked last and its activity code is not "1".
            if (item.get_id() == (alEntries.get(alEntries.size() - 1).get_id()) && item.getStopSequence() != 0) {
                Log.e(TAG, "onBindViewHolder:item.get_id() == alEntries.get(alEntries.size()-1).get_id() ");
                tvLastStop.setVisibility(View.VISIBLE);
                tvLastStop.setText(String.format("Last stop for the day? %s", item.isLastStop() ? "Yes" : "No"));
                tvLastStop.setTextColor(getResources().getColor(R.color.black));

                if (!item.getEtcActivity().equals("1") && item.isLastStop()) {
                    tvIsHome.setVisibility(View.VISIBLE);
                    tvIsHome.setText(String.format("Did you return home for the day? %s", item.isActivityHome() ? "Yes" : "No"));
                    tvIsHome.setTextColor(getResources().getColor(R.color.black));
                } else tvIsHome.setVisibility(View.GONE);

            } else {
                tvLastStop.setVisibility(View.GONE);
                tvIsHome.setVisibility(View.GONE);
            }

            // The header reads as completed in gray once every question of this stop is answered,
            // and as a blue call to answer otherwise.
            if (TimelineViewSetting.isAllQueAnswered(item)) {
                tvShowHideDetails.setTextColor(getResources().getColor(R.color.gray));
                tvShowHideDetails.setText(getString(R.string.txt_completed));
            } else {
                tvShowHideDetails.setTextColor(getResources().getColor(R.color.blue));
                tvShowHideDetails.setText(getString(R.string.txt_answer_these_que));
            }

            // Only the row of selectedStop can be bound open, and only while it still has
            // unanswered questions. Every other row is bound collapsed, whatever its state.
            if (selectedStop != null && selectedStop.get_id() == (item.get_id())) {
                if (selectedStop != null && selectedStop.get_id() == (item.get_id())) {
                    if (TimelineViewSetting.isAllQueAnswered(item)) {
                        hideDetails(llDetails, tvShowHideDetails, position);
                    } else {
                        showDetails(llDetails, tvShowHideDetails, position);
                    }
                }
            } else {
                if (TimelineViewSetting.isAllQueAnswered(item)) {
                    hideDetails(llDetails, tvShowHideDetails, position);
                } else {
                    hideDetails(llDetails, tvShowHideDetails, position);
                }
            }

            // keep this row's views, the adapter fields change on every bind
            final LinearLayout rowDetails = llDetails;
            final TextView rowShowHideDetails = tvShowHideDetails;
            // Tapping the header toggles the panel of the row it was bound with.
            llShowHideDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetailAndText(rowDetails, rowShowHideDetails, position);
                }
            });
        }

        private void toggleDetailAndText(LinearLayout llDetails
                , TextView tvShowHideDetails, int position) {
            if (llDetails.getVisibility() == View.VISIBLE) {
                hideDetails(llDetails, tvShowHideDetails, position);
            } else {
                showDetails(llDetails, tvShowHideDetails, position);
            }
        }

        /**
         * Hides the panel at once, without animation.
         */
        private void hideDetails(LinearLayout llDetails, TextView tvShowHideDetails,
                                 int position) {
            llDetails.setVisibility(View.GONE);
        }

        /**
         * Shows the panel with a fade-in. When the final row is expanded, the list scrolls to mPos
         * + 1 so the panel comes into view. Any exception thrown there is printed and ignored.
         */
        private void showDetails(LinearLayout llDetails, TextView tvShowHideDetails, int position) {
            llDetails.setVisibility(View.VISIBLE);
            llDetails.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
            try {
                if (position == alEntries.size() - 1) {
                    Log.e(TAG, "showDetails: ");
                    rvEntries.smoothScrollToPosition(mPos + 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public int getItemCount() {
            return mItems.size();
        }


        @Override
        public long getItemId(int position) {
            // Returns the position as the id, so an id follows a place in the list rather than a
            // particular stop.
            return position;
        }
    }


}
