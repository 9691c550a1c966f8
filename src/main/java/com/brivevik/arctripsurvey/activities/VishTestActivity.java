/*
 * Test screen that, inside onCreate, calls TimelineBuilder.buildTimeline with true for every
 * minute between two fixed epoch-millisecond instants, running the whole loop on the main thread.
 */
package com.brivevik.arctripsurvey.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.logics.TimelineBuilder;

public class VishTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vish_test);
        test1();
    }

    private void test1() {
        long min = 1000L * 60;
        long start = 1563866313051L;
        long end = 1563941446104L;

        for (long l = start; l < end; l = l + min) {
            TimelineBuilder.getInstance().buildTimeline(l, true);
        }
    }

}
