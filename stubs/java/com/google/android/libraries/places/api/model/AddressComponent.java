/*
 * Stand-in for the Places SDK's AddressComponent: one part of an address (city, county, state,
 * postal code, country...) and its types, such as "locality" or "postal_code".
 */
package com.google.android.libraries.places.api.model;

import java.util.List;

public final class AddressComponent {

    private final String name;
    private final List<String> types;

    private AddressComponent(String name, List<String> types) {
        this.name = name;
        this.types = types;
    }

    public static AddressComponent newInstance(String name, List<String> types) {
        return new AddressComponent(name, types);
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }
}
