/*
 * Stand-in for the Places SDK's AutocompletePrediction: a place suggested for a typed query. The
 * primary text is the place name, with the given style on the part that matched the query; the
 * secondary text is its address.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.List;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final int matchStart;
    private final int matchLength;
    private final String secondaryText;
    private final List<Place.Type> placeTypes;

    private AutocompletePrediction(String placeId, String primaryText, int matchStart, int matchLength,
                                   String secondaryText, List<Place.Type> placeTypes) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.matchStart = matchStart;
        this.matchLength = matchLength;
        this.secondaryText = secondaryText;
        this.placeTypes = placeTypes;
    }

    /** matchStart and matchLength give the part of primaryText that matched the query. */
    public static AutocompletePrediction newInstance(String placeId, String primaryText, int matchStart,
                                                     int matchLength, String secondaryText,
                                                     List<Place.Type> placeTypes) {
        return new AutocompletePrediction(placeId, primaryText, matchStart, matchLength, secondaryText, placeTypes);
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(primaryText);
        if (matchStyle != null) {
            text.setSpan(matchStyle, matchStart, matchStart + matchLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** The address matches nothing of the query, so the style has nothing to mark here. */
    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return new SpannableString(secondaryText);
    }

    public List<Place.Type> getPlaceTypes() {
        return placeTypes;
    }
}
