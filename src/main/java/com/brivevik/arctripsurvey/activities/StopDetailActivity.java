/*
 * Shows and edits one stop of a day's timeline: its place on a map, its time, activity, travel
 * companions, transport mode, parking answers, and the last-stop and home flags. initData reads
 * the stop and date from the launching intent and loads the previous STILL item and the survey
 * questions. initUi wires the views, and refreshViews fills them from stopItem, first building a
 * manual stop when none was passed in. Row clicks hand stopItem to StopsUtil, which reports edits
 * back through onUpdate, while place choices return through onActivityResult, where the Places API
 * fills the address fields before the map and views are redrawn. Save validates and inserts a new
 * stop or updates an existing one, and every exit passes stopItem back to the caller through
 * onBackPressed.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.fragment.WorkaroundMapFragment;
import com.brivevik.arctripsurvey.models.GoolgeNearbyPlace;
import com.brivevik.arctripsurvey.models.KeyValue;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.models.SurveyQuestion;
import com.brivevik.arctripsurvey.utils.CommonUtil;
import com.brivevik.arctripsurvey.utils.StopsListener;
import com.brivevik.arctripsurvey.utils.StopsUtil;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnMapReadyCallback to receive the map, and StopsListener so that edits made through
 * StopsUtil come back through onUpdate.
 */
public class StopDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, StopsListener {

    /**
     * Last "STILL" timeline row for the current date. It seeds the sequence and times of a new
     * manual stop, and an equal _id marks the edited stop as the last one of the day.
     */
    private MyTimeline lastItem;
    private static final String TAG = StopDetailActivity.class.getSimpleName();
    /**
     * Built with this activity as both its context and its listener, so its results land in
     * onUpdate.
     */
    StopsUtil util;

    private WorkaroundMapFragment fragMap;
    private LinearLayout llMap;
    private LinearLayout llTime;
    private LinearLayout llActivity;
    private LinearLayout llTransport;
    private LinearLayout llLastStop;
    private LinearLayout llHHQue;
    private LinearLayout llNonHHQue;
    private LinearLayout llPayPark;
    private LinearLayout llParkCost;

    private LinearLayout llHome;
    private RadioGroup rg;
    private RadioButton rbYes;
    private RadioButton rbNo;

    private RadioGroup rgHome;
    private RadioButton rbYesHome;
    private RadioButton rbNoHome;
    private ScrollView svMapScreen;

    private Toolbar toolbar;

    private TextView tvPlace;
    private TextView tvAddress;
    private TextView tvLblTime;
    private TextView tvTime;
    private TextView tvActivity;
    private TextView tvTransportMode;
    private TextView tvHHQue;

    private TextView tvNonHHQue;
    private TextView tvPayPark;
    private TextView tvParkCost;

    private Button btnBack;
    private Button btnSave;
    private GoogleMap mGoogleMap;
    private PlacesClient placesClient;

    /**
     * The stop being edited. The radio listeners, StopsUtil results and place lookups all change
     * it in place. It stays null until refreshViews builds a manual stop when the intent carried
     * none.
     */
    private MyTimeline stopItem;
    /**
     * True only when the intent asks for a new stop and carries no stopItem. It chooses insert
     * over update on save, and it makes place results copy start fields into end fields.
     */
    boolean isNewStop = false;

    /**
     * KeyValue entry matching the stored transport-mode guess. It stays null for new stops because
     * the lookup runs only when a stopItem was passed.
     */
    private KeyValue transport;
    private KeyValue activity;

    private ArrayList<KeyValue> transportList;
    private ArrayList<KeyValue> activityList;

    private ArrayList<SurveyQuestion> surveyQuestions;

    /**
     * The day being shown. It drives the toolbar subtitle, the lastItem query and the default
     * times of a stop with no predecessor.
     */
    Calendar mCurrentDate;

    @Override
    protected void initData() {
        super.initData();
        util = new StopsUtil(this, this);
        placesClient = Places.createClient(this);

        if (getIntent() != null && getIntent().getExtras() != null) {

            // The calling screen supplies the date as a serialized Calendar and the stop as a
            // Parcelable under these keys.
            mCurrentDate = (Calendar) getIntent().getSerializableExtra("currentDate");
            stopItem = getIntent().getParcelableExtra("stopItem");
            Log.e(TAG, "initData: " + mCurrentDate.getTime());
            // A passed stopItem wins over the newStop flag, so isNewStop ends true only for a
            // request with no stop attached.
            if (getIntent().getBooleanExtra("newStop", false))
                isNewStop = true;
            if (stopItem != null) {
                isNewStop = false;
                // Loads the option lists and resolves the stored guess keys to entries, so
                // refreshViews can show a guess in the primary color before the user answers.
                activityList = KeyValue.getKeyValueList(getApplicationContext(), KeyValue.ACTIVITY_MODE);
                transportList = KeyValue.getKeyValueList(getApplicationContext(), KeyValue.VEHICLE);
                activity = KeyValue.getObjectForKey(activityList, stopItem.getEtcActivityGuess());
                transport = KeyValue.getObjectForKey(transportList, stopItem.getTransportModeGuess());
            }

            Log.e(TAG, "initData: isNewStop : " + isNewStop);
        }

        // Needs mCurrentDate to be set first, because the query is limited to the last STILL row
        // of that day.
        lastItem = MyTimeline.readLastFromDatabase(sqLiteDatabase, mCurrentDate.getTimeInMillis(), "STILL");

        // Parses the survey question set from the JSON kept in shared preferences under the key
        // "json". The companion questions later use surveyEngine.
        surveyQuestions = surveyEngine.getQuestions(sharedPref.getString("json"));
    }

    @Override
    protected void initUi() {
        super.initUi();
        fragMap = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragMap);
        llMap = findViewById(R.id.llMap);
        llTime = findViewById(R.id.llTime);
        llActivity = findViewById(R.id.llActivity);
        llTransport = findViewById(R.id.llTransport);
        llLastStop = findViewById(R.id.llLastStop);
        llHome = findViewById(R.id.llHome);
        svMapScreen = findViewById(R.id.svMapScreen);
        toolbar = findViewById(R.id.toolbar);
        tvPlace = findViewById(R.id.tvPlace);
        tvAddress = findViewById(R.id.tvAddress);
        tvLblTime = findViewById(R.id.tvLblTime);
        tvTime = findViewById(R.id.tvTime);
        tvActivity = findViewById(R.id.tvActivity);
        tvTransportMode = findViewById(R.id.tvTransportMode);
        tvHHQue = findViewById(R.id.tvHHQue);
        llHHQue = findViewById(R.id.llHHQue);
        tvNonHHQue = findViewById(R.id.tvNonHHQue);
        llNonHHQue = findViewById(R.id.llNonHHQue);
        tvPayPark = findViewById(R.id.tvPayPark);
        llPayPark = findViewById(R.id.llPayPark);
        tvParkCost = findViewById(R.id.tvParkCost);
        llParkCost = findViewById(R.id.llParkCost);
        rg = findViewById(R.id.rg);
        rbYes = findViewById(R.id.rbYes);
        rbNo = findViewById(R.id.rbNo);
        rgHome = findViewById(R.id.rgHome);
        rbYesHome = findViewById(R.id.rbYesHome);
        rbNoHome = findViewById(R.id.rbNoHome);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);


        // The map sits inside a scroll view. While map scrolling is enabled, the scroll view is
        // told not to intercept the touch, so a drag pans the map instead of scrolling the page.
        fragMap.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                if (mGoogleMap != null && mGoogleMap.getUiSettings().isScrollGesturesEnabled()) {
                    svMapScreen.requestDisallowInterceptTouchEvent(true);
                } else svMapScreen.requestDisallowInterceptTouchEvent(false);
            }
        });

        // The map arrives later in onMapReady, so no map call can be made here.
        fragMap.getMapAsync(this);


        llMap.setOnClickListener(this);
        llTime.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        llTransport.setOnClickListener(this);
        llHHQue.setOnClickListener(this);
        llNonHHQue.setOnClickListener(this);
        llPayPark.setOnClickListener(this);
        llParkCost.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);


        // Yes marks the stop as last and shows the home question only when the activity code is
        // not "1", resetting activityHome to false in that case. No clears both flags. Either
        // change sets synced to false so the record is treated as changed.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbYes.getId()) {

                    stopItem.setLastStop(true);
                    if (stopItem.getEtcActivity().equalsIgnoreCase("1"))
                        llHome.setVisibility(View.GONE);
                    else {
                        stopItem.setActivityHome(false);
                        llHome.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == rbNo.getId()) {
                    llHome.setVisibility(View.GONE);
                    stopItem.setLastStop(false);
                    stopItem.setActivityHome(false);
                }
                stopItem.setSynced(false);

            }
        });

        // Records the home answer on stopItem and marks it unsynced. The setChecked calls at the
        // end of refreshViews can also fire this listener and the one above.
        rgHome.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbYesHome.getId()) {
                    stopItem.setActivityHome(true);
                } else if (checkedId == rbNoHome.getId()) {
                    stopItem.setActivityHome(false);
                }
                stopItem.setSynced(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUi looks up views, and initData must run before
        // refreshViews, which reads isNewStop, lastItem and mCurrentDate.
        setContentView(R.layout.activity_stop_detail);
        initData();
        initUi();
        refreshViews();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for later redraws and draws the current stop on it.
        mGoogleMap = googleMap;
        refreshMapView(stopItem);
    }

    private void refreshViews() {
        // No stop came with the intent, so a manual STILL stop is built here with its times taken
        // from lastItem.
        if (stopItem == null) {
            //new manual stop entry
            stopItem = new MyTimeline();
            stopItem.setDeviceActivity("STILL");
            stopItem.setManual(true);

            if (lastItem != null) {
                // The new stop follows lastItem: its sequence is one higher, it starts 30 min
                // (1,800,000 ms) after lastItem ends and lasts 10 min. For example, lastItem with
                // sequence 3 ending at 10:00 gives sequence 4, running 10:30 to 10:40.
                stopItem.setStopSequence(lastItem.getStopSequence() + 1);
                stopItem.setStartTime(lastItem.getEndTime() + (30 * 60000));                // adding 30 mins in last time.
                stopItem.setEndTime(stopItem.getStartTime() + (10 * 60000));                // adding 10 mins in last time.
            } else {
               // With no earlier stop this becomes the base stop, sequence 0, with zero length at
               // the current date's time.
               stopItem.setStopSequence(0);
               stopItem.setStartTime(mCurrentDate.getTimeInMillis());
               stopItem.setEndTime(mCurrentDate.getTimeInMillis());
            }
            // Fixed default coordinates until a place is chosen. refreshMapView uses the same pair
            // as its first camera target.
            stopItem.setStartLat(33.758038);
            stopItem.setStartLon(-84.387863);
            stopItem.setEndLat(33.758038);
            stopItem.setEndLon(-84.387863);
             // Runtime permission checks exist only from API 23 on. Below that the GPS permission
             // status is left unset.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 int perm = CVSApplication.getInstance().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
                 if (perm == PackageManager.PERMISSION_GRANTED)
                     stopItem.setGpspermissionStatus("Always");
                 else
                     stopItem.setGpspermissionStatus("No Permission");
             }
            // Stores the state of the GPS provider as text on the stop, together with the
            // permission status above.
            LocationManager service = (LocationManager) CVSApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(enabled == true)
                stopItem.setGpsdeviceStatus("Device Location services enabled");
            else
                stopItem.setGpsdeviceStatus("Device Location services not enabled");
        }

        //updating views in ui.
        if (isNewStop) {
            toolbar.setTitle(getString(R.string.title_add_new_stop));
        } else {
            // A sequence of 0 or less is titled as the base stop, anything higher as "Stop N".
            toolbar.setTitle(stopItem.getStopSequence() <= 0 ?
                    getString(R.string.title_base_stop) : "Stop " + stopItem.getStopSequence());
        }


        toolbar.setSubtitle(TimelineViewSetting.timeFormatCap(mCurrentDate.getTimeInMillis(), "EEEE, MMMM dd"));

        // A chosen place shows in black. Otherwise a prompt shows in the primary color, which this
        // screen uses to mark an unanswered row.
        if (!CommonUtil.isEmpty(stopItem.getStartPlace())) {
            tvPlace.setText(stopItem.getStartPlace());
            tvPlace.setTextColor(getResources().getColor(R.color.black));
        } else {
            tvPlace.setText("Click to choose placename");
            tvPlace.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        if (!CommonUtil.isEmpty(stopItem.getStartAddr1())) {
            tvAddress.setText(stopItem.getStartAddr1());
        }

        // The base stop only has a departure label, while later stops show arrival and departure.
        tvLblTime.setText(getString(stopItem.getStopSequence() <= 0 ? R.string.lbl_departure_time : R.string.lbl_arr_dep_time));
        // getStopTime's text is split on the departure_time string. The base stop shows the part
        // after that label, and other stops show the part before it.
        tvTime.setText(stopItem.getStopSequence() == 0 ? TimelineViewSetting.getStopTime(stopItem).split(getString(R.string.departure_time))[1] : TimelineViewSetting.getStopTime(stopItem).split(getString(R.string.departure_time))[0]);


        // End before start is shown in red, for example a start of 10:30 with an end of 10:00.
        if (stopItem.getEndTime() < stopItem.getStartTime()) {
            tvTime.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvTime.setTextColor(getResources().getColor(R.color.black));
        }

        //for activity
        if (!CommonUtil.isEmpty(stopItem.getEtcActivity())) {
            tvActivity.setText(stopItem.getEtcActivityText());
            tvActivity.setTextColor(getResources().getColor(R.color.black));
        } else if (!CommonUtil.isEmpty(stopItem.getEtcActivityGuess()) && activity != null) {
            tvActivity.setText(activity.getValue());
            tvActivity.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else
            tvActivity.setTextColor(getResources().getColor(R.color.colorPrimary));


        // Companion questions apply only to stops after the base stop.
        if (stopItem.getStopSequence() <= 0) {
            llHHQue.setVisibility(View.GONE);
            llNonHHQue.setVisibility(View.GONE);
        } else {
            llHHQue.setVisibility(View.VISIBLE);
            llNonHHQue.setVisibility(View.VISIBLE);
            if (!CommonUtil.isEmpty(stopItem.getTravelWithHh())) {
                tvHHQue.setText(stopItem.getTravelWithHhText());
                tvHHQue.setTextColor(getResources().getColor(R.color.black));
            } else
                tvHHQue.setTextColor(getResources().getColor(R.color.colorPrimary));

            if (!CommonUtil.isEmpty(stopItem.getTravelWithNonhh())) {
                tvNonHHQue.setText(stopItem.getTravelWithNonhhText());
                tvNonHHQue.setTextColor(getResources().getColor(R.color.black));
            } else
                tvNonHHQue.setTextColor(getResources().getColor(R.color.colorPrimary));
        }


        //to show hide transport, pay parking, and cost of parking.
        if (stopItem.getStopSequence() <= 0) {
            llTransport.setVisibility(View.GONE);
            llPayPark.setVisibility(View.GONE);
            llParkCost.setVisibility(View.GONE);
        } else {

            if (!CommonUtil.isEmpty(stopItem.getTransportMode())) {
                tvTransportMode.setText(stopItem.getTransportModeText());
                tvTransportMode.setTextColor(getResources().getColor(R.color.black));
            } else if (!CommonUtil.isEmpty(stopItem.getTransportModeGuess()) && transport != null) {
                tvTransportMode.setText(transport.getValue());
                tvTransportMode.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else
                tvTransportMode.setTextColor(getResources().getColor(R.color.colorPrimary));


            // Parking rows appear only for transport mode "1". Any other mode hides both rows.
            if (stopItem.getTransportMode().equals("1")) {
                llPayPark.setVisibility(View.VISIBLE);
                llParkCost.setVisibility(View.VISIBLE);
                // A negative isPayParking means unanswered. A value of 1 shows "Yes" and any other
                // non-negative value shows "No".
                if (stopItem.getIsPayParking() >= 0)

                {
                    tvPayPark.setText(stopItem.getIsPayParking() == 1 ? "Yes" : "No");
                    tvPayPark.setTextColor(getResources().getColor(R.color.black));
                } else
                    tvPayPark.setTextColor(getResources().getColor(R.color.colorPrimary));


            } else {
                llPayPark.setVisibility(View.GONE);
                llParkCost.setVisibility(View.GONE);
            }


            // The cost row is hidden again unless isPayParking is 1, which overrides the
            // visibility set just above. A negative cost counts as unanswered.
            if (stopItem.getIsPayParking() == 1) {
                if (stopItem.getParkingCost() >= 0) {
                    tvParkCost.setText(String.valueOf(stopItem.getParkingCost()));
                    tvParkCost.setTextColor(getResources().getColor(R.color.black));
                } else
                    tvParkCost.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else llParkCost.setVisibility(View.GONE);
        }

        //to show hide lastStop flag.
        if (isNewStop &&  stopItem.getStopSequence() != 0) {
            llLastStop.setVisibility(View.VISIBLE);
        } else if(stopItem.getStopSequence() == 0){
            llLastStop.setVisibility(View.GONE);
            llHome.setVisibility(View.GONE);
        } else if (lastItem != null && stopItem.getStopSequence() != 0 && lastItem.get_id() == stopItem.get_id()) {
            llLastStop.setVisibility(View.VISIBLE);
        } else {
            llLastStop.setVisibility(View.GONE);
            llHome.setVisibility(View.GONE);
        }


        // These branches overwrite the home-row visibility set above. Activity "1" hides it. A
        // stop marked last that is either lastItem or a non-base stop with another activity shows
        // it.
        if (stopItem.isLastStop() && stopItem.getEtcActivity().equals("1")) {
            Log.e(TAG, "refreshViews:stopItem.isLastStop() && stopItem.getEtcActivity().equals(\"1\") ");
            llHome.setVisibility(View.GONE);
        } else if (stopItem.isLastStop() && lastItem != null && lastItem.get_id() == stopItem.get_id() && !stopItem.getEtcActivity().equals("1")) {
            llHome.setVisibility(View.VISIBLE);
        } else if (stopItem.isLastStop() && !CommonUtil.isEmpty(stopItem.getEtcActivity()) && !stopItem.getEtcActivity().equals("1") && stopItem.getStopSequence() != 0) {
            llHome.setVisibility(View.VISIBLE);
        } else {
            llHome.setVisibility(View.GONE);
        }


        // Syncs the radio groups to the model. A change of checked state fires the listeners from
        // initUi, which write the flags back and mark the stop unsynced.
        if (stopItem.isLastStop()) {
            rbYes.setChecked(true);
        } else {
            rbNo.setChecked(true);
        }
        if (stopItem.isActivityHome()) {
            rbYesHome.setChecked(true);
        } else {
            rbNoHome.setChecked(true);
        }

    }

    // sets marker according to the activity and set a Click listener on map
    private void refreshMapView(MyTimeline stopItem) {

        Log.e(TAG, "refreshMapView: ");
        // Before onMapReady there is no map yet; onMapReady draws the stop as it is then.
        if (mGoogleMap != null) {
            // Starts at the default coordinates, zoom 10, until the map has loaded and can zoom to
            // the stop.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.758038, -84.387863), 10));

            // Waits for the map to finish loading, then draws the marker and zooms to level 16 on
            // the stop's start point. Exceptions from this step are caught and printed.
            mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (stopItem != null) {
                        addMarkerAccordingToActivity(stopItem);                    /* Marking */
                        try {
                            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(stopItem.getStartLat(), stopItem.getStartLon()), 16));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            // A tap anywhere on the map starts the same place search as the map row.
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng Latlng) {
                    mappingPlacesToNearBySearchAndGo(stopItem);
                }
            });


        }
    }

    /*This method is used to add marker in map*/
    private void addMarkerAccordingToActivity(MyTimeline stopItem) {
        // Clears the map first so only the current stop's marker remains after each redraw.
        mGoogleMap.clear();
        LatLng latlong = new LatLng(stopItem.getStartLat(), stopItem.getStartLon());
        mGoogleMap.addMarker(new MarkerOptions().position(latlong)).setTitle(stopItem.getStartPlace());
    }


    @Override
    public void onClick(View v) {

        // Every row except the map, back and save buttons delegates to StopsUtil with false as its
        // last argument, and the edited stop returns through onUpdate.
        switch (v.getId()) {
            case R.id.llMap:
                mappingPlacesToNearBySearchAndGo(stopItem);
                break;

            case R.id.llTime:
                util.setTimeWithPicker(stopItem, false);
                break;

            case R.id.llActivity:
                // The base stop (sequence 0 or less) uses the base activity list and other stops use
                // the activity list, the same list initData used for the guess.
                util.performSubmit(stopItem, activity, stopItem.getStopSequence() <= 0 ? KeyValue.ACTIVITY_MODE_BASE : KeyValue.ACTIVITY_MODE, false);
                break;
            case R.id.llTransport:
                util.performSubmit(stopItem, transport, KeyValue.VEHICLE, false);
                break;
            case R.id.llHHQue:
                util.saveHHMemberAnsToObject(stopItem, surveyEngine, false);
                break;
            case R.id.llNonHHQue:
                util.saveNonHHMemberAnsToObject(stopItem, surveyEngine, false);
                break;
            case R.id.llPayPark:
                util.savePayParking(stopItem, false);
                break;
            case R.id.llParkCost:
                util.saveParkingCost(stopItem, stopItem.getParkingCost(), false);
                break;
            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.btnSave:
                // For a new stop, checks run in order: place, activity, then for non-base stops
                // household and non-household companions, transport mode and the parking answers.
                // The first failure shows a dialog and returns without saving or closing.
                if (isNewStop) {

                    // SAVE CASE
                    if (CommonUtil.isEmpty(stopItem.getStartPlace())) {
                        // SHOW ERROR
                        showValidationDialog("Please select Location");
                        return;
                    } else if (CommonUtil.isEmpty(stopItem.getEtcActivity())) {
                        showValidationDialog("Please select activity");
                        return;
                    } else if ((stopItem.getStopSequence() > 0) && CommonUtil.isEmpty(stopItem.getTravelWithHh())) {
                        showValidationDialog("Please select if you travel with household members");
                        return;
                    } else if ((stopItem.getStopSequence() > 0) && CommonUtil.isEmpty(stopItem.getTravelWithNonhh())) {
                        showValidationDialog("Please select if you travel with non-household members");
                        return;
                    } else if ((stopItem.getStopSequence() > 0) && CommonUtil.isEmpty(stopItem.getTransportMode())) {
                        showValidationDialog("Please select transport mode");
                        return;
                    } else if ((stopItem.getStopSequence() > 0) && stopItem.getTransportMode().equalsIgnoreCase("1") && !TimelineViewSetting.isAllQueAnswered(stopItem)) {

                        if (stopItem.getStopSequence() > 0) {
                            if (stopItem.getIsPayParking() < 0) {
                                showValidationDialog("Please select if you pay for parking or not");
                            }
                            if (stopItem.getIsPayParking() == 1 && stopItem.getParkingCost() < 0) {
                                showValidationDialog("Please write the cost of parking");
                            }
                        }
                        return;
                    } else {
                        // Inserts the stop, then calls stopSequenceWithTimeStamp with the current
                        // date's time.
                        stopItem.insertIntoDatabase(sqLiteDatabase, false);
                        stopSequenceWithTimeStamp(mCurrentDate.getTimeInMillis());
                    }

                } else {
                    // An existing stop is written back with every change made on this screen.
                    stopItem.updateIntoDatabase(sqLiteDatabase, true);                            // save every changes.
                }

                // Both save paths close the screen through onBackPressed, which also returns the
                // stop.
                onBackPressed();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Every exit, including the system back button, returns the current stopItem with result
        // code 999 and show_dialog set to false, even when nothing was saved.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("stopItem", stopItem);
        returnIntent.putExtra("show_dialog", false);
        setResult(999, returnIntent);
        finish();
        super.onBackPressed();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles place-picker results under ACTIVITY_SELECT_PLACE. A result carries either a nearby
        // place with its session token, or a free-typed place name.
        if (requestCode == ACTIVITY_SELECT_PLACE) {
            if (data != null && data.getParcelableExtra("googlenearbyplace") != null) {
                Log.e(TAG, "onActivityResult: isNewStop: " + isNewStop);
                final GoolgeNearbyPlace selectedplace = data.getParcelableExtra("googlenearbyplace");
                AutocompleteSessionToken token = data.getParcelableExtra("sessiontoken");

                // Only these fields are requested, and the callback below reads exactly these.
                final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                        Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.TYPES, Place.Field.LAT_LNG);

                // Reuses the picker's session token so this fetch belongs to the same autocomplete
                // session.
                FetchPlaceRequest request = FetchPlaceRequest.builder(selectedplace.getPlaceId(), placeFields)
                        .setSessionToken(token)
                        .build();

                placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                        final Place place = fetchPlaceResponse.getPlace();
                        Log.v("TESTV", "Place types:" + place.getAddress());

                        // Model and view changes are posted to the UI thread before the views are
                        // touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // An existing stop gets only its start fields replaced. A new
                                // manual stop copies each value into the end fields too, so it
                                // starts and ends at the same place.
                                if (!isNewStop) {
                                    if (place.getTypes() != null) {
                                        stopItem.setStartPlaceType(TextUtils.join(",", place.getTypes()));
                                    } else {
                                        stopItem.setStartPlaceType("");
                                    }
                                    stopItem.setStartPlace(selectedplace.getName());
                                    stopItem.setStartLat(place.getLatLng().latitude);
                                    stopItem.setStartLon(place.getLatLng().longitude);
                                    stopItem.setStartAddr1(place.getAddress());

                                    // Each address component is checked against the type chain in
                                    // order, so a component with several types sets only the first
                                    // matching field.
                                    for (AddressComponent component : place.getAddressComponents().asList()) {
                                        if (component.getTypes().contains("locality")) {
                                            Log.v("TESTV", String.format("City: %s", component.getName()));
                                            stopItem.setStartCity(component.getName());
                                        } else if (component.getTypes().contains("administrative_area_level_1")) {
                                            Log.v("TESTV", String.format("State: %s", component.getName()));
                                            stopItem.setStartState(component.getName());
                                        } else if (component.getTypes().contains("administrative_area_level_2")) {
                                            Log.v("TESTV", String.format("County: %s", component.getName()));
                                            stopItem.setStartCounty(component.getName());
                                        } else if (component.getTypes().contains("country")) {
                                            Log.v("TESTV", String.format("Country: %s", component.getName()));
                                            stopItem.setStartCountry(component.getName());
                                        } else if (component.getTypes().contains("postal_code")) {
                                            Log.v("TESTV", String.format("Zip: %s", component.getName()));
                                            stopItem.setStartZip(component.getName());
                                        }
                                    }
                                } else {
                                    if (place.getTypes() != null) {
                                        stopItem.setStartPlaceType(TextUtils.join(",", place.getTypes()));
                                        stopItem.setEndPlaceType(TextUtils.join(",", place.getTypes()));
                                    } else {
                                        stopItem.setStartPlaceType("");
                                        stopItem.setEndPlaceType("");
                                    }
                                    stopItem.setStartPlace(selectedplace.getName());
                                    stopItem.setEndPlace(selectedplace.getName());
                                    stopItem.setStartLat(place.getLatLng().latitude);
                                    stopItem.setEndLat(place.getLatLng().latitude);
                                    stopItem.setStartLon(place.getLatLng().longitude);
                                    stopItem.setEndLon(place.getLatLng().longitude);
                                    stopItem.setStartAddr1(place.getAddress());
                                    stopItem.setEndAddr1(place.getAddress());

                                    // Same component mapping as for an existing stop, except that
                                    // each value is written to both start and end fields.
                                    for (AddressComponent component : place.getAddressComponents().asList()) {
                                        if (component.getTypes().contains("locality")) {
                                            Log.v("TESTV", String.format("City: %s", component.getName()));
                                            stopItem.setStartCity(component.getName());
                                            stopItem.setEndCity(component.getName());
                                        } else if (component.getTypes().contains("administrative_area_level_1")) {
                                            Log.v("TESTV", String.format("State: %s", component.getName()));
                                            stopItem.setStartState(component.getName());
                                            stopItem.setEndState(component.getName());
                                        } else if (component.getTypes().contains("administrative_area_level_2")) {
                                            Log.v("TESTV", String.format("County: %s", component.getName()));
                                            stopItem.setStartCounty(component.getName());
                                            stopItem.setEndCounty(component.getName());
                                        } else if (component.getTypes().contains("country")) {
                                            Log.v("TESTV", String.format("Country: %s", component.getName()));
                                            stopItem.setStartCountry(component.getName());
                                            stopItem.setEndCountry(component.getName());
                                        } else if (component.getTypes().contains("postal_code")) {
                                            Log.v("TESTV", String.format("Zip: %s", component.getName()));
                                            stopItem.setStartZip(component.getName());
                                            stopItem.setEndZip(component.getName());
                                        }
                                    }
                                }

                                // Redraws the map around the new coordinates, then refreshes the
                                // text rows.
                                refreshMapView(stopItem);
                                refreshViews();

                            }
                        });

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.v("TESTV", "---- fetchPlace Failed: " + e.getLocalizedMessage());
                        Toast.makeText(getApplicationContext(), "The place could not be loaded, please try again", Toast.LENGTH_SHORT).show();
                    }
                });

            } else if (data != null && data.getStringExtra("otherplacename") != null && data.getStringExtra("otherplacename").trim().length() > 0) {
                if (!isNewStop){
                    stopItem.setStartPlace(data.getStringExtra("otherplacename"));
                    stopItem.setStartPlaceType("");
                }else{
                    stopItem.setStartPlace(data.getStringExtra("otherplacename"));
                    stopItem.setEndPlace(data.getStringExtra("otherplacename"));
                    stopItem.setStartPlaceType("");
                    stopItem.setEndPlaceType("");
                }

                refreshMapView(stopItem);
                refreshViews();

            }
        }


    }

    @Override
    public <T> void onUpdate(@Nullable T item) {
        // Null results and results that are not a MyTimeline are ignored. Otherwise the returned
        // object replaces stopItem and the rows are redrawn, while the map is not.
        if (item != null && item instanceof MyTimeline) {
            stopItem = (MyTimeline) item;
            refreshViews();
        }
    }

    /**
     * Passes the message as the third argument of showAlertOk, with fixed "Oops.." and "Ok" text
     * and code 1.
     */
    private void showValidationDialog(String title) {
        showAlertOk(1, "Oops..", title, "Ok");
    }

}
