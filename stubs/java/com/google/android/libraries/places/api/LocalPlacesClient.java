/*
 * Stand-in for Google's place server behind the Places SDK's PlacesClient. It answers from the
 * place list in the class-path file places/places.json (id, name, address, lat, lng, types,
 * address_components). Each answer is worked out on the calling thread and handed back as an
 * already finished real Task, whose listeners the play-services-tasks library calls on the main
 * thread.
 */
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class LocalPlacesClient implements PlacesClient {

    /** Places farther than this from the device are not likely places. */
    private static final double CURRENT_PLACE_RADIUS_METERS = 1000;
    private static final int MAX_PLACE_LIKELIHOODS = 10;
    private static final String[] LOCATION_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};

    private static JSONArray placeList;

    private final Context context;

    LocalPlacesClient(Context context) {
        this.context = context;
    }

    /**
     * The places within CURRENT_PLACE_RADIUS_METERS of the device's newest last known location,
     * nearest first. A place's likelihood falls linearly with its distance, and the likelihoods
     * are scaled to add up to 1.
     */
    @Override
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        try {
            Location here = lastKnownLocation();
            if (here == null) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "The device location is not known.")));
            }
            final List<JSONObject> nearby = new ArrayList<>();
            final List<Double> distances = new ArrayList<>();
            JSONArray places = places();
            for (int i = 0; i < places.length(); i++) {
                JSONObject record = places.getJSONObject(i);
                double distance = distance(here.getLatitude(), here.getLongitude(), record.getDouble("lat"), record.getDouble("lng"));
                if (distance < CURRENT_PLACE_RADIUS_METERS) {
                    nearby.add(record);
                    distances.add(distance);
                }
            }
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < nearby.size(); i++) {
                order.add(i);
            }
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Double.compare(distances.get(a), distances.get(b));
                }
            });
            // The list is cut to the ten nearest before the weights are summed, so the kept
            // likelihoods still add up to 1.
            if (order.size() > MAX_PLACE_LIKELIHOODS) {
                order = order.subList(0, MAX_PLACE_LIKELIHOODS);
            }
            // With places at 200 m and 600 m the weights are 0.8 and 0.4, summing to 1.2, so their
            // likelihoods come out about 0.67 and 0.33.
            double weightSum = 0;
            for (int i : order) {
                weightSum += 1 - distances.get(i) / CURRENT_PLACE_RADIUS_METERS;
            }
            List<PlaceLikelihood> likelihoods = new ArrayList<>();
            for (int i : order) {
                double weight = 1 - distances.get(i) / CURRENT_PLACE_RADIUS_METERS;
                likelihoods.add(PlaceLikelihood.newInstance(toPlace(nearby.get(i), request.getPlaceFields()), weight / weightSum));
            }
            return Tasks.forResult(FindCurrentPlaceResponse.newInstance(likelihoods));
        } catch (JSONException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * The places whose name holds the query, ignoring case. The location bias only ranks: places
     * inside it come before the others, each group in list order.
     */
    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        try {
            // An empty query is found at index 0 of every name, so it matches every place with a
            // zero-length match span.
            String query = request.getQuery().toLowerCase(Locale.ROOT);
            RectangularBounds bias = request.getLocationBias();
            List<AutocompletePrediction> inside = new ArrayList<>();
            List<AutocompletePrediction> outside = new ArrayList<>();
            JSONArray places = places();
            for (int i = 0; i < places.length(); i++) {
                JSONObject record = places.getJSONObject(i);
                String name = record.getString("name");
                int matchStart = name.toLowerCase(Locale.ROOT).indexOf(query);
                if (matchStart < 0) {
                    continue;
                }
                AutocompletePrediction prediction = AutocompletePrediction.newInstance(record.getString("id"), name,
                        matchStart, query.length(), record.getString("address"), types(record));
                // With no bias every match counts as inside, which leaves the results in list
                // order.
                if (bias == null || contains(bias, record.getDouble("lat"), record.getDouble("lng"))) {
                    inside.add(prediction);
                } else {
                    outside.add(prediction);
                }
            }
            inside.addAll(outside);
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(inside));
        } catch (JSONException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /** The place of that id with the asked fields; an unknown id fails with NOT_FOUND. */
    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        try {
            JSONArray places = places();
            for (int i = 0; i < places.length(); i++) {
                JSONObject record = places.getJSONObject(i);
                if (record.getString("id").equals(request.getPlaceId())) {
                    return Tasks.forResult(FetchPlaceResponse.newInstance(toPlace(record, request.getPlaceFields())));
                }
            }
            // The status code is CommonStatusCodes.ERROR; NOT_FOUND appears only in the message
            // text.
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place has the id " + request.getPlaceId())));
        } catch (JSONException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /** The newest of the last known locations of the GPS, network and fused providers. */
    private Location lastKnownLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : LOCATION_PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    private static boolean contains(RectangularBounds bounds, double lat, double lng) {
        return lat >= bounds.getSouthwest().latitude && lat <= bounds.getNortheast().latitude
                && lng >= bounds.getSouthwest().longitude && lng <= bounds.getNortheast().longitude;
    }

    private static Place toPlace(JSONObject record, List<Place.Field> fields) throws JSONException {
        AddressComponents components = null;
        if (fields.contains(Place.Field.ADDRESS_COMPONENTS)) {
            List<AddressComponent> list = new ArrayList<>();
            JSONArray array = record.getJSONArray("address_components");
            for (int i = 0; i < array.length(); i++) {
                JSONObject component = array.getJSONObject(i);
                list.add(AddressComponent.newInstance(component.getString("name"), strings(component.getJSONArray("types"))));
            }
            components = AddressComponents.newInstance(list);
        }
        return new Place(
                fields.contains(Place.Field.ID) ? record.getString("id") : null,
                fields.contains(Place.Field.NAME) ? record.getString("name") : null,
                fields.contains(Place.Field.ADDRESS) ? record.getString("address") : null,
                components,
                fields.contains(Place.Field.TYPES) ? types(record) : null,
                fields.contains(Place.Field.LAT_LNG) ? new LatLng(record.getDouble("lat"), record.getDouble("lng")) : null);
    }

    private static List<Place.Type> types(JSONObject record) throws JSONException {
        List<Place.Type> types = new ArrayList<>();
        for (String type : strings(record.getJSONArray("types"))) {
            // A type string with no matching Place.Type makes valueOf throw
            // IllegalArgumentException, which the callers' catch clauses do not take, so it leaves
            // the call instead of becoming a failed Task.
            types.add(Place.Type.valueOf(type.toUpperCase(Locale.ROOT)));
        }
        return types;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * The file is read and parsed once per process; the lock keeps concurrent first calls from
     * parsing it twice.
     */
    private static synchronized JSONArray places() throws IOException, JSONException {
        if (placeList == null) {
            try (InputStream in = LocalPlacesClient.class.getResourceAsStream("/places/places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                placeList = new JSONArray(out.toString("UTF-8"));
            }
        }
        return placeList;
    }
}
