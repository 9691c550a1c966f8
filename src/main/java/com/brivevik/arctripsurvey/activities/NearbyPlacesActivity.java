/*
 * Lets the user pick a place name for a survey entry, either from a saved list of nearby places
 * passed in the launch extras or from live Places autocomplete results. initData loads the saved
 * list into myDataset and creates the Places client and one session token. The adapter starts on
 * myDataset. Each keystroke runs the adapter's Filter: empty text restores the saved list, and any
 * other text runs search(). Tapping a row, or pressing Save, ends the activity with RESULT_OK and
 * an intent carrying the place, the typed name and the session token.
 */
package com.brivevik.arctripsurvey.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zaltario.adroithttplibrary.HttpManager;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.models.GoolgeNearbyPlace;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class NearbyPlacesActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerAdapter mAdapter;
    private ArrayList<GoolgeNearbyPlace> myDataset;
    private EditText etSearch;

    private String strLatlon = "", placeName = "", placeAddress = "";
    private PlacesClient placesClient;
    private AutocompleteSessionToken token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_places);
        initData();
        initUi();
        // Set the default result first, so leaving through Back or finish() without choosing
        // reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Builds a square around center. A corner lies radius·√2 away at headings 225° (southwest) and
     * 45° (northeast), so each side sits radius from center. For example, radius 1000 puts each
     * corner about 1414 m away.
     */
    public LatLngBounds toBounds(LatLng center, double radiusInMeters) {
        double distanceFromCenterToCorner = radiusInMeters * Math.sqrt(2.0);
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }

    /**
     * Runs a Places autocomplete query and maps each prediction into a GoolgeNearbyPlace. Any
     * failure is logged and yields an empty list, never null.
     */
    private ArrayList<GoolgeNearbyPlace> search(String query) {
        ArrayList<GoolgeNearbyPlace> rvDataset = new ArrayList<GoolgeNearbyPlace>();
        try {
            // The fixed rectangle only biases the ranking of predictions; results outside it can
            // still come back.
            RectangularBounds rectangularBounds = RectangularBounds.newInstance(new LatLng(33.644484, -84.601875), new LatLng(33.937250, -84.235426));
            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                    .setLocationBias(rectangularBounds)
                    .setSessionToken(token)
                    .setQuery(query)
                    .build();
            // Tasks.await blocks until the task finishes, so this must not run on the main thread.
            // Its only caller, Filter.performFiltering, runs on a worker thread.
            FindAutocompletePredictionsResponse response = Tasks.await(placesClient.findAutocompletePredictions(request));
            if (response != null) {
                Log.v("TESTV", "Response: " + response.getAutocompletePredictions().size());
                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                    GoolgeNearbyPlace item = new GoolgeNearbyPlace();
                    item.setPlaceId(prediction.getPlaceId());
                    item.setName(prediction.getPrimaryText(new StyleSpan(Typeface.NORMAL)).toString());
                    item.setVicinity(prediction.getSecondaryText(new StyleSpan(Typeface.NORMAL)).toString());
                    // Place types become strings by joining them with commas and splitting again.
                    // An empty type list gives a one-element list holding "".
                    item.setTypes(new ArrayList<String>(Arrays.asList(TextUtils.join(",", prediction.getPlaceTypes()).split(","))));
                    rvDataset.add(item);
                }
            } else {
                Log.v("TESTV", "----- Error: Autocomplete Prediction Failed. -----");
            }
        } catch (Exception ex) {
            Log.v("TESTV", "----- Error: Autocomplete Prediction Failed. -----");
            ex.printStackTrace();
        }
        return rvDataset;
    }

    /**
     * Parses strLatlon as "lat,lon". A missing part or a non-numeric part is caught and gives
     * null.
     */
    private LatLng getLatLng() {
        LatLng latlng = null;
        try {
            latlng = new LatLng(Double.parseDouble(strLatlon.split(",")[0]), Double.parseDouble(strLatlon.split(",")[1]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return latlng;
    }

    @Override
    protected void initData() {
        super.initData();
        placesClient = Places.createClient(this);
        token = AutocompleteSessionToken.newInstance();
        myDataset = new ArrayList<>();
        // fillPlaces reads savedInstance, so it must run after super.initData(). It runs before
        // strLatlon is set and does not depend on it.
        fillPlaces();
        if (savedInstance.containsKey("latlon")) {
            strLatlon = savedInstance.getString("latlon");
        } else {
            strLatlon = "30.2727572,-97.7522587";
        }
    }

    /**
     * Rebuilds myDataset in place from the "googlenearbyplaces" list in savedInstance, sorted by
     * name ignoring case. The adapter may hold this same list object, so clearing it and refilling
     * it, rather than replacing it, keeps that reference valid. Every name must be non-null for
     * the sort.
     */
    private void fillPlaces() {
        if (myDataset.size() > 0) {
            myDataset.clear();
        }

        //============ Load Google Nearby Places ==============================
        if (savedInstance.containsKey("googlenearbyplaces")) {
            ArrayList<GoolgeNearbyPlace> list = savedInstance.getParcelableArrayList("googlenearbyplaces");
            for (GoolgeNearbyPlace item : list) {
                myDataset.add(item);
            }
        }
        Collections.sort(myDataset, new Comparator<GoolgeNearbyPlace>() {
            @Override
            public int compare(GoolgeNearbyPlace item1, GoolgeNearbyPlace item2) {
                return item1.getName().compareToIgnoreCase(item2.getName());
            }
        });
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Place Name");

        RecyclerView rvPlaces = (RecyclerView) findViewById(R.id.rvPlaces);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvPlaces.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new RecyclerAdapter(myDataset);
        rvPlaces.setAdapter(mAdapter);

        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including the change made when a row is tapped, triggers a
                // new filter pass.
                mAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //============ Back Button Event ================
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //============ Save Button Event ================
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateResult();
            }
        });
    }

    @Override
    protected void onStop() {
        // Cancels all pending HttpManager requests when the screen stops being visible.
        HttpManager.getInstance(getApplicationContext()).cancelAll(true);
        super.onStop();
    }

    /**
     * Shows whichever list the last filter pass produced. rvDataset is either myDataset or a fresh
     * search result.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<GoolgeNearbyPlaceHolder> implements Filterable {
        private ArrayList<GoolgeNearbyPlace> rvDataset;
        // One filter for all keystrokes, so its passes run one after another and a newer text's
        // rows are never replaced by an older, slower search.
        private Filter filter;

        // Provide a suitable constructor (depends on the kind of dataset)
        RecyclerAdapter(ArrayList<GoolgeNearbyPlace> myRVDataset) {
            rvDataset = myRVDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public GoolgeNearbyPlaceHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_google_nearyby_place, parent, false);
            GoolgeNearbyPlaceHolder vh = new GoolgeNearbyPlaceHolder(viewType, v);
            return vh;
        }

        @Override
        public int getItemViewType(int position) {
            // A single row type. The value is passed on to the holder's constructor.
            return 1;
        }

        @Override
        public void onBindViewHolder(GoolgeNearbyPlaceHolder holder, final int position) {
            holder.bindData(rvDataset.get(position));
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // A null list shows as zero rows.
            return rvDataset != null ? rvDataset.size() : 0;
        }

        @Override
        public Filter getFilter() {
            if (filter != null) {
                return filter;
            }
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence sequence) {
                    // Runs on the filter's worker thread, so it leaves the shown list alone. Empty
                    // text hands back myDataset, and any other text autocomplete results for that
                    // text.
                    ArrayList<GoolgeNearbyPlace> results;
                    if (sequence.toString().isEmpty()) {
                        results = myDataset;
                    } else {
                        results = search(sequence.toString());
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = results;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the main thread after performFiltering. It re-assigns the list,
                    // reloads and re-sorts the saved places when they come back, and redraws all
                    // rows.
                    rvDataset = (ArrayList<GoolgeNearbyPlace>) filterResults.values;
                    if (rvDataset == myDataset) {
                        fillPlaces();
                    }
                    notifyDataSetChanged();
                }
            };
            return filter;
        }
    }

    public class GoolgeNearbyPlaceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mView;
        public TextView tvName, tvAddress;

        public GoolgeNearbyPlaceHolder(int viewType, View v) {
            super(v);
            this.mView = v;
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvAddress = (TextView) v.findViewById(R.id.tvAddress);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Fills the name and address views. The row click puts the name in the search box with the
         * cursor at its end, then returns this place as the result straight away.
         */
        void bindData(final GoolgeNearbyPlace item) {
            tvName.setText(item.getName());
            tvAddress.setText(item.getVicinity());
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText(item.getName());
                    etSearch.setSelection(item.getName().length());
                    sendResult(item);
                }
            });
        }
    }

    /**
     * Looks for a saved place whose name equals the typed text, ignoring case. Only myDataset is
     * searched, not the autocomplete rows. With no match, placeObj stays null and only the typed
     * name identifies the place.
     */
    private void updateResult() {
        placeName = etSearch.getText().toString();
        GoolgeNearbyPlace placeObj = null;
        for (GoolgeNearbyPlace place : myDataset) {
            if (place.getName().equalsIgnoreCase(placeName)) {
                placeObj = place;
                break;
            }
        }
        sendResult(placeObj);
    }

    /**
     * The caller receives the place (possibly null), "otherplacename", and the session token, so
     * it can continue the same autocomplete session.
     */
    private void sendResult(GoolgeNearbyPlace placeObj) {
        Intent intent = new Intent();
        intent.putExtra("googlenearbyplace", placeObj);
        intent.putExtra("otherplacename", placeName);
        intent.putExtra("sessiontoken", token);
        setResult(Activity.RESULT_OK, intent);
        NearbyPlacesActivity.this.finish();
    }
}
