/*
 * Drives the dialogs that edit one trip stop (a MyTimeline): transport mode or activity, arrival
 * and departure times, deletion, household and non-household companions, and parking. Each public
 * method opens a dialog. Its callback writes the answer onto the stop, saves it to the app
 * database when the caller's flag asks, and then reports the stop through StopsListener.onUpdate.
 * The previous-stop home check only runs after stopList has been given a list. setTimeWithPicker
 * chains an arrival picker into a departure picker through the shared startTime field.
 */
package com.brivevik.arctripsurvey.utils;

import android.app.TimePickerDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.dialogs.DialogConfirmFragment;
import com.brivevik.arctripsurvey.dialogs.DialogEditTextFragment;
import com.brivevik.arctripsurvey.dialogs.DialogListFragment;
import com.brivevik.arctripsurvey.dialogs.MyAlertDialogInterface;
import com.brivevik.arctripsurvey.dialogs.MyYesNoAlertDialogFragment;
import com.brivevik.arctripsurvey.dialogs.SimpleListDialog;
import com.brivevik.arctripsurvey.logics.SurveyEngine;
import com.brivevik.arctripsurvey.models.KeyValue;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.models.SurveyOption;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the activity, used for its fragment manager, resources and toasts, and the listener that
 * hears about every changed stop. The stop list for the previous-stop check is also kept here.
 */
public class StopsUtil {
    private AppCompatActivity activity;
    private StopsListener stopsListener;

    /**
     * Both values are kept for the life of this helper. Every callback calls
     * stopsListener.onUpdate, so a null listener would fail there.
     */
    public StopsUtil(AppCompatActivity activity, StopsListener stopsListener){
        this.activity = activity;
        this.stopsListener = stopsListener;
    }

    private static final String TAG = "StopsUtil";

    /**
     * The list items come from KeyValue.getKeyValueList for the given type. A tapped item goes to
     * eventListener as its position and KeyValue.
     */
    private void showListDialog(String title,int type,DialogListFragment.DialogEventListener eventListener){
        DialogListFragment dialogListFragment = DialogListFragment.newInstance(title,KeyValue.getKeyValueList(activity.getApplicationContext(),type),eventListener);
        dialogListFragment.show(activity.getSupportFragmentManager(),"");
    }

    /**
     * Opens a one-line text field with capital-letter input, prefilled with currentText.
     */
    private void showEditTextDialog(String title,String currentText,DialogEditTextFragment.DialogEventListener eventListener){
        DialogEditTextFragment dialogEditTextFragment = DialogEditTextFragment.newInstance(1, DialogEditTextFragment.INPUT_TYPE_CAP_CHARACTER,title,"",currentText, eventListener);
        dialogEditTextFragment.show(activity.getSupportFragmentManager(),"");
    }

    private void showConfirmDialog(String text,DialogConfirmFragment.DialogEventListener eventListener ){
        DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance("Please Confirm",text,eventListener);
        dialogConfirmFragment.show(activity.getSupportFragmentManager(),"");
    }


    /**
     * Start time from the last "Time you arrived" pick, in epoch milliseconds. 0 means no start
     * was picked. The end picker reads it, and each setTimeWithPicker call resets it, so a later
     * edit on this instance does not see an earlier pick.
     */
    private long startTime = 0;

    /**
     * Picks the localized question title for the list type, then opens that list through
     * performBaseEvent. For a type other than vehicle or the two activity types, the title stays
     * empty and the list still opens.
     */
    public void performSubmit(final MyTimeline stop, final KeyValue keyValue,final int typeOfList,final boolean localSave){
        String title = "";
        final String message;
        final String id;
        final String oldValue;
        switch (typeOfList){
            case KeyValue.VEHICLE: // transport mode
                title = CVSApplication.getInstance().getString(R.string.lbl_que_transport_mode);
                message = CVSApplication.getInstance().getString(R.string.confirm_mode);
                id = stop.getTransportMode();
                oldValue = stop.getTransportModeGuess();
                stop.getTransportModeText();
                break;
            case KeyValue.ACTIVITY_MODE: // stop activities
            case KeyValue.ACTIVITY_MODE_BASE:
                title = CVSApplication.getInstance().getString(R.string.lbl_que_activity);
                message = CVSApplication.getInstance().getString(R.string.confirm_location);
                id = stop.getEtcActivity();
                oldValue = stop.getEtcActivityGuess();
                stop.getEtcActivityText();
                break;
        }


        performBaseEvent(title,stop,typeOfList,localSave);
    }

    /**
     * The chosen item's id and its label are written to the stop through updateBaseData. For the
     * two activity types, home-related confirmations may also be shown, but the update goes ahead
     * whatever the user answers.
     */
    private void performBaseEvent(String title,final MyTimeline stop,final int typeOfList,final boolean localSave){
        showListDialog(title, typeOfList, new DialogListFragment.DialogEventListener() {
            @Override
            public void onDialogItemClicked(int which, KeyValue keyValue) {
                // Id "96" asks for free text. The typed text is stored as the label beside the id
                // "96".
                if(keyValue.getId().equalsIgnoreCase("96")){
                    final String etcId = keyValue.getId();
                    showEditTextDialog(CVSApplication.getInstance().getString(R.string.lbl_please_specify), "", new DialogEditTextFragment.DialogEventListener() {
                        @Override
                        public void onDialogEventButtonClicked(int which, String text) {
                            // For the first stop (sequence 0), the stored id "96" is passed to the
                            // home check, so the not-home confirmation appears.
                            if(stop.getStopSequence() == 0 && (typeOfList == KeyValue.ACTIVITY_MODE || typeOfList == KeyValue.ACTIVITY_MODE_BASE)){
                                showConfirmOnActivityNotHome(stop, etcId, false);
                            }

                            updateBaseData(stop, etcId,text,typeOfList,localSave);
                        }
                    });
                }else {
                    // The first stop only gets the not-home check, not the previous-stop check. A
                    // pick of "1" or "3" shows no dialog here.
                    if (stop.getStopSequence() == 0 && (typeOfList == KeyValue.ACTIVITY_MODE || typeOfList == KeyValue.ACTIVITY_MODE_BASE)) {
                        showConfirmOnActivityNotHome(stop, keyValue.getId(), true);
                    } else if((typeOfList == KeyValue.ACTIVITY_MODE || typeOfList == KeyValue.ACTIVITY_MODE_BASE) && stopList != null){
                        try {
                            MyTimeline prevStop = getPrevStopFromStops(stop);
                            if(prevStop != null) {
                                showConfirmOnSameActivityHome(stop, prevStop, keyValue);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    updateBaseData(stop, keyValue.getId(), keyValue.getValue(), typeOfList, localSave);
                }
            }
        });
    }

    /**
     * For a vehicle pick, sets the transport mode id and label. For either activity type, sets the
     * activity id and label. Any other type changes no field but is still saved and reported.
     */
    private void updateBaseData(MyTimeline stop,String id,String text,int typeOfList,boolean localSave){
        switch (typeOfList){
            case KeyValue.VEHICLE: // transport mode
                // Any mode other than "1" resets both parking answers to -1, so they do not linger
                // after the mode changes.
                if(id.equals("1")==false) {
                    stop.setIsPayParking(-1);
                    stop.setParkingCost(-1);
                }
                stop.setTransportMode(id);
                stop.setTransportModeText(text);
                break;
            case KeyValue.ACTIVITY_MODE_BASE: // stop activities
            case KeyValue.ACTIVITY_MODE:
                stop.setEtcActivity(id);
                stop.setEtcActivityText(text);
                break;
        }

        // When saving, the stop is marked unsynced first, so the written row is flagged as not yet
        // synced.
        if(localSave) {
            stop.setSynced(false);
            stop.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), false);
        }

        // The listener is told in both cases, so an in-memory edit with localSave false still
        // refreshes the caller.
        stopsListener.onUpdate(stop);
    }


    /**
     * A stop with sequence 0 or less only gets the "Time you left" picker. A later stop gets "Time
     * you arrived" first, and that pick opens "Time you left".
     */
    public void setTimeWithPicker(final MyTimeline stopItem,final boolean localSave){
        startTime = 0;

        // Each picker opens on the hour and minute the stop already holds, read in the device's
        // time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(stopItem.getEndTime()));
        final int endHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        final int endMinute = calendar.get(Calendar.MINUTE);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(stopItem.getStartTime()));
        final int startHourOfDay = startCalendar.get(Calendar.HOUR_OF_DAY);
        final int startMinute = startCalendar.get(Calendar.MINUTE);


        final TimePickerDialog endTimePicker = new TimePickerDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The picked time keeps the date of the stop's current end time.
                final long newTime = getTime(stopItem.getEndTime(), hourOfDay, minute);

                // The check only applies when an arrival was picked in this run. For example,
                // arrival 10:30 and departure 10:15 on the same date gives newTime < startTime, so
                // it is refused and nothing is saved. Arrival and departure each keep their own
                // stored date, so the comparison is between full timestamps.
                if(startTime > 0 && newTime < startTime){
                    Toast.makeText(activity,"Invalid time! Please Select greater than start time time",Toast.LENGTH_LONG).show();
                    return;
                }


                // The arrival is written only here, together with the departure. Leaving the
                // departure picker without choosing keeps the old start time.
                if(startTime > 0){
                    stopItem.setStartTime(startTime);
                }
                stopItem.setEndTime(newTime);

                if(localSave) {
                    stopItem.setSynced(false);
                    stopItem.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), false);
                }
                stopsListener.onUpdate(stopItem);
            }
        }, endHourOfDay, endMinute,false);
        endTimePicker.setTitle("Time you left");



        final TimePickerDialog startTimePicker = new TimePickerDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The arrival keeps the date of the current start time. newTime builds a departure
                // on the end time's date from the same pick, and only the branch for sequence 0 or
                // less uses it.
                startTime = getTime(stopItem.getStartTime(), hourOfDay, minute);
                final long newTime = getTime(stopItem.getEndTime(), hourOfDay, minute);

                if(stopItem.getStopSequence() <= 0) {
                    stopItem.setEndTime(newTime);

                    if(localSave) {
                        stopItem.setSynced(false);
                        stopItem.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), false);
                    }
                    stopsListener.onUpdate(stopItem);
                }else{
                    endTimePicker.show();
                }
            }
        }, startHourOfDay, startMinute,false);
        startTimePicker.setTitle("Time you arrived");


        // Which picker opens first follows the same sequence test used in the arrival callback.
        if(stopItem.getStopSequence() <= 0) {
            endTimePicker.show();
        }else {
            startTimePicker.show();
        }
    }

    /**
     * Keeps the year, month and day of oldTimeStamp and replaces the time of day. For example, a
     * stamp at 14:37:22.500 with a pick of 9 and 5 gives 09:05:00.000 on the same date. The
     * seconds and milliseconds are zeroed, so equal picks give equal timestamps.
     */
    private long getTime(long oldTimeStamp,int hourOfDay,int minute) {

        Calendar newCal = Calendar.getInstance();
        newCal.setTimeInMillis(oldTimeStamp);
        newCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        newCal.set(Calendar.MINUTE, minute);
        newCal.set(Calendar.SECOND, 0);
        newCal.set(Calendar.MILLISECOND, 0);

        return newCal.getTimeInMillis();
    }

    /**
     * Nothing changes unless the user answers yes. The stop is kept in the database with its
     * sequence changed, not removed, and it is then reported to the listener.
     */
    public void deleteStop(final MyTimeline stop){
        showYesNoDialog("Delete Stop", "Are you sure?", new MyAlertDialogInterface() {
            @Override
            public void onMyAlertDialogButtonClicked(int requestCode, int which) {
                if(which == MyAlertDialogInterface.BUTTON_ID_YES) {

                    // -9 marks the stop as deleted
                    stop.setStopSequence(-9L);
                    stop.setSynced(false);
                    stop.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
                    stopsListener.onUpdate(stop);
                }
            }
        });
    }
    

    /**
     * Asks a yes/no question with the app's localized Yes and No labels. The button pressed
     * reaches myDialogInterface as which.
     */
    private void showYesNoDialog(String title,String text,MyAlertDialogInterface myDialogInterface){
        MyYesNoAlertDialogFragment yesNoAlertDialogFragment = MyYesNoAlertDialogFragment.newInstance(1, title,text, activity.getString(R.string.lbl_yes), activity.getString(R.string.lbl_no), myDialogInterface);
        yesNoAlertDialogFragment.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Ordered stops used to find the stop before the one being edited. While it is null, the
     * previous-stop home check is skipped.
     */
    private ArrayList<MyTimeline> stopList = null;

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list are seen
     * by the lookup.
     */
    public void stopList(ArrayList<MyTimeline> stopList){
        this.stopList = stopList;
    }

    /**
     * Finds the first entry whose stop sequence equals the given stop's, then returns the entry
     * just before it in list order. It returns null when that entry is first in the list or when
     * no sequence matches.
     */
    private MyTimeline getPrevStopFromStops(MyTimeline stop) {
        MyTimeline prevStop = null;

        for(MyTimeline _stop:stopList){
            if(_stop.getStopSequence()==stop.getStopSequence()){
                if(stopList.indexOf(_stop) == 0){
                    return null;
                }else{
                    return stopList.get(stopList.indexOf(_stop)-1);
                }
            }
        }

        return prevStop;
    }


    /**
     * Check ActivityNotHome
     * @param stop
     * @param text
     * @param isPositive
     */
    private void showConfirmOnActivityNotHome(MyTimeline stop,String text , boolean isPositive){
        // The confirmation appears for any id other than "1" or "3". No listener is passed, so
        // nothing here reacts to the answer.
        if(TimelineViewSetting.isAnyOf(text,"1","3")==false){
            MyYesNoAlertDialogFragment confirmNoHomeFragment = MyYesNoAlertDialogFragment.newInstance(1, "Please Confirm",
                    "Please confirm this location is not your home.", activity.getResources().getString(R.string.confirm), activity.getResources().getString(R.string.lbl_cancel), null);
            confirmNoHomeFragment.show(activity.getSupportFragmentManager(), "");
        }
    }
    /**
     * Check is Previews stop was also home
     * @param stop
     * @param prevStop
     * @param keyValue
     */
    private void showConfirmOnSameActivityHome(MyTimeline stop, MyTimeline prevStop, KeyValue keyValue) {
        // Warns only when the previous stop has a non-empty activity and both it and the new pick
        // are "1" or "3". For example, previous "3" and new "1" warns, while previous "3" and new
        // "2" does not. As with the not-home dialog, the answer is not acted on here.
        if(CommonUtil.isEmpty(prevStop.getEtcActivity())==false && TimelineViewSetting.isAnyOf(prevStop.getEtcActivity(),"1","3") && TimelineViewSetting.isAnyOf(keyValue.getId(), "1", "3")){
            final String message = String.format("You have selected a home-based activity [%s] for this stop and the earlier stop, suggesting that you were at home both times. Did you mean to add another stop before this one?", keyValue.getValue());
            MyYesNoAlertDialogFragment confirmSameActivityFragment = MyYesNoAlertDialogFragment.newInstance(1, "Please Confirm",
                    message, activity.getResources().getString(R.string.lbl_yes), activity.getResources().getString(R.string.lbl_no), null);
            confirmSameActivityFragment.show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Returns the option texts in the same order as options, so a dialog position maps straight
     * back to its SurveyOption.
     */
    private String[] getOptionText(List<SurveyOption> options){
        ArrayList<String> optionList = new ArrayList<>();
        for(SurveyOption option:options){
            optionList.add(option.getText());
        }

        return optionList.toArray(new String[0]);
    }

    /**
     * The choices are the visible options of the "EMPLOYED_IN_HH" question, captured when the
     * dialog opens. Picking one stores that option's id and text as the household companions.
     */
    public void saveHHMemberAnsToObject(final MyTimeline item, SurveyEngine surveyEngine,final boolean save){
        final List<SurveyOption> options = surveyEngine.getVisibleOptions("EMPLOYED_IN_HH");

        SimpleListDialog simpleListDialog = SimpleListDialog.newInstance("Choose Members",getOptionText(options),new SimpleListDialog.DialogEventListener(){

            @Override
            public void onDialogItemClicked(int which, String optionText) {
                // Indexes the list captured when the dialog opened, so the position matches the
                // text shown.
                SurveyOption option = options.get(which);
                item.setTravelWithHh(option.getId());
                item.setTravelWithHhText(option.getText());
                if(save) {
                    item.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
                }
                stopsListener.onUpdate(item);
            }
        });

        simpleListDialog.show(activity.getSupportFragmentManager(),"");
    }

    /**
     * The choices are all options of the "EMPLOYED_IN_HH" question, taken through findById, and
     * the picked one is stored as the non-household companions. When local is true the stop is
     * saved. It is reported to the listener either way.
     */
    public void saveNonHHMemberAnsToObject(final MyTimeline item, SurveyEngine surveyEngine, final boolean local){
        final List<SurveyOption> options = surveyEngine.findById("EMPLOYED_IN_HH").getOptions();

        SimpleListDialog simpleListDialog = SimpleListDialog.newInstance("Choose Members",getOptionText(options),new SimpleListDialog.DialogEventListener(){

            @Override
            public void onDialogItemClicked(int which, String optionText) {
                SurveyOption option = options.get(which);
                item.setTravelWithNonhh(option.getId());
                item.setTravelWithNonhhText(option.getText());
                if(local) {
                    item.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
                }
                stopsListener.onUpdate(item);
            }
        });

        simpleListDialog.show(activity.getSupportFragmentManager(),"");
    }

    /**
     * Asks whether the parking was paid, shown with an empty title.
     */
    public void savePayParking(final MyTimeline item,final boolean isLocal){
        showYesNoDialog("",CVSApplication.getInstance().getString(R.string.park_que), new MyAlertDialogInterface() {
            @Override
            public void onMyAlertDialogButtonClicked(int requestCode, int which) {
                // "Yes" keeps any existing cost. "No" clears the cost to -1. Any other value
                // changes nothing but is still saved and reported.
                switch (which){
                    case MyAlertDialogInterface.BUTTON_ID_YES:
                        item.setIsPayParking(1);

                        break;
                    case MyAlertDialogInterface.BUTTON_ID_NO:
                        item.setIsPayParking(0);
                        item.setParkingCost(-1.0);
                        break;
                }

                if(isLocal) {
                    item.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
                }

                stopsListener.onUpdate(item);
            }
        });
    }

    /**
     * The amount argument is not read. The number field always opens empty, and the cost comes
     * only from the typed text.
     */
    public void saveParkingCost(final MyTimeline item,double amount,final boolean isLocal){
        DialogEditTextFragment dialogFragment = DialogEditTextFragment.newInstance(1, DialogEditTextFragment.INPUT_TYPE_NUMBER,CVSApplication.getInstance().getString(R.string.park_cost_que),"","", new DialogEditTextFragment.DialogEventListener() {
            @Override
            public void onDialogEventButtonClicked(int which, String text) {
                // OK never passes empty text, but the number field still takes text such as ".",
                // which is refused with nothing saved.
                try {
                    item.setParkingCost(Double.parseDouble(text));
                }catch (NumberFormatException e){
                    Toast.makeText(activity,"Invalid amount! Please enter a number",Toast.LENGTH_LONG).show();
                    return;
                }

                if(isLocal) {
                    item.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
                }
                stopsListener.onUpdate(item);
            }
        });

        dialogFragment.show(activity.getSupportFragmentManager(),"");
    }

}
