/*
 * Shows one day's stops as clustered markers on a map, with a horizontal date strip to change the
 * day. initData picks the starting day, and the map loads asynchronously. onMapReady creates the
 * cluster manager and the first drawing, and each date change redraws through startClustering.
 * Tapping a single marker finds the matching stop and opens its detail screen.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.cluster_util.CustomClusterManager;
import com.brivevik.arctripsurvey.cluster_util.CustomItem;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.brivevik.arctripsurvey.utils.TimelineViewSetting;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.util.ArrayList;
import java.util.Calendar;

public class StopsMapActivity extends BaseActivity implements OnMapReadyCallback {

    private static final String TAG = StopsMapActivity.class.getSimpleName();

    private LatLngBounds.Builder builder;

    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private CustomClusterManager mClusterManager;

    Toolbar toolbar;
    private String response = "";
    private Calendar mCurrentDate;
    private int id = 1;
    private ArrayList<MyTimeline> alMyTimelineEvent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        initData();
        initUi();
    }

    @Override
    protected void initData() {
        super.initData();

        // The shown day defaults to today at midnight. It is overridden by the start day of the
        // last stored timeline entry, and finally by a "currentDate" extra when the launching
        // intent has one.
        mCurrentDate = Calendar.getInstance();
        MyTimeline lastTimeline = MyTimeline.readLastFromDatabase(sqLiteDatabase);
        mCurrentDate.set(Calendar.HOUR_OF_DAY, 0);
        mCurrentDate.set(Calendar.MINUTE, 0);
        mCurrentDate.set(Calendar.SECOND, 0);
        mCurrentDate.set(Calendar.MILLISECOND, 0);
        if (lastTimeline != null) {
            mCurrentDate.setTimeInMillis(lastTimeline.getStartTime());
            mCurrentDate.set(Calendar.HOUR_OF_DAY, 0);
            mCurrentDate.set(Calendar.MINUTE, 0);
            mCurrentDate.set(Calendar.SECOND, 0);
            mCurrentDate.set(Calendar.MILLISECOND, 0);
        }
        if (getIntent().hasExtra("currentDate")) {
            mCurrentDate = (Calendar) getIntent().getSerializableExtra("currentDate");
        }
        alMyTimelineEvent = new ArrayList<MyTimeline>();
    }

    @Override
    protected void initUi() {
        super.initUi();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Your stops on " + TimelineViewSetting.timeFormatCap(mCurrentDate.getTimeInMillis(), "E, MMMM dd"));
        setSupportActionBar(toolbar);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragMap);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // The date strip covers six months either side of the current date, not of mCurrentDate. A
        // day passed in from further out falls outside this range.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -6);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 6);
        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(StopsMapActivity.this, R.id.calendarView)
                .range(startDate, endDate)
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
                mCurrentDate = date;
                toolbar.setTitle("Your stops on " + TimelineViewSetting.timeFormatCap(mCurrentDate.getTimeInMillis(), "E, MMMM dd"));
                // Before the map is ready, onMapReady draws the day chosen here.
                if (mClusterManager != null) {
                    startClustering();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        // Returning false hides the menu, so the timeline button appears only when the launcher
        // sent "show_list".
        if (getIntent().hasExtra("show_list")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnTimeline) {
            // Result code RESULT_GET_DATE hands the selected day back to the caller in the "currentDate"
            // extra. Back then closes this screen.
            setResult(StopsListActivity.RESULT_GET_DATE, new Intent(StopsMapActivity.this, StopsListActivity.class).putExtra("currentDate", mCurrentDate));
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The cluster manager exists only from here on. startClustering uses both mMap and
        // mClusterManager, so it depends on this callback having run.
        mClusterManager = new CustomClusterManager(this, mMap);
        startClustering();
    }

    /**
     * Clears the previous day's items and markers, and resets the camera to a default view at zoom
     * 10. It then reinstalls the click listener and loads the stops for mCurrentDate.
     */
    private void startClustering() {
        mClusterManager.clearItems();
        mMap.clear();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.758038, -84.387863), 10));

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<CustomItem>() {
            @Override
            public boolean onClusterItemClick(CustomItem customItem) {
                LatLng pointLatlon = new LatLng(customItem.getTimeline().getStartLat(), customItem.getTimeline().getStartLon());
                // A marker is matched back to its stop by exact start coordinates and stop
                // sequence. The first match opens StopDetailActivity with that stop and the
                // current day.
                for (MyTimeline timeline : alMyTimelineEvent) {
                    if (timeline.getStartLat() == pointLatlon.latitude &&
                            timeline.getStartLon() == pointLatlon.longitude &&
                            timeline.getStopSequence() == customItem.getTimeline().getStopSequence()) {
                        Intent intent = new Intent(getApplicationContext(), StopDetailActivity.class);
                        intent.putExtra("stopItem", timeline);
                        intent.putExtra("currentDate", mCurrentDate);
                        startActivity(intent);
                        break;
                    }
                }

                // Returning true consumes the click, so the default marker behaviour does not run.
                return true;
            }
        });

        setStopsToCluster(mCurrentDate.getTimeInMillis());
    }

    private void setStopsToCluster(long currentTime) {

        alMyTimelineEvent.clear();

        //=================================== Get New Locations =================================================================
        alMyTimelineEvent = stopSequenceWithTimeStamp(currentTime);

        builder = LatLngBounds.builder();

        if (alMyTimelineEvent.size() > 0) {
            for (MyTimeline event : alMyTimelineEvent) {
                // A coordinate of -1 marks a missing position. Such stops get no marker and are
                // left out of the camera bounds.
                if (event.getStartLat() != -1 && event.getStartLon() != -1) {
                    mClusterManager.addItem(new CustomItem(event, event.getStartLat(), event.getStartLon()));

                    builder.include(new LatLng(event.getStartLat(), event.getStartLon()));
                }
            }
        }

        // The camera fit is deferred until the map has loaded, because fitting to bounds needs the
        // map's laid-out size.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.getUiSettings().setZoomControlsEnabled(true);

                if (alMyTimelineEvent.size() > 0) {
                    try {

                        // One stop centres on its valid point (a corner of the one-point bounds)
                        // at zoom 16. Several stops animate to the bounds of all valid points with
                        // 180 px padding. If no point was included, builder.build() throws
                        // IllegalStateException, which the catch absorbs; the default view stays.
                        if (alMyTimelineEvent.size() == 1) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(builder.build().northeast, 16));
                        } else {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 180));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no stops, the camera shows a fixed default position with a marker
                    // there, and a toast tells the user.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.758038, -84.387863), 16));
                    mMap.addMarker(new MarkerOptions().position(new LatLng(33.758038, -84.387863)));

                    Toast.makeText(getApplicationContext(), "Stops not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Renders the items added above onto the map.
        mClusterManager.cluster();
    }
}
