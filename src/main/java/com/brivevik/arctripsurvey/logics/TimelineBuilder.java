/*
 * Turns activity-recognition records saved in the database into a timeline of activity rows, at
 * most once per clock minute. buildTimeline reads the records of the minute just ended. It then
 * extends or splits the newest timeline row at a 03:00 day boundary, and folds short, nearly
 * stationary movement rows into stops. When the activity type changes, it inserts a new row.
 * Outside a trip, a new row triggers an asynchronous Places lookup through findNearbyPlaces and,
 * when location permission and GPS are on, a one-shot location service. The singleton's isRunning
 * and lastRuntime fields gate the calls.
 */
package com.brivevik.arctripsurvey.logics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.models.LikelyPlaces;
import com.brivevik.arctripsurvey.models.MyActivity;
import com.brivevik.arctripsurvey.models.MyLog;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.services.LocationOnceService;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Single shared builder holding the Places client and the per-minute run guard; the private
 * constructor makes getInstance the only way to obtain it.
 */
public class TimelineBuilder {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    public static TimelineBuilder instance;
    private PlacesClient placesClient;
    /**
     * Set while a build is in progress; a call that sees it true returns at once.
     */
    private boolean isRunning;
    /**
     * Minute-aligned time of the last accepted run; starting at 0 lets the first call through.
     */
    private long lastRuntime;
    /**
     * Shared formatters for log output; sdfTimeSecsDebug also produces the formatted start and end
     * strings stored on timeline rows.
     */
    private static SimpleDateFormat sdfTimeMinDebug = new SimpleDateFormat("yyyyMMdd HHmm");
    private static SimpleDateFormat sdfTimeSecsDebug = new SimpleDateFormat("yyyyMMdd HHmm ss");


    public static TimelineBuilder getInstance() {
        if (instance == null) {
            instance = new TimelineBuilder();
        }
        return instance;
    }

    /**
     * Creates the Places client from the application context so findNearbyPlaces can reuse one
     * client for every lookup.
     */
    private TimelineBuilder() {
        lastRuntime = 0;
        isRunning = false;
        placesClient = Places.createClient(CVSApplication.getInstance());
    }

    /**
     * pCurrentTime is epoch milliseconds; pTrip true still builds the timeline but suppresses the
     * place lookup and the location service for a new row.
     */
    public synchronized void  buildTimeline(long pCurrentTime, boolean pTrip) {
        Log.v("TESTV", "buildTimeline start");
        // Floors to the start of the minute, e.g. 125300 ms becomes 120000 ms, so every call
        // within one minute maps to the same value.
        long currentTime = pCurrentTime -pCurrentTime % 60000L;
        // Rejects a second call in the same minute: with lastRuntime 120000 and currentTime 120000
        // the difference is 0, which is under 60000, so nothing runs.
        if (isRunning || (currentTime - lastRuntime < 60000L)) {
            return;
        }
        isRunning = true;
        lastRuntime = currentTime;
        SQLiteDatabase db = CVSApplication.getInstance().getDatabase();
        // The records examined are those between the previous minute mark and currentTime.
        long lastTime = currentTime - 60000L;
        Log.v("TESTV", "currentTime: " + currentTime + ", " + sdfTimeSecsDebug.format(new Date(currentTime)));
        Log.v("TESTV", "lastTime: " + lastTime + ", " + sdfTimeSecsDebug.format(new Date(lastTime)));
        ArrayList<MyActivity> allActivities = MyActivity.readAllFromDatabaseBetween(db, lastTime, currentTime);

        // With no records in the minute all six flags start true, so no type change is detected.
        // currentActivityTime stays 0, and the last row is neither extended nor replaced; an empty
        // minute changes nothing.
        boolean inVehicle = allActivities.size() == 0;
        boolean onBicycle = allActivities.size() == 0;
        boolean running = allActivities.size() == 0;
        boolean onFoot = allActivities.size() == 0;
        boolean walking = allActivities.size() == 0;
        boolean still = allActivities.size() == 0;
        long currentActivityTime = 0;

        // Several flags can become true in one minute; currentActivityTime is taken from the first
        // record returned, not from the latest one.
        for (int i=0; i<allActivities.size(); ++i) {
            MyActivity myActivity = allActivities.get(i);
            if (myActivity.getName().equals("IN_VEHICLE")) {
                inVehicle = true;
            } else if (myActivity.getName().equals("ON_BICYCLE")) {
                onBicycle= true;
            } else if (myActivity.getName().equals("RUNNING")) {
                running = true;
            } else if (myActivity.getName().equals("ON_FOOT")) {
                onFoot= true;
            } else if (myActivity.getName().equals("WALKING")) {
                walking= true;
            } else if (myActivity.getName().equals("STILL")) {
                still= true;
            } else {
                Log.v("TESTV", "Invalid activity - " + myActivity.getName());
            }
            if (i == 0) {
                currentActivityTime = myActivity.getTime();
            }
            Log.v("TESTV", "Activity Loop - " + sdfTimeSecsDebug.format(new Date(myActivity.getTime())) + " - " + myActivity.getName());
        }

        // Element 0 is treated as the newest timeline row and element 1 as the one before it;
        // either may be absent.
        ArrayList<MyTimeline> last2Activity = MyTimeline.readLast2FromDatabase(db);
        MyTimeline lastActivy = null;
        MyTimeline prevlastActivity = null;

        if (last2Activity.size() > 0) {
            lastActivy = last2Activity.get(0);
            prevlastActivity = last2Activity.size() > 1 ? last2Activity.get(1) : null;
        }

        // HHmmss strings are fixed-width and zero-padded, so the string comparisons against
        // "030000" below order times correctly.
        SimpleDateFormat sdfDateOnly = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfTimeSecs = new SimpleDateFormat("yyyyMMdd HHmmss");
        SimpleDateFormat sdfTimeOnly = new SimpleDateFormat("HHmmss");
        boolean createNewActivity = false;
        if (lastActivy != null) {
            // The newest row is only extended or split when this minute produced at least one
            // record.
            if (currentActivityTime > 0) {
                String lastTimelineDateStr = sdfDateOnly.format(new Date(lastActivy.getEndTime()));
                String currentActivityDateStr = sdfDateOnly.format(new Date(currentActivityTime));
                String currentActivityTimeStr = sdfTimeOnly.format(new Date(currentActivityTime));
                String lastTimelineTimeStr = sdfTimeOnly.format(new Date(lastActivy.getEndTime()));
                Log.v("TESTV", "lastTimelineDateStr: " + lastTimelineDateStr);
                Log.v("TESTV", "currentActivityDateStr: " + currentActivityDateStr);
                // A day boundary at 03:00 was crossed: close the last timeline and continue it in a new one
                if (!lastTimelineDateStr.equalsIgnoreCase(currentActivityDateStr) && currentActivityTimeStr.compareTo("030000") > 0 || lastTimelineDateStr.equalsIgnoreCase(currentActivityDateStr) && lastTimelineTimeStr.compareTo("030000") < 0 && currentActivityTimeStr.compareTo("030000") > 0 ) {
                    // Example: the last row ended at 23:58 and the current record is at 03:01 on
                    // the next day; the dates differ and 030100 > 030000, so the row is split. At
                    // 01:00 on the next day the else branch would simply extend the row across
                    // midnight.
                    try {
                        // Closes the old row one second before the 03:00 boundary of the current
                        // record's day.
                        long lastTimelineEndTime = sdfTimeSecs.parse(currentActivityDateStr + " 025959").getTime();
                        lastActivy.setEndTime(lastTimelineEndTime);
                        lastActivy.setEndTimeFormatted(sdfTimeSecsDebug.format(new Date(lastTimelineEndTime)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    lastActivy.updateIntoDatabase(db,true);
                    Log.v("TESTV", "Update lastActivity end of day - " + lastActivy.get_id());
                    MyTimeline newTimeline = new MyTimeline();
                    try {
                        // A JSON round trip gives the continuation row every field that formatJson
                        // carries, including the device activity, before the fields below reset it
                        // as a new row.
                        newTimeline.parseJson(lastActivy.formatJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        long lastTimelineStartTime = sdfTimeSecs.parse(currentActivityDateStr + " 030000").getTime();
                        newTimeline.setStartTime(lastTimelineStartTime);
                        newTimeline.setEndTime(currentActivityTime);
                        newTimeline.setStartTimeFormatted(sdfTimeSecsDebug.format(new Date(lastTimelineStartTime)));
                        newTimeline.setEndTimeFormatted(sdfTimeSecsDebug.format(new Date(currentActivityTime)));
                        // Server id -1, stop sequence 0 and unsynced mark the copy as a new local
                        // row rather than the one already uploaded.
                        newTimeline.setServerId(-1);
                        newTimeline.setStopSequence(0);
                        newTimeline.setSynced(false);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Log.v("TESTV", "New activity start of day - " + lastActivy.get_id());
                    lastActivy = newTimeline;
                    // Clearing the previous row stops the merge check below from pairing the new
                    // continuation row with the row it was split from.
                    prevlastActivity = null;
                    // The database id returned by the insert is kept so later updates and the
                    // location service refer to the new row.
                    lastActivy.set_id(lastActivy.insertIntoDatabase(db,true));
                } else {
                    // Same-day case: the row is stretched to the current record and marked
                    // unsynced so the longer end time is uploaded again.
                    lastActivy.setEndTime(currentActivityTime);
                    lastActivy.setEndTimeFormatted(sdfTimeSecsDebug.format(new Date(currentActivityTime)));
                    lastActivy.setSynced(false);
                    lastActivy.updateIntoDatabase(db,true);
                    Log.v("TESTV", "Update lastActivity same day - " + lastActivy.get_id());
                }
            }

            // Maps the last row's activity to an index; an unrecognized name leaves -1, and no new
            // row is then created from a type change.
            int currentActivity = -1;
            switch (lastActivy.getDeviceActivity()) {
                case "STILL" :
                    currentActivity = 0;
                    break;
                case "WALKING" :
                    currentActivity = 1;
                    break;
                case "ON_FOOT" :
                    currentActivity = 2;
                    break;
                case "RUNNING" :
                    currentActivity = 3;
                    break;
                case "ON_BICYCLE" :
                    currentActivity = 4;
                    break;
                case "IN_VEHICLE" :
                    currentActivity = 5;
                    break;
                default:
                    break;
            }
            // A new row is needed when the last row's activity type did not occur in this minute,
            // e.g. last row WALKING and the minute had only STILL, so walking is false.
            switch (currentActivity) {
                case 0:
                    if (!still) {
                        createNewActivity = true;
                    }
                    break;
                case 1:
                    if (!walking) {
                        createNewActivity = true;
                    }
                    break;
                case 2:
                    if (!onFoot) {
                        createNewActivity = true;
                    }
                    break;
                case 3:
                    if (!running) {
                        createNewActivity = true;
                    }
                    break;
                case 4:
                    if (!onBicycle) {
                        createNewActivity = true;
                    }
                    break;
                case 5:
                    if (!inVehicle) {
                        createNewActivity = true;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // With no timeline rows yet, the first minute with any record starts the timeline.
            if (allActivities.size() > 0) {
                createNewActivity = true;
            }
        }

        if (createNewActivity) {
            // Priority when several types occurred: IN_VEHICLE, ON_BICYCLE, STILL, ON_FOOT,
            // RUNNING, WALKING; a minute with both WALKING and STILL yields STILL. The default
            // STILL applies when no flag is set, e.g. only unrecognized names were recorded.
            String deviceActivityName = "STILL";
            if (inVehicle) {
                deviceActivityName = "IN_VEHICLE";
            } else if (onBicycle) {
                deviceActivityName = "ON_BICYCLE";
            } else if (still) {
                deviceActivityName = "STILL";
            } else if (onFoot) {
                deviceActivityName = "ON_FOOT";
            } else if (running) {
                deviceActivityName = "RUNNING";
            } else if (walking) {
                deviceActivityName = "WALKING";
            }
            // First merge: a movement row that follows a stop, covers under 50 metres between its
            // start and end points and lasts under 300000 ms (5 minutes) is passed with that stop
            // to mergeToStill. If the new type is STILL as well, no row is created.
            if (prevlastActivity != null && lastActivy != null) {
                Log.v("TESTV", "lastTimeline: " + lastActivy.get_id() + ":" + lastActivy.getDeviceActivity());
                Log.v("TESTV", "prevlastTimeline: " + prevlastActivity.get_id() + ":" + prevlastActivity.getDeviceActivity());
                if (!lastActivy.getDeviceActivity().equals("STILL") && prevlastActivity.getDeviceActivity().equals("STILL")){
                    float[] results = new float[1];
                    Location.distanceBetween(lastActivy.getStartLat(), lastActivy.getStartLon(), lastActivy.getEndLat(), lastActivy.getEndLon(), results);
                    float distance = results[0];
                    if (distance < 50 && (lastActivy.getEndTime() - lastActivy.getStartTime() < 300000)) {
                        MyLog.log("mergeToStill 1 : " +prevlastActivity.get_id() +"," +lastActivy.get_id() + ", " + lastActivy.getStartLat() + "," + lastActivy.getStartLon() + ":" + lastActivy.getEndLat() + "," + lastActivy.getEndLon() + " Distance: " + distance);
                        MyTimeline.mergeToStill(db, prevlastActivity, lastActivy);
                        if (deviceActivityName.equals("STILL")) {
                            createNewActivity = false;
                        }
                    }
                }
            }

            // The new row starts at the first record of this minute unless the second merge below
            // moves the start back.
            long lastTimelineStartTime = currentActivityTime;
            // Second merge, only reached when the first did not cancel the new row. A movement row
            // whose start and end are under 50 metres apart, with no time limit, is deleted and
            // the new STILL row inherits its start time. A latitude of -1 marks unknown
            // coordinates and skips this.
            if (createNewActivity && lastActivy != null && !"STILL".equals(lastActivy.getDeviceActivity()) && deviceActivityName.equals("STILL") && lastActivy.getStartLat() != -1 && lastActivy.getEndLat() != -1) {
                float[] results = new float[1];
                Location.distanceBetween(lastActivy.getStartLat(), lastActivy.getStartLon(), lastActivy.getEndLat(), lastActivy.getEndLon(), results);
                float distance = results[0];
                if (distance < 50) {
                    MyLog.log("mergeToStill 2 : " + (prevlastActivity != null ? prevlastActivity.get_id() : "null") +"," +lastActivy.get_id() + ", " + lastActivy.getStartLat() + "," + lastActivy.getStartLon() + ":" + lastActivy.getEndLat() + "," + lastActivy.getEndLon() + " Distance: " + distance);
                    lastTimelineStartTime = lastActivy.getStartTime();
                    lastActivy.deleteFromDatabase(db,true);
                }
            }

            if (createNewActivity) {
                MyTimeline currentActivity = new MyTimeline();
                currentActivity.setStartTime(lastTimelineStartTime);
                currentActivity.setEndTime(currentActivityTime);
                currentActivity.setStartTimeFormatted(sdfTimeSecsDebug.format(new Date(lastTimelineStartTime)));
                currentActivity.setEndTimeFormatted(sdfTimeSecsDebug.format(new Date(currentActivityTime)));

                // Stop sequence counts the STILL rows since local midnight whose sequence is not
                // -9, e.g. two earlier stops, one of them -9, give 1. Milliseconds are already
                // zero because currentTime is minute-aligned.
                if (deviceActivityName.equalsIgnoreCase("STILL")) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(currentTime);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    long startOfDay = calendar.getTimeInMillis();

                    long currentStopSequence = 0;
                    ArrayList<MyTimeline> timelines = MyTimeline.readAllFromDatabase(db,startOfDay);
                    for (MyTimeline mytimeline : timelines) {
                        if (mytimeline.getDeviceActivity().equals("STILL") && mytimeline.getStopSequence() != -9) {
                            ++currentStopSequence;
                        }
                    }
                    currentActivity.setStopSequence(currentStopSequence);
                }

                // The runtime permission check only runs on API 23 and above. Below that,
                // permissionGranted stays false and the status is left unset, so the location
                // service is never started there.
                boolean permissionGranted = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (CVSApplication.getInstance().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        currentActivity.setGpspermissionStatus("Always");
                        permissionGranted = true;
                    } else {
                        currentActivity.setGpspermissionStatus("No Permission");
                    }
                }
                LocationManager lm = (LocationManager)CVSApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
                // The GPS provider state is recorded on the row whether or not permission was
                // granted.
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps_enabled) {
                    currentActivity.setGpsdeviceStatus("Device Location services enabled");
                } else {
                    currentActivity.setGpsdeviceStatus("Device Location services not enabled");
                }

                currentActivity.setDeviceActivity(deviceActivityName);
                // An id above 0 is treated as a successful insert; otherwise no lookup or location
                // service follows.
                long newStopId = currentActivity.insertIntoDatabase(db,true);
                currentActivity.set_id(newStopId);
                Log.v("TESTV", "New activity same day - " + currentActivity.get_id() + ":" + currentActivity.getDeviceActivity());

                if (newStopId > 0) {
                    if (!pTrip) {
                        findNearbyPlaces(currentActivity);
                    }
                    if (permissionGranted && gps_enabled && !pTrip) {
                        // Passes whether the new row is a stop, its id, and the previous row's id,
                        // or 0 when there was none.
                        LocationOnceService.startService(deviceActivityName.equals("STILL"), newStopId, lastActivy != null ? lastActivy.get_id() : 0);
                    }
                }
            }
        }

        // Cleared only at the end of a completed run, allowing the next minute's call to proceed.
        isRunning = false;
        Log.v("TESTV", "buildTimeline end");
    }

    /**
     * Without fine location permission nothing happens. With it, the lookup is asynchronous, so
     * the listeners run after buildTimeline has returned; synchronized only covers issuing the
     * request.
     */
    private synchronized void findNearbyPlaces(final MyTimeline newActivity) {
        if (ActivityCompat.checkSelfPermission(CVSApplication.getInstance(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Name, id, address, types and coordinates are requested because the success handler
            // reads each of them for every likelihood.
            final List<Place.Field> placeFields = Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS, Place.Field.TYPES, Place.Field.LAT_LNG);

            FindCurrentPlaceRequest request =
                    FindCurrentPlaceRequest.builder(placeFields).build();
            // Call findCurrentPlace and handle the response (first check that the user has granted permission).
            Task<FindCurrentPlaceResponse> placeResponse = placesClient.findCurrentPlace(request);
            placeResponse.addOnSuccessListener(
                    new OnSuccessListener<FindCurrentPlaceResponse>() {
                        @Override
                        public void onSuccess(FindCurrentPlaceResponse response){
                            // Every returned likelihood is stored as a LikelyPlaces row tied to
                            // the new stop id. The index counts down from 5, so only the first
                            // likelihood in response order sets the row's start and end place and
                            // triggers the update and broadcast.
                            int index = 5;
                            for (PlaceLikelihood placeLikelihood : response.getPlaceLikelihoods()) {
                                LikelyPlaces newPlace = new LikelyPlaces();
                                newPlace.setStopId(newActivity.get_id());
                                newPlace.setLikelyhood(placeLikelihood.getLikelihood());
                                newPlace.setPlaceId(placeLikelihood.getPlace().getId());
                                newPlace.setPlaceAddress(placeLikelihood.getPlace().getAddress().toString());
                                newPlace.setPlaceName(placeLikelihood.getPlace().getName().toString());
                                newPlace.setPlacePhonenumber("");
                                newPlace.setPlaceTypes(TextUtils.join(",", placeLikelihood.getPlace().getTypes()));
                                newPlace.setPlaceLatitude(placeLikelihood.getPlace().getLatLng().latitude);
                                newPlace.setPlaceLongitude(placeLikelihood.getPlace().getLatLng().longitude);
                                newPlace.insertIntoDatabaseWithStatement(CVSApplication.getInstance().getDatabase());
                                if (index > 0) {
                                    if (index == 5) {
                                        newActivity.setStartPlace(newPlace.getPlaceName());
                                        newActivity.setStartPlaceType(newPlace.getPlaceTypes());
                                        newActivity.setEndPlace(newPlace.getPlaceName());
                                        newActivity.setEndPlaceType(newPlace.getPlaceTypes());
                                    }
                                    for (Place.Type type : placeLikelihood.getPlace().getTypes()) {
                                        switch (type) {
                                            default:
                                                break;
                                        }
                                    }
                                }
                                if (index == 5) {
                                    newActivity.updatePlaceIntoDatabase(CVSApplication.getInstance().getDatabase());
                                    // The local SYNC_COUNT_UPDATE broadcast is sent once per
                                    // lookup, after the row's place fields are saved.
                                    Intent intent = new Intent("SYNC_COUNT_UPDATE");
                                    LocalBroadcastManager.getInstance(CVSApplication.getInstance()).sendBroadcast(intent);
                                }
                                --index;
                            }
                        }
                    });
            // On failure the exception is only printed, and the row keeps no place name or type.
            placeResponse.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    exception.printStackTrace();
                }
            });
        }
    }
}
