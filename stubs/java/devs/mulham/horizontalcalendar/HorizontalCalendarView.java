/*
 * Stand-in for the horizontal calendar library's HorizontalCalendarView: the horizontal strip of
 * days that a layout holds. HorizontalCalendar fills it; each day takes an equal share of the
 * width, so datesNumberOnScreen days fit on screen.
 */
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalCalendarView extends RecyclerView {

    int datesNumberOnScreen = 5;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
                if (getWidth() > 0) {
                    child.getLayoutParams().width = getWidth() / datesNumberOnScreen;
                }
                super.measureChildWithMargins(child, widthUsed, heightUsed);
            }
        });
    }
}
