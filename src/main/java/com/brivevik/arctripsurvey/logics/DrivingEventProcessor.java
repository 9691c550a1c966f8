/*
 * Turns a stream of location samples into a timeline of driving events (stopped, running,
 * accelerating, decelerating, turning) and stores them in SQLite. processDrivingEvent keeps the
 * open event in static state. It extends that event while each sample still fits its kind, and
 * otherwise saves it and starts a new one through createNewEvent, whose start point is the
 * previous event's end. While a turn is open, closed events are held in cachedEvents, and when the
 * turn ends either the turn or those held events are written. getAvgAccDeacc reads saved events
 * back and averages their speed change per second. All methods are static and synchronized on the
 * class, so samples are processed one at a time.
 */
package com.brivevik.arctripsurvey.logics;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivevik.arctripsurvey.models.DrivingEvent;
import com.brivevik.arctripsurvey.models.LocationData;
import com.brivevik.arctripsurvey.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DrivingEventProcessor {
    public final static String RUNNING = "Running";
    public final static String STOPPED = "Stopped";
    public final static String BREAKING = "Breaking";
    public final static String ACCELERATE = "Accelerate";
    public final static String DEACCELERATE = "Deaccelerate";
    public final static String HARD_DEACCELERATE = "Hard Breaking";
    public final static String HARD_ACCELERATE = "Hard Accelerate";
    public final static String SPEEDING = "Speeding";
    public final static String SHARP_TURN = "Sharp Turn";
    public final static String TURN = "Turn";

    /**
     * SimpleDateFormat is not thread-safe; in this class sdfTimeSecsDebug is used only inside
     * synchronized methods, for debug logging of sample times.
     */
    public static SimpleDateFormat sdfTimeMin = new SimpleDateFormat("yyyyMMddHHmm");
    public static SimpleDateFormat sdfTimeMinDebug = new SimpleDateFormat("yyyyMMdd HHmm");
    public static SimpleDateFormat sdfTimeSecsDebug = new SimpleDateFormat("yyyyMMdd HHmm ss");
    public static SimpleDateFormat sdfTimeMinDisp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat sdfTimeSecDisp;
    public static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");

    /**
     * Speed thresholds are compared with speeds converted to mph, and EXPIRE_OLD_EVENT with
     * timestamp differences in milliseconds.
     */
    private static double MIN_RUNNING_SPEED = 1.1363636363636365;
    private static double START_DRIVING_SPEED = 3.0;
    private static double EXPIRE_OLD_EVENT = 30*1000;       //30 sec
    private static double MIN_SPEED_ACC_DEACC = MIN_RUNNING_SPEED;

    /**
     * The bearing thresholds differ in scope: TURNSTART is compared with the bearing change
     * between two samples, and TURNFINAL with the change summed over a whole turn. The speed
     * thresholds are compared with the signed mph change between consecutive samples.
     */
    public static double BEARING_DIFF_TURNSTART = 999;
    public static double BEARING_DIFF_TURNFINAL = 999;
    public static double SPEED_CHANGE_ACC_MPH = 1;
    public static double SPEED_CHANGE_DEACC_MPH = -1;

    /**
     * The open event, which later samples extend or close. It is loaded lazily from the database
     * on the first call.
     */
    private static DrivingEvent drivingEvent;

    //variable for turn detection
    private static DrivingEvent beforeTurnEvent;
    /**
     * A non-null turnEvent means a turn is in progress. beforeTurnEvent is a copy of the event
     * open when the turn began, turnDegree sums bearing changes during the turn, and cachedEvents
     * holds events closed while the turn was open.
     */
    private static DrivingEvent turnEvent;
    private static double turnDegree;
    private static ArrayList<DrivingEvent> cachedEvents = new ArrayList<>();

    // builds a new event that starts where the previous one ended (or at the location if there is none)
    private static synchronized DrivingEvent createNewEvent(SQLiteDatabase db, DrivingEvent de, LocationData locationData, String eventName) {
        String logTag = "TESTV";
        Log.d(logTag, "createNewEvent: state : " + eventName + " : " + DrivingEventProcessor.sdfTimeSecsDebug.format(new Date(locationData.getTimestamp())));
        DrivingEvent event = new DrivingEvent();
        event.setEventname(eventName);
        event.setTimelineid(locationData.getTimelineid());

        event.setTimestampEnd(locationData.getTimestamp());
        // Each start field copies the previous event's end, so consecutive events join without
        // gaps. With no previous event, start equals end and the event has zero length.
        event.setTimestampStart(de != null ? de.getTimestampEnd() : locationData.getTimestamp());

        event.setAccuracyEnd(locationData.getAccuracy());
        event.setAccuracyStart(de != null ? de.getAccuracyEnd() : locationData.getAccuracy());

        event.setBearingEnd(locationData.getBearing());
        event.setBearingStart(de != null ? de.getBearingEnd() : locationData.getBearing());

        event.setSpeedEnd(locationData.getSpeed());
        event.setSpeedStart(de != null ? de.getSpeedEnd() : locationData.getSpeed());

        event.setLatitudeEnd(locationData.getLatitude());
        event.setLongitudeEnd(locationData.getLongitude());
        event.setLatitudeStart(de != null ? de.getLatitudeEnd() : locationData.getLatitude());
        event.setLongitudeStart(de != null ? de.getLongitudeEnd() : locationData.getLongitude());

        event.setAltitudeEnd(locationData.getAltitude());
        event.setAltitudeStart(de != null ? de.getAltitudeEnd() : locationData.getAltitude());

        return event;
    }

    /**
     * Moves only the end fields to the sample; the start stays, so the event grows to cover the
     * new sample.
     */
    private static synchronized void updateEventEndPoint(DrivingEvent event, LocationData locationData) {
        event.setTimestampEnd(locationData.getTimestamp());
        event.setLatitudeEnd(locationData.getLatitude());
        event.setLongitudeEnd(locationData.getLongitude());
        event.setAltitudeEnd(locationData.getAltitude());
        event.setBearingEnd(locationData.getBearing());
        event.setSpeedEnd(locationData.getSpeed());
        event.setAccuracyEnd(locationData.getAccuracy());
    }

    /**
     * Feeds one location sample into the event state machine. The turn, acceleration and
     * stop/running blocks run in that order, and each can replace drivingEvent before the next one
     * reads it.
     */
    public static synchronized void processDrivingEvent(LocationData locationData, SQLiteDatabase db) {
        double timeDiff;
        double speedDiffMph;
        double locationSpeed;
        double firstLocationSpeed;
        double secondLocationSpeed;
        double beadingDiff;
        boolean newEvent;
        String logTag = "TESTV";

        // Loading the latest stored event lets a restarted process continue the existing timeline
        // instead of starting a fresh one.
        drivingEvent = drivingEvent != null ? drivingEvent : DrivingEvent.getLastEvent(db, System.currentTimeMillis());
        if (locationData != null) {
            Log.d(logTag, "\n\nprocessDrivingEvent: timestamp : " + locationData.getTimestamp() + ":" + DrivingEventProcessor.sdfTimeSecsDebug.format(new Date(locationData.getTimestamp())));
            if (drivingEvent != null) {
                // beadingDiff below folds the raw bearing difference into 0..180 degrees. For
                // example, bearings 350 and 10 give |10-350| = 340, then 340-180 = 160, then
                // 180-160 = 20.
                Log.d(logTag, "processDrivingEvent: drivingEvent not null && locationData not null: " + drivingEvent.get_id() + ":" + locationData.get_id());

                // **************** detecting turns *****************
                beadingDiff = 180 - Math.abs(Math.abs(locationData.getBearing() - drivingEvent.getBearingEnd()) - 180);
                // Milliseconds since the open event ended.
                timeDiff = locationData.getTimestamp() - drivingEvent.getTimestampEnd();
                locationSpeed = CommonUtil.convertMeterSecToMph(locationData.getSpeed());
                firstLocationSpeed = CommonUtil.convertMeterSecToMph(drivingEvent.getSpeedStart());
                secondLocationSpeed = CommonUtil.convertMeterSecToMph(drivingEvent.getSpeedEnd());
                // Signed change since the open event's end, positive when speeding up.
                speedDiffMph = CommonUtil.convertMeterSecToMph(locationData.getSpeed() - drivingEvent.getSpeedEnd());

                Log.d(logTag, String.format("processDrivingEvent locationSpeed: %.2f timeDiff: %s, speedDiff: %.2f, beadingDiff: %.2f", locationSpeed, CommonUtil.getTotalTime((long) timeDiff), speedDiffMph, beadingDiff));

                newEvent = false;

                // If the gap reaches 30000 ms, the turn and acceleration blocks are skipped and
                // only the stop/running block handles the sample.
                if (timeDiff < EXPIRE_OLD_EVENT) {
                    double runningSpeed = MIN_RUNNING_SPEED;
                    if (drivingEvent.getEventname().equals(STOPPED)) {
                        // Hysteresis: leaving STOPPED needs START_DRIVING_SPEED, while other
                        // states count as moving above MIN_RUNNING_SPEED.
                        runningSpeed = START_DRIVING_SPEED;
                    }

                    if (beadingDiff > BEARING_DIFF_TURNSTART && (secondLocationSpeed > runningSpeed || locationSpeed > runningSpeed)) {
                        if (turnEvent == null) {
                            beforeTurnEvent = new DrivingEvent();
                            // A snapshot is kept because drivingEvent may be extended or replaced
                            // while the turn is open.
                            beforeTurnEvent.clone(drivingEvent);// clone new object

                            turnEvent = createNewEvent(db, drivingEvent, locationData, TURN);
                            Log.d(logTag, String.format("processDrivingEvent tun start: %s", locationData.getBearing()));

                            turnDegree =  beadingDiff;
                        } else {
                            turnEvent.setBearingEnd(locationData.getBearing());
                            turnDegree +=  beadingDiff;
                            // Later samples in the turn add their bearing change and stretch the
                            // turn to the newest sample.
                            updateEventEndPoint(turnEvent, locationData);
                            Log.d(logTag, String.format("processDrivingEvent turn update: %s", turnEvent == null ? "null" : turnEvent.getBearingEnd()));
                        }
                    } else if (turnEvent != null) {

                        // The turn has ended. It is kept only if the summed bearing change beyond
                        // the final threshold.
                        if (turnDegree > BEARING_DIFF_TURNFINAL) {
                            beforeTurnEvent.insertIntoDatabase(db, false);
                            // Storing the returned id means the turn, now the open event, is later
                            // updated rather than inserted again.
                            turnEvent.set_id(turnEvent.insertIntoDatabase(db, false));
                            drivingEvent = turnEvent;
                            Log.d(logTag, String.format("processDrivingEvent tun completed: %.2f", turnDegree));

                        } else {
                            // Not a real turn, so the events closed during it are written as they
                            // were.
                            for (DrivingEvent event: cachedEvents) {
                                event.insertIntoDatabase(db, false);
                            }

                            Log.d(logTag, String.format("processDrivingEvent tun not: %.2f", turnDegree));
                        }

                        // The turn state is reset on both outcomes, so the next sharp bearing
                        // change starts a fresh turn.
                        cachedEvents.clear();
                        beforeTurnEvent = null;
                        turnEvent = null;
                        turnDegree = 0;
                    }
                }


                // ****************** dealing a acc and deacc events ******************
                if (timeDiff < EXPIRE_OLD_EVENT) {
                    // An ongoing acceleration or deceleration is extended while the change keeps
                    // its direction past the threshold, for example an ACCELERATE event followed
                    // by a 1.5 mph rise.
                    if ((drivingEvent.getEventname().equals(DEACCELERATE) && speedDiffMph < SPEED_CHANGE_DEACC_MPH) ||
                            (drivingEvent.getEventname().equals(ACCELERATE) && speedDiffMph > SPEED_CHANGE_ACC_MPH)) {
                        Log.d(logTag, String.format("processDrivingEvent update acc/deacc: %.2f", speedDiffMph));
                        updateEventEndPoint(drivingEvent, locationData);

                        newEvent = true;
                    } else if (secondLocationSpeed > MIN_SPEED_ACC_DEACC && locationSpeed > MIN_SPEED_ACC_DEACC &&
                            ((speedDiffMph > SPEED_CHANGE_ACC_MPH) || (speedDiffMph < SPEED_CHANGE_DEACC_MPH))) {

                        // A new acceleration or deceleration needs both consecutive speeds above
                        // the minimum. For example, 20 then 22 mph gives +2 and an ACCELERATE
                        // event, while 0.5 then 3 mph gives none.
                        Log.d(logTag, String.format("processDrivingEvent new acc/deacc: %.2f", speedDiffMph));
                        // The closed event is held while a turn is open, inserted if it has no id
                        // (-1), and updated otherwise.
                        if (turnEvent != null) {
                            cachedEvents.add(drivingEvent);
                        } else if (drivingEvent.get_id() == -1) {
                            drivingEvent.insertIntoDatabase(db, false);
                        } else {
                            drivingEvent.updateIntoDatabase(db, false);
                        }

                        drivingEvent = createNewEvent(db, drivingEvent, locationData, speedDiffMph > 0 ? ACCELERATE : DEACCELERATE);

                        newEvent = true;
                    }
                }

                // Runs when the gap expired or neither acceleration branch matched. A finished
                // ACCELERATE or DEACCELERATE event therefore ends up in the final branch and is
                // replaced by RUNNING or STOPPED.
                if (timeDiff >= EXPIRE_OLD_EVENT || !newEvent) {
                    newEvent = false;
                    double runningSpeed = MIN_RUNNING_SPEED;
                    if (drivingEvent.getEventname().equals(STOPPED)) {
                        runningSpeed = START_DRIVING_SPEED;
                    }
                    // STOPPED is extended below START_DRIVING_SPEED and RUNNING at or above
                    // MIN_RUNNING_SPEED; any other case closes the event.
                    if (drivingEvent.getEventname().equals(STOPPED) && (locationSpeed < runningSpeed)) {
                        updateEventEndPoint(drivingEvent, locationData);
                    }else if(drivingEvent.getEventname().equals(RUNNING) && (locationSpeed >= MIN_RUNNING_SPEED)) {
                        Log.d("TESTS", String.format("processDrivingEvent update running: %.2f", locationSpeed));
                        updateEventEndPoint(drivingEvent, locationData);
                    }else {
                        Log.d(logTag, String.format("processDrivingEvent create stop-running: %.2f", locationSpeed));

                        if (turnEvent != null) {
                            cachedEvents.add(drivingEvent);
                        } else if (drivingEvent.get_id() == -1) {
                            drivingEvent.insertIntoDatabase(db, false);
                        } else {
                            drivingEvent.updateIntoDatabase(db, false);
                        }

                        // A speed exactly equal to MIN_RUNNING_SPEED starts STOPPED here, even
                        // though RUNNING keeps extending at that same speed.
                        drivingEvent = createNewEvent(db, drivingEvent, locationData, locationSpeed > MIN_RUNNING_SPEED ? RUNNING : STOPPED);
                    }
                }
            } else {
                // First sample with no stored event: it opens ACCELERATE above
                // START_DRIVING_SPEED, or STOPPED otherwise. The event stays in memory until a
                // later sample closes it.
                drivingEvent = createNewEvent(db, null, locationData,
                        CommonUtil.convertMeterSecToMph(locationData.getSpeed()) > START_DRIVING_SPEED ? ACCELERATE : STOPPED);
                Log.d(logTag, String.format("processDrivingEvent: first event : %.2f", CommonUtil.convertMeterSecToMph(locationData.getSpeed())));
            }
        } else {
            Log.d(logTag, "processDrivingEvent: locationData is null");
        }

    }

    /**
     * Averages the speed change rate, in mph per second, of the acceleration and deceleration
     * events stored between startTime and endTime. Only the combined rate is returned; the
     * separate rates are logged.
     */
    public static synchronized double getAvgAccDeacc(SQLiteDatabase db, long startTime, long endTime) {
        String logTag = "TESTV";

        double acc = 0;
        double deAcc = 0;
        // Starting both durations at 1 ms keeps every divisor non-zero when no events match.
        double accTime = 1;
        double deAccTime = 1;
        for (DrivingEvent drivingEvent : DrivingEvent.readAllFromTimestamp(db, startTime, endTime)) {
            long timeDiff = drivingEvent.getTimestampEnd() - drivingEvent.getTimestampStart();
            switch (drivingEvent.getEventname()) {
                case DEACCELERATE:
                    // Deceleration is summed as a positive drop, so acceleration and deceleration
                    // add together in the combined average.
                    deAcc += CommonUtil.convertMeterSecToMph(drivingEvent.getSpeedStart()) - CommonUtil.convertMeterSecToMph(drivingEvent.getSpeedEnd());
                    deAccTime += timeDiff;
                    break;
                case ACCELERATE:
                    acc += CommonUtil.convertMeterSecToMph(drivingEvent.getSpeedEnd()) - CommonUtil.convertMeterSecToMph(drivingEvent.getSpeedStart());
                    accTime += timeDiff;
                    break;
            }
        }
        // Durations are in milliseconds, hence the division by 1000. For example, one ACCELERATE
        // event from 10 to 20 mph over 4000 ms gives 10 / 4.001, about 2.5 for acceleration, and
        // 10 / 4.002 for the combined rate.
        double averageAcccDeacc = (acc + deAcc) / ((accTime + deAccTime) / 1000);
        double averageAcceleration = acc / (accTime / 1000);
        double averageDeacceleration = deAcc / (deAccTime / 1000);

        Log.v(logTag, "averageAcceleration(mph/s): " + String.format("%.2f", averageAcceleration));
        Log.v(logTag, "averageDeacceleration(mph/s): " + String.format("%.2f", averageDeacceleration));
        Log.v(logTag, "averageAcccDeacc(mph/s): " + String.format("%.2f", averageAcccDeacc));
        return averageAcccDeacc;
    }
}
