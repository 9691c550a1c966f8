/*
 * Stand-in for the horizontal calendar library's HorizontalCalendarListener: told which day the
 * user picked in the date strip.
 */
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {

    /**
     * date is the picked day at the time of day of the range start; position is its index in the
     * range.
     */
    public abstract void onDateSelected(Calendar date, int position);
}
