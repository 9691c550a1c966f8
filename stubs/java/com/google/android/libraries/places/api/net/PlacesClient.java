/*
 * Stand-in for the Places SDK's PlacesClient interface. The one implementation,
 * api.LocalPlacesClient, answers from a local place list; every call returns a real Task of
 * play-services-tasks.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request);

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
