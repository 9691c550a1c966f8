/*
 * Receives the activity recognition results that the system delivers as service start intents.
 * Each detection the recognizer is confident about is stored as a MyActivity row with its time.
 * Every stored row also schedules a timeline rebuild one minute later on a Timer owned by this
 * instance, and destroying the service cancels any rebuild still pending. Because the service is
 * sticky, the system may restart it after killing it.
 */
package com.brivevik.arctripsurvey.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.logics.TimelineBuilder;
import com.brivevik.arctripsurvey.models.MyActivity;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityReceiverService extends Service {

    private static SimpleDateFormat sdfTimeMinDebug = new SimpleDateFormat("yyyyMMdd HHmm");
    private static SimpleDateFormat sdfTimeSecsDebug = new SimpleDateFormat("yyyyMMdd HHmm ss");
    private static SparseArray<String> mapEvent = new SparseArray<>();

    long lastProcessTime = 0;

    // One timer thread for all the rebuilds this service schedules; cancelled when it is destroyed.
    private final Timer timer = new Timer();

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        // Start intents that carry no recognition result are ignored, but the service still asks
        // to be kept sticky.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult activityRecognitionResult = ActivityRecognitionResult.extractResult(intent);
            List<DetectedActivity> detectedActivities = activityRecognitionResult.getProbableActivities();
            handleDetectedActivities(detectedActivities);
        }

        return START_STICKY;
    }

    private void handleDetectedActivities(List<DetectedActivity> probableActivities) {

        // One timestamp is taken per result, so every activity stored from the same batch gets the
        // same time and tag.
        long currentTime = System.currentTimeMillis();

        for (DetectedActivity activity : probableActivities) {

            Log.v("TESTV", activity.getConfidence() + " - " + MyActivity.getActivityName(activity.getType()));

            // Only confidences of 75 or more pass. For example, WALKING at 80 and STILL at 20
            // stores just the walking row, while an activity at exactly 74 stores nothing.
            if (activity.getConfidence() > 74) {

                // Activity types that MyActivity has no name for are skipped, even when their
                // confidence is high.
                if (MyActivity.getActivityName(activity.getType()) != null) {

                    MyActivity myActivity = new MyActivity();

                    myActivity.setConfidence(activity.getConfidence());
                    myActivity.setName(MyActivity.getActivityName(activity.getType()));
                    myActivity.setTime(currentTime);
                    myActivity.setTag(sdfTimeSecsDebug.format(new Date(currentTime)));

                    // The insert runs while this log message is being built, so removing the log
                    // line would also remove the database write.
                    Log.v("TESTV", "epoch ActivityReceiverService-Inserted: " + myActivity.insertIntoDatabase(CVSApplication.getInstance().getDatabase(), false) + "-" + myActivity.getName() + " " + myActivity.getTime());


                    // Each stored activity schedules its own timeline rebuild one minute later on
                    // the service's timer, using the time at which the timer fires.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            TimelineBuilder.getInstance().buildTimeline(System.currentTimeMillis(), false);
                        }
                    }, 60 * 1000);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling discards rebuilds that have not fired yet, so no timeline build runs after
        // the service is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
