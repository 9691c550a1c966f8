/*
 * Stand-in for the horizontal calendar library's HorizontalCalendar: fills a
 * HorizontalCalendarView with one cell per day of a date range (day name, day number, month).
 * A tap on a day selects it: the day is highlighted, scrolled to the middle of the strip, and the
 * listener's onDateSelected is called with that day at the time of day of the range start (the
 * days are counted on from the range start's Calendar, not from midnight). selectDate moves the
 * selection from code without calling the listener.
 */
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

public final class HorizontalCalendar {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * These colors are fixed in this stub, unlike the library, which takes the normal and selected
     * text colors and the selected-day background from the HorizontalCalendarView's XML
     * attributes; here those attributes are never read.
     */
    private static final int SELECTED_BACKGROUND = 0xFF546E7A;
    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int TEXT = 0xFF424242;

    private final HorizontalCalendarView calendarView;
    private final Calendar startDate;
    private final Calendar rangeStart;
    private final int dateCount;
    private final int datesNumberOnScreen;
    private final float sizeTopText;
    private final float sizeMiddleText;
    private final float sizeBottomText;
    private int selectedPosition = -1;
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder builder) {
        calendarView = (HorizontalCalendarView) builder.activity.findViewById(builder.viewId);
        startDate = midnight(builder.startDate);
        rangeStart = (Calendar) builder.startDate.clone();
        dateCount = positionOf(builder.endDate) + 1;
        datesNumberOnScreen = builder.datesNumberOnScreen;
        sizeTopText = builder.configBuilder.sizeTopText;
        sizeMiddleText = builder.configBuilder.sizeMiddleText;
        sizeBottomText = builder.configBuilder.sizeBottomText;
        calendarView.datesNumberOnScreen = datesNumberOnScreen;
        calendarView.setAdapter(new DaysAdapter());
        select(positionOf(builder.defaultSelectedDate), true);
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * Highlights date and scrolls it to the middle of the strip, at once or animated. A date
     * outside the range leaves no day highlighted and scrolls to the nearer end.
     */
    public void selectDate(Calendar date, boolean immediate) {
        select(positionOf(date), immediate);
    }

    private void select(int position, boolean immediate) {
        int previous = selectedPosition;
        selectedPosition = position >= 0 && position < dateCount ? position : -1;
        RecyclerView.Adapter adapter = calendarView.getAdapter();
        if (previous >= 0) {
            adapter.notifyItemChanged(previous);
        }
        if (selectedPosition >= 0) {
            adapter.notifyItemChanged(selectedPosition);
        }
        // The day in the middle has datesNumberOnScreen / 2 days before it on screen.
        int first = Math.max(0, Math.min(position, dateCount - 1) - datesNumberOnScreen / 2);
        LinearLayoutManager layoutManager = (LinearLayoutManager) calendarView.getLayoutManager();
        if (immediate) {
            layoutManager.scrollToPositionWithOffset(first, 0);
        } else {
            LinearSmoothScroller scroller = new LinearSmoothScroller(calendarView.getContext()) {
                @Override
                protected int getHorizontalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(first);
            layoutManager.startSmoothScroll(scroller);
        }
    }

    private Calendar dateAt(int position) {
        Calendar date = (Calendar) rangeStart.clone();
        date.add(Calendar.DAY_OF_MONTH, position);
        return date;
    }

    /** Whole days from the range start; rounding absorbs a daylight saving hour. */
    private int positionOf(Calendar date) {
        return (int) Math.round((midnight(date).getTimeInMillis() - startDate.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    private static Calendar midnight(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private class DaysAdapter extends RecyclerView.Adapter<DayHolder> {
        private final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());

        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(DayHolder holder, int position) {
            Calendar date = dateAt(position);
            holder.tvDayName.setText(dayNameFormat.format(date.getTime()));
            holder.tvDayNumber.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            holder.tvMonth.setText(monthFormat.format(date.getTime()));
            boolean selected = position == selectedPosition;
            holder.itemView.setSelected(selected);
            holder.itemView.setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            int textColor = selected ? SELECTED_TEXT : TEXT;
            holder.tvDayName.setTextColor(textColor);
            holder.tvDayNumber.setTextColor(textColor);
            holder.tvMonth.setTextColor(textColor);
        }

        @Override
        public int getItemCount() {
            return dateCount;
        }
    }

    private class DayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvDayName;
        final TextView tvDayNumber;
        final TextView tvMonth;

        DayHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout cell = (LinearLayout) itemView;
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
            cell.setPadding(0, padding, 0, padding);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvDayName = addText(cell, sizeTopText);
            tvDayNumber = addText(cell, sizeMiddleText);
            tvDayNumber.setTypeface(Typeface.DEFAULT_BOLD);
            tvMonth = addText(cell, sizeBottomText);
            cell.setOnClickListener(this);
        }

        private TextView addText(LinearLayout cell, float size) {
            TextView text = new TextView(cell.getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            cell.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return text;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            select(position, false);
            if (calendarListener != null) {
                calendarListener.onDateSelected(dateAt(position), position);
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private final int viewId;
        private final ConfigBuilder configBuilder = new ConfigBuilder(this);
        private Calendar startDate;
        private Calendar endDate;
        private Calendar defaultSelectedDate = Calendar.getInstance();
        private int datesNumberOnScreen = 5;

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public ConfigBuilder configure() {
            return configBuilder;
        }

        public Builder datesNumberOnScreen(int datesNumberOnScreen) {
            this.datesNumberOnScreen = datesNumberOnScreen;
            return this;
        }

        public Builder defaultSelectedDate(Calendar defaultSelectedDate) {
            this.defaultSelectedDate = defaultSelectedDate;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }

    /** Text sizes of the day cells, in sp: day name (top), day number (middle), month (bottom). */
    public static class ConfigBuilder {
        private final Builder builder;
        private float sizeTopText = 14;
        private float sizeMiddleText = 24;
        private float sizeBottomText = 14;

        private ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder sizeTopText(float size) {
            sizeTopText = size;
            return this;
        }

        public ConfigBuilder sizeMiddleText(float size) {
            sizeMiddleText = size;
            return this;
        }

        public ConfigBuilder sizeBottomText(float size) {
            sizeBottomText = size;
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}
