package com.brivevik.arctripsurvey.activities;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Lets a Filter run as on a device: performFiltering on the platform's worker thread, results
 * back on the main thread. Robolectric's own shadow filters on the calling (main) thread, where
 * the place picker's blocking Places call is refused.
 */
@Implements(Filter.class)
public class PlatformFilterShadow {

    @RealObject
    private Filter realObject;

    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        reflector(FilterReflector.class, realObject).filter(constraint, listener);
    }

    @ForType(Filter.class)
    interface FilterReflector {
        @Direct
        void filter(CharSequence constraint, Filter.FilterListener listener);
    }
}
