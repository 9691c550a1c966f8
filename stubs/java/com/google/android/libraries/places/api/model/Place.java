/*
 * Stand-in for the Places SDK's Place model. A place holds only the fields its request asked
 * for; the others are null.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class Place {

    /** The place fields a request can ask for. */
    public enum Field {
        ID,
        NAME,
        ADDRESS,
        ADDRESS_COMPONENTS,
        TYPES,
        LAT_LNG
    }

    /** The place types found in the place list. */
    public enum Type {
        CAFE,
        ESTABLISHMENT,
        FOOD,
        GROCERY_OR_SUPERMARKET,
        GYM,
        LIBRARY,
        PARK,
        POINT_OF_INTEREST,
        RESTAURANT,
        SCHOOL,
        STORE,
        TRANSIT_STATION
    }

    private final String id;
    private final String name;
    private final String address;
    private final AddressComponents addressComponents;
    private final List<Type> types;
    private final LatLng latLng;

    public Place(String id, String name, String address, AddressComponents addressComponents,
                 List<Type> types, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.addressComponents = addressComponents;
        this.types = types;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    public List<Type> getTypes() {
        return types;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
