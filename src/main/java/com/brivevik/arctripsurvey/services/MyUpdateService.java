/*
 * Uploads locally recorded stops and the stored survey answers to a server from a started Android
 * service. Each start command first posts the survey answers, unless a "que_send_to_server" flag
 * says they were accepted, then calls getData. getData posts the first unsynced "STILL" stop. If
 * the server accepts it and the row is updated, the next stop is sent at once; any other outcome
 * arms a 15-minute alarm that sends a new start command to this service. The static isRunning
 * flag, set in onCreate and cleared in onDestroy, stops startDataSync from starting it again while
 * it runs.
 */
package com.brivevik.arctripsurvey.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.zaltario.adroithttplibrary.HttpCallback;
import com.zaltario.adroithttplibrary.HttpRequest;
import com.zaltario.adroithttplibrary.HttpResponse;
import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.fragment.BaseQuestionFragment;
import com.brivevik.arctripsurvey.logics.SurveyEngine;
import com.brivevik.arctripsurvey.models.MyLog;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.models.SurveyQuestion;
import com.brivevik.arctripsurvey.networking.ApiRequest;
import com.brivevik.arctripsurvey.networking.ResponseData;
import com.brivevik.arctripsurvey.utils.CommonUtil;
import com.brivevik.arctripsurvey.utils.MySharedPref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service only: it has no binding, and its work runs through onStartCommand, HTTP
 * callbacks and the alarm.
 */
public class MyUpdateService extends Service{

    private static final String TAG = MyUpdateService.class.getSimpleName();
    /* Check for new data every 15 minutes */
    private static final long interval = 15 * 60 * 1000;
    /**
     * Shared by getData, the MyTimeline reads and writes, and both ApiRequest calls; it is set
     * once in onCreate, before any start command arrives.
     */
    private SQLiteDatabase sqLiteDatabase;
    private MySharedPref sharedPref;
    /**
     * Static, so it is process-wide; a new process begins with false.
     */
    private static boolean isRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        MyLog.log(TAG+"----onCreate() called");
        // Set first, so a startDataSync call made while this instance exists sends no second start
        // intent.
        isRunning = true;
        sqLiteDatabase = CVSApplication.getInstance().getDatabase();
        sharedPref = MySharedPref.getInstance(CVSApplication.getInstance());
        // Run as a foreground service on Android O and later
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // On Android O and later a service launched with startForegroundService must call
            // startForeground shortly after. onCreate runs before the first onStartCommand, so
            // this covers that requirement.
            Notification notification = new Notification.Builder(this,createNotificationChannel())
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("")
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .build();
            // Id 1 must stay non-zero; startForeground does not accept an id of 0.
            startForeground(1,notification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        String channelId = "Sync Update";
        String channelName = "Sync Update";
        int importance = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null rejects binding; clients control the service only through startDataSync
        // and stopDataSync.
        return null;
    }

    @Override
    public void onDestroy() {
        MyLog.log(TAG+"----onDestroy() method called");
        Log.e(TAG, "onDestroy: ");
        isRunning = false;
        // Removes the pending alarm, so a stopped service is not started again 15 minutes later by
        // its own schedule.
        cancelAlarm();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.log(TAG+"--onStartCommand: trigger at " + SystemClock.elapsedRealtime());
        Log.e(TAG, "onStartCommand: trigger at " + SystemClock.elapsedRealtime());
        // Until a "data" reply sets this flag, every start command posts the survey answers again.
        // That post and the stop upload below run in the background side by side.
        if(!sharedPref.getBoolean("que_send_to_server")){
            apiCallToSaveQuestions();
        }
        getData();
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // passed in is not read, so a null redelivery makes no difference.
        return START_STICKY;
    }

    /**
     * Keeps at most one pending alarm. For example, called at elapsed time 1,000,000 ms, it fires
     * at 1,900,000 ms, since interval is 900,000 ms. ELAPSED_REALTIME counts time spent asleep but
     * does not wake the device, so the start may come late.
     */
    private void scheduleNextUpdate(){
        MyLog.log(TAG+"--scheduleNextUpdate: at " + (SystemClock.elapsedRealtime() + interval));
        Log.e(TAG, "scheduleNextUpdate: at " + (SystemClock.elapsedRealtime() + interval));
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        /* cancel any pending alarm */
        cancelAlarm();
        /**
         * Set the alarm
         * AlarmManager.ELAPSED_REALTIME : Fire the pending intent after interval
         * But won't wake the device from sleep.
         * */
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, getPendingIntent());
    }

    /**
     * Builds the same explicit intent with request code 0 each time, so the PendingIntent used by
     * set and the one used by cancel match and refer to one alarm. FLAG_UPDATE_CURRENT reuses the
     * existing PendingIntent instead of making another.
     */
    public PendingIntent getPendingIntent(){
        Intent intent = new Intent(getApplicationContext(), this.getClass());
        return PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void cancelAlarm(){
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent());
    }

    /**
     * Sends a start intent only when no instance is running; otherwise the call does nothing, and
     * the running chain of uploads and alarms goes on unchanged.
     */
    public static void startDataSync(Context context){
        Intent updateServiceIntent = new Intent(context, MyUpdateService.class);
        if(!isRunning){
            MyLog.log(TAG+"----startDataSync() method called");
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                context.startForegroundService(updateServiceIntent);
            else context.startService(updateServiceIntent);
        }
    }

    /**
     * Stops the service whether or not it is running; onDestroy then clears isRunning and cancels
     * the alarm.
     */
    public static void stopDataSync(Context context){
        Intent updateServiceIntent = new Intent(context, MyUpdateService.class);
        context.stopService(updateServiceIntent);
    }

    /**
     * Each call reads the unsynced list again and posts only its first element, then returns
     * before the server replies. The lock is held only while the request is built and dispatched.
     * The success callback calls getData again, which works through the stops one by one.
     */
    public synchronized void getData() {
        // Only stops with activity type "STILL" that are not yet synced are read; a null or empty
        // result schedules the next poll instead.
        ArrayList<MyTimeline>  timelineArrayList = MyTimeline.getUnSyncStopData(sqLiteDatabase, "STILL");
        if(timelineArrayList != null && !timelineArrayList.isEmpty()) {
            JSONObject data = new JSONObject();
            final MyTimeline timeline = timelineArrayList.get(0);
            MyLog.log(TAG+"--getData: stopId " + timeline.get_id()+"-serverId-"+timeline.getServerId());
            try {
                // Calendars use the device's default time zone, so the hour and minute fields sent
                // below are local time.
                Calendar arrival = Calendar.getInstance();
                arrival.setTimeInMillis(timeline.getStartTime());
                Calendar depart = Calendar.getInstance();
                depart.setTimeInMillis(timeline.getEndTime());

                data.put("location_placename", timeline.getStartPlace());
                data.put("location_address", timeline.getStartAddr1());
                data.put("location_city", timeline.getStartCity());
                data.put("location_county", timeline.getStartCounty());
                data.put("location_county_other", "");
                data.put("location_state", timeline.getStartState());
                // Any exception while reading or checking the zip sends JSON null, as an empty zip
                // does.
                try{
                    data.put("location_zip", CommonUtil.isEmpty(timeline.getStartZip())? JSONObject.NULL : timeline.getStartZip());
                }catch(Exception ex){
                    data.put("location_zip", JSONObject.NULL);
                }
                data.put("location_studyarea", "");
                data.put("location_latitude", timeline.getStartLat());
                data.put("location_longitude", timeline.getStartLon());
                // Milliseconds are divided down to whole seconds: 1,700,000,123,456 ms becomes
                // 1,700,000,123, and the remainder is dropped.
                data.put("arrival_time", timeline.getStartTime() / 1000);
                data.put("dept_time", timeline.getEndTime() / 1000);
                data.put("dept_time_yesno", JSONObject.NULL);
                data.put("arrival_hour", arrival.get(Calendar.HOUR_OF_DAY));
                data.put("arrival_minute", arrival.get(Calendar.MINUTE));
                data.put("dept_hour", depart.get(Calendar.HOUR_OF_DAY));
                data.put("dept_minute", depart.get(Calendar.MINUTE));
                data.put("travel_yesno", "");
                // getServerId is filled from an earlier successful reply, so a stop posted again
                // carries its server id and the server can match it to the same record.
                data.put("id", timeline.getServerId() > 0 ? timeline.getServerId() : JSONObject.NULL);//A blank entry implies a new entry
                data.put("email", MySharedPref.getInstance(CVSApplication.getInstance()).getString("user", ""));
                data.put("travel_date", timeline.getStartTime() / 1000);
                data.put("trip_number", timeline.getStopSequence());
                data.put("travel_today", JSONObject.NULL);
                // Codes are stored as strings but sent as integers; code "96" means "other", and
                // only then is the free text sent with it.
                data.put("activity_type", CommonUtil.isEmpty(timeline.getEtcActivity()) ? JSONObject.NULL: Integer.parseInt(timeline.getEtcActivity()));
                data.put("activity_type_other", timeline.getEtcActivity().equals("96")?timeline.getEtcActivityText():"");
                data.put("travel_mode", CommonUtil.isEmpty(timeline.getTransportMode()) ? JSONObject.NULL: Integer.parseInt(timeline.getTransportMode()));
                data.put("travel_mode_other",timeline.getTransportMode().equals("96")?timeline.getTransportModeText():"");
                data.put("notravel_reason", JSONObject.NULL);
                // Yes/no flags use the survey coding of 1 for yes and 2 for no.
                data.put("islast_stop_home", timeline.isLastStop() ? 1 : 2);
                data.put("at_home", timeline.isActivityHome() ? 1 : 2);
                data.put("travel_with_hh", CommonUtil.isEmpty(timeline.getTravelWithHh())?JSONObject.NULL : Integer.parseInt(timeline.getTravelWithHh()));
                data.put("travel_with_nonhh", CommonUtil.isEmpty(timeline.getTravelWithNonhh())?JSONObject.NULL : Integer.parseInt(timeline.getTravelWithNonhh()));
                // A stored 1 is sent as 1 and a stored 0 as 2; any other value, such as -1, is
                // sent as JSON null.
                data.put("is_pay_parking", timeline.getIsPayParking() == 1 ? timeline.getIsPayParking() : timeline.getIsPayParking() == 0 ? 2 : JSONObject.NULL);
                // The cost is sent only when parking was paid. The int cast drops any fraction, so
                // 4.75 becomes 4.
                data.put("parking_cost", timeline.getIsPayParking() == 1 ? (int) timeline.getParkingCost() : JSONObject.NULL);
                data.put("gpsdevice_status", timeline.getGpsdeviceStatus());
                data.put("gpspermission_status", timeline.getGpspermissionStatus());
                data.put("app_platform", "Android " + Build.MANUFACTURER + " : " + Build.MODEL +" : " + Build.VERSION.SDK_INT);
                data.put("app_version", "1.2");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(TAG, "getData: " + data.toString());
            Log.e(TAG, "getData: " + timelineArrayList.size());

            // Asynchronous: getData returns at once, and the callbacks below decide whether to go
            // on to the next stop or arm the alarm.
            ApiRequest.getInstance(CVSApplication.getInstance(), sqLiteDatabase)
                    .createJsonBodyRequest(ApiRequest.SAVE_STOP, data.toString(), null)
                    .executeInBackground(new HttpCallback() {
                        @Override
                        public void onHttpStart(int requestCode, HttpRequest request) {

                        }

                        @Override
                        public void onHttpSuccess(int requestCode, HttpRequest request, HttpResponse response) {
                            ResponseData responseData;
                            Log.d(TAG, "timelineArrayList : onHttpSuccess: "+ response.getData().toString());
                            Log.d(TAG, "timelineArrayList : onHttpSuccess() called ");
                            // The HTTP layer places its parsed result in response data as a
                            // ResponseData.
                            responseData = (ResponseData) response.getData();

                            // The stop is marked synced only when the result is "data". Any other
                            // result, or a row that was not updated, leaves it unsynced for the
                            // next alarm.
                            if(responseData.getResult().equalsIgnoreCase("data")) {
                                Log.e(TAG, "onHttpSuccess: data "+ responseData.getId());
                                // Storing the server id means a later resend of this stop updates
                                // the server record instead of creating a new one.
                                timeline.setServerId(Long.parseLong(responseData.getId()));
                                timeline.setSynced(true);
                                // The returned row count decides what comes next. The stop is only
                                // left out of the next read after the synced flag is written. If
                                // no row changed, calling getData again would post the same stop
                                // at once, so that case waits for the alarm.
                                long affectedRow = timeline.updateIntoDatabase(sqLiteDatabase, true);

                                MyLog.log(TAG+"--getData: stopId " + timeline.get_id() +"-server response Id-"+responseData.getId());
                                Log.e(TAG, "onHttpSuccess:affected row-- " +affectedRow);
                                if(affectedRow> 0){
                                    // Continue with the next unsynced stop
                                    getData();
                                    // Returning here skips the alarm; the alarm is only armed once
                                    // the chain of uploads stops.
                                    return;
                                }
                            }
                            scheduleNextUpdate();

                        }

                        @Override
                        public void onHttpError(int requestCode, HttpRequest request, Exception ex) {
                            MyLog.log(TAG+"--getData: stopId " + timeline.get_id() +"-server error");
                            // A failed or cancelled request leaves the stop unsynced, and it is
                            // sent again at the next alarm.
                            scheduleNextUpdate();
                        }

                        @Override
                        public void onHttpCancelled(int requestCode, HttpRequest request) {
                            MyLog.log(TAG+"--getData: stopId " + timeline.get_id() +"-server timeout");
                            scheduleNextUpdate();
                        }
                    });

        }
        else{
            Log.e(TAG, "getData: return");
            // An empty queue still arms the alarm, so new stops are picked up on the next
            // 15-minute poll.
            scheduleNextUpdate();
        }
    }

    /**
     * Turns the saved survey, parsed from the "json" preference, into one flat JSON object keyed
     * by question id, adds the school and work reasons kept in preferences, and posts it. The
     * reply alone sets "que_send_to_server"; failures only log, so the next start command tries
     * again.
     */
    private void apiCallToSaveQuestions(){

        if(!CommonUtil.isEmpty(sharedPref.getString("json", ""))) {

            final ArrayList<SurveyQuestion> arrayList = SurveyEngine.getInstance()
                    .getQuestions(sharedPref.getString("json"));

            JSONObject jsonObject = new JSONObject();
            try {
                for (SurveyQuestion question : arrayList) {
                    // Multi-column answers are sent with ';' between items; for items "1", "3" and
                    // "5" the value becomes "1;3;5".
                    if(question.getQuestionType().equalsIgnoreCase("multi-colum1")||question.getQuestionType().equalsIgnoreCase("multi-colum2")||question.getQuestionType().equalsIgnoreCase("multi-colum3")){
                    Log.e(TAG, "apiCallToSaveQuestions:SurveyQuestion of multicol " + question.getId() + question.getAnswerCode());

                        StringBuilder multi = new StringBuilder();
                        List<String> multiList = BaseQuestionFragment.generateList(question.getAnswerCode(), ",");
                        for (String singleString: multiList) {
                            // The builder is empty only before the first item, so no separator
                            // goes before the first item.
                            if(!CommonUtil.isEmpty(multi)){
                                multi.append(";");
                                Log.e(TAG, "apiCallToSaveQuestions: " +multi.toString());
                            }
                            Log.e(TAG, "apiCallToSaveQuestions: " +multi.toString()+"---"+singleString);
                            multi.append(singleString);
                            Log.e(TAG, "apiCallToSaveQuestions: " +multi.toString()+"---"+singleString);
                        }
                       jsonObject.put(question.getId(), multi.toString());
                    }else {
                        jsonObject.put(question.getId(), question.getAnswerCode());
                    }
                    // STUDENT_STATUS_OTHER is always sent with the status: it holds the answer
                    // text for code "96" and is empty otherwise.
                    if (question.getId().equalsIgnoreCase("STUDENT_STATUS")) {
                        if (question.getAnswerCode().equalsIgnoreCase("96")) {
                            jsonObject.put("STUDENT_STATUS_OTHER", question.getAnswerText());
                        } else {
                            jsonObject.put("STUDENT_STATUS_OTHER", "");
                        }
                    }
                    // Codes and texts are walked by the same index. For codes "1","96" and texts
                    // "A","B", the first pass puts "" and the second puts "B" and stops. With no
                    // codes, RACE_OTHER is not added.
                    if (question.getId().equalsIgnoreCase("RACE")) {
                        List<String> race = BaseQuestionFragment.generateList(question.getAnswerCode(), ",");
                        List<String> raceText = BaseQuestionFragment.generateList(question.getAnswerText(), ", ");
                        for (int i = 0; i < race.size(); i++) {
                            if (race.get(i).equalsIgnoreCase("96")) {
                                jsonObject.put("RACE_OTHER", raceText.get(i));
                                break;
                            } else {
                                jsonObject.put("RACE_OTHER", "");
                            }
                        }
                    }

                }
                jsonObject.put("email", sharedPref.getString("user"));
                // A stored value of 0 or below, including the -1 returned when nothing is stored,
                // is sent as JSON null.
                jsonObject.put("reason_notattend_school", sharedPref.getInt("reason_notattend_school", -1) > 0 ? sharedPref.getInt("reason_notattend_school", -1) : JSONObject.NULL);
                jsonObject.put("reason_notattend_school_other", sharedPref.getString("reason_notattend_school_other"));
                jsonObject.put("reason_notattend_work", sharedPref.getInt("reason_notattend_work", -1) > 0 ? sharedPref.getInt("reason_notattend_work", -1) : JSONObject.NULL);
                jsonObject.put("reason_notattend_work_other", sharedPref.getString("reason_notattend_work_other"));
                // Once the server has returned an id, it is sent back so the resend updates that
                // record.
                if(!CommonUtil.isEmpty(sharedPref.getString("que_server_id",""))){
                    jsonObject.put("id", Long.parseLong(sharedPref.getString("que_server_id")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(TAG, "onCreate: " + jsonObject.toString());

            ApiRequest.getInstance(CVSApplication.getInstance(), sqLiteDatabase)
                    .createJsonBodyRequest(ApiRequest.DEMOGRAPHIC_QUE, jsonObject.toString(), null)
                    .executeInBackground(new HttpCallback() {
                        @Override
                        public void onHttpStart(int requestCode, HttpRequest request) {
                            Log.e(TAG, "apiCallToSaveQuestions : onHttpStart() called ");
                        }

                        @Override
                        public void onHttpSuccess(int requestCode, HttpRequest request, HttpResponse response) {

                            Log.e(TAG, "apiCallToSaveQuestions : onHttpSuccess() called ");
                            ResponseData responseData = (ResponseData) response.getData();

                            // Only a "data" result counts as sent; any other is posted again on
                            // the next start.
                            if("data".equalsIgnoreCase(responseData.getResult())) {
                                // Setting the flag stops the post on later start commands; the id
                                // saved here is sent with any later post.
                                sharedPref.setBoolean("que_send_to_server", true);
                                sharedPref.setString("que_server_id", responseData.getId());
                            }
                            Log.e(TAG, "apiCallToSaveQuestions onHttpSuccess: "+responseData.getId());

                        }

                        @Override
                        public void onHttpError(int requestCode, HttpRequest request, Exception ex) {
                            // The flag stays unset, so the answers are posted again on the next
                            // start command.
                            Log.e(TAG, "apiCallToSaveQuestions : onHttpError() called "+ex.getLocalizedMessage());
                        }

                        @Override
                        public void onHttpCancelled(int requestCode, HttpRequest request) {
                            Log.e(TAG, "apiCallToSaveQuestions : onHttpCancelled() called ");
                        }
                    });
        }else {
            // With no saved survey JSON, nothing is sent and the flag stays unset, so every start
            // command checks again.
            Log.e(TAG, "apiCallToSaveQuestions: return");
        }

    }

}
