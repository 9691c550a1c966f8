/*
 * Static helpers that turn MyTimeline records into what a timeline list shows and that check the
 * survey answers on them. The display helpers pick an icon and a bold-label-plus-duration text by
 * activity type, format start and end times and durations, and set the visibility of two views by
 * list position. The answer checks walk a list of timelines and stop at the first incomplete one,
 * and the work and study checks look for given activity codes. Two location helpers read every
 * STILL stop from the application database and share activity answers between stops within 50
 * metres. One of them writes to the database and the other changes only the timeline passed in.
 * Resources and display metrics all come from the CVSApplication singleton, so it must exist
 * before any of these are called.
 */
package com.brivevik.arctripsurvey.utils;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.logics.SurveyEngine;
import com.brivevik.arctripsurvey.models.MyTimeline;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state apart from the log tag, and every member is static, so callers use it without an
 * instance.
 */
public class TimelineViewSetting {
    private static final String TAG = TimelineViewSetting.class.getSimpleName();

    /**
     * Used for the first row: the first view is hidden with INVISIBLE rather than GONE, so it
     * still keeps its layout space, and the second view is shown.
     */
    public static void topPositionVisibility(View changeView1, View changeView2) {
        //It changes visibility of the views in the Recyclerview on the first position
        changeView1.setVisibility(View.INVISIBLE);
        changeView2.setVisibility(View.VISIBLE);
    }


    /**
     * Mirror of topPositionVisibility: the second view is hidden but keeps its layout space, and
     * the first view is shown.
     */
    public static void lastPositionVisibility(View changeView1, View changeView2) {
        //It changes visibility of the views in the Recyclerview on the last position
        changeView2.setVisibility(View.INVISIBLE);
        changeView1.setVisibility(View.VISIBLE);
    }


    /**
     * Both views are shown, so a row reused by the RecyclerView does not keep a view hidden by a
     * first-row or last-row bind.
     */
    public static void middlePositionVisibility(View changeView1, View changeView2) {
        //It changes visibility of the views in the Recyclerview in the middle position
        changeView2.setVisibility(View.VISIBLE);
        changeView1.setVisibility(View.VISIBLE);
    }


    /**
     * Maps an activity type string to a Drawable loaded through the application context. ON_FOOT
     * and WALKING share the walking image, and any unknown type yields null, so callers must check
     * before using it. The type must be non-null, since a switch on a null String throws
     * NullPointerException, and matching is case-sensitive, unlike setStringByType.
     */
    public static Drawable setIconByType(String type) {
        //It checks the type of the  device and activity and set Image according to it
        switch (type) {
            case "IN_VEHICLE":
                return getDrawableFromRes(R.drawable.img_driving);
            case "ON_BICYCLE":
                return getDrawableFromRes(R.drawable.img_cycling);
            case "ON_FOOT":
                return getDrawableFromRes(R.drawable.img_walking);
            case "RUNNING":
                return getDrawableFromRes(R.drawable.img_running);

            case "STILL":
                return getDrawableFromRes(R.drawable.img_still);

            case "WALKING":
                return getDrawableFromRes(R.drawable.img_walking);
        }
        return null;


    }

    /**
     * Same mapping as setIconByType, but it returns the resource id instead of loading it, with -1
     * for an unknown type. -1 is not a valid resource id, so callers must test for it before
     * passing it to a resource lookup.
     */
    public static int setIconIntByType(String type) {
        //It checks the type of the  device and activity and set Image according to it
        switch (type) {
            case "IN_VEHICLE":
                return R.drawable.img_driving;
            case "ON_BICYCLE":
                return R.drawable.img_cycling;
            case "ON_FOOT":
                return R.drawable.img_walking;
            case "RUNNING":
                return R.drawable.img_running;
            case "WALKING":
                return R.drawable.img_walking;
            case "STILL":
                return R.drawable.img_still;
        }
        return -1;


    }

    /**
     * Builds the row text from a bold label, chosen by activity and, for in-vehicle rows, by
     * transport mode, followed by a plain duration. Returns null for any activity the switch does
     * not list, so callers must handle that.
     */
    public static SpannableStringBuilder setStringByType(MyTimeline singleitem) {
        //It checks the type of the  device and activity and set String of  according to it
        long diff = singleitem.getEndTime() - singleitem.getStartTime();
        long diffInSec = (diff / 1000) % 60;
        long diffInMin = (diff / (60 * 1000)) % 60;
        long diffInHour = diff / (60 * 60 * 1000);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // activity names are matched case-insensitively
        switch (singleitem.getDeviceActivity().toUpperCase(Locale.ROOT)) {
            // Walking and on-foot share one branch. Under one hour, fewer than 5 minutes shows
            // only the walking-for-while label with no number, and 5 to 59 minutes shows the
            // count. At one hour or more with a zero minute remainder, exactly 1 uses the singular
            // hour label and larger counts use the hours label. Any non-zero minute remainder
            // appends the hours label followed by the minutes.
            case "WALKING":
            case "ON_FOOT":
                if (diffInHour == 0) {
                    if (diffInMin < 5) {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_walking_for_while));
                    } else {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_walking_for))
                                .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));
                    }
                } else {
                    if (diffInMin == 0) {
                        if (diffInHour == 1) {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_walking_for))
                                    .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hour));

                        } else {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_walking_for))
                                    .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours));
                        }

                    } else {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_walking_for))
                                .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours) + diffInMin +
                                        getStringFromRes(R.string.lbl_timeline_minutes));
                    }

                }
                break;
            // STILL follows the same rules as walking, but uses the standing-for-while label for
            // short stops and the stopped-for label otherwise.
            case "STILL":
                if (diffInHour == 0) {
                    if (diffInMin < 5) {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_standing_for_while));
                    } else {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_stopped_for))
                                .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));
                    }

                } else {
                    if (diffInMin == 0) {
                        if (diffInHour == 1) {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_stopped_for))
                                    .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hour));

                        } else {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_stopped_for))
                                    .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours));

                        }

                    } else {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_stopped_for))
                                .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours) + diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));

                    }
                }

                break;
            // In-vehicle text depends on the transport mode answer: "By Car" in any case gives the
            // driving label, "By Bus" the transit label, and any other or empty mode the traveling
            // label. Unlike the other activities there is no short-stay label. Under an hour the
            // exact minutes are shown, with the singular minute label only for exactly 1, so 0
            // minutes shows as 0 with the plural label.
            case "IN_VEHICLE":
                // The mode is tested for emptiness first, so an empty answer goes to the traveling
                // label further down instead of being compared with the car and bus strings.
                if (!CommonUtil.isEmpty(singleitem.getTransportMode())) {
                    if (singleitem.getTransportMode().equalsIgnoreCase("By Car")) {
                        if (diffInHour == 0) {
                            if (diffInMin == 1) {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_driving_for))
                                        .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minute));

                            } else {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_driving_for))
                                        .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));

                            }

                        } else {
                            if (diffInMin == 0) {
                                if (diffInHour == 1) {
                                    builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_driving_for))
                                            .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hour));

                                } else {
                                    builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_driving_for))
                                            .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours));

                                }

                            } else {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_driving_for))
                                        .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours) + diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));

                            }

                        }

                    } else if (singleitem.getTransportMode().equalsIgnoreCase("By Bus")) {
                        if (diffInHour == 0) {
                            if (diffInMin == 1) {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_riding_transit_for))
                                        .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minute));

                            } else {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_riding_transit_for))
                                        .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));

                            }

                        } else {
                            if (diffInMin == 0) {
                                if (diffInHour == 1) {
                                    builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_riding_transit_for))
                                            .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hour));

                                } else {
                                    builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_riding_transit_for))
                                            .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours));

                                }

                            } else {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_riding_transit_for))
                                        .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours) + diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));

                            }
                        }

                    } else {
                        //others
                        if (diffInHour == 0) {
                            if (diffInMin == 1) {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                        .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minute));

                            } else {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                        .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));
                            }

                        } else {
                            if (diffInMin == 0) {
                                if (diffInHour == 1) {
                                    builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                            .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hour));

                                } else {
                                    builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                            .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours));

                                }

                            } else {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                        .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours) + diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));

                            }
                        }
                    }
                } else {
                    //modetransport is empty show traveling by default
                    if (diffInHour == 0) {
                        if (diffInMin == 1) {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                    .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minute));

                        } else {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                    .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));
                        }

                    } else {
                        if (diffInMin == 0) {
                            if (diffInHour == 1) {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                        .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hour));

                            } else {
                                builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                        .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours));
                            }

                        } else {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_traveling_for))
                                    .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours) + diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));
                        }
                    }
                }
                break;
            // Cycling follows the walking rules with the cycling labels. The braces only scope the
            // case body, and the break after them ends the case.
            case "ON_BICYCLE": {
                if (diffInHour == 0) {
                    if (diffInMin < 5) {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_cycling_for_while));
                    } else {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_cycling_for))
                                .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));
                    }
                } else {
                    if (diffInMin == 0) {
                        if (diffInHour == 1) {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_cycling_for))
                                    .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hour));

                        } else {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_cycling_for))
                                    .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours));

                        }

                    } else {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_cycling_for))
                                .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours)
                                        + diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));

                    }

                }
            }
            break;
            // Running follows the same rules as walking, using the running labels.
            case "RUNNING":
            {
                if (diffInHour == 0) {
                    if (diffInMin < 5) {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_running_for_while));
                    } else {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_running_for))
                                .append(diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));
                    }

                } else {
                    if (diffInMin == 0) {
                        if (diffInHour == 1) {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_running_for))
                                    .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hour));

                        } else {
                            builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_running_for))
                                    .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours));

                        }

                    } else {
                        builder = getBoldSpanString(getStringFromRes(R.string.lbl_timeline_running_for))
                                .append(diffInHour + getStringFromRes(R.string.lbl_timeline_hours)
                                        + diffInMin + getStringFromRes(R.string.lbl_timeline_minutes));
                    }

                }

            }
            break;

            // Any activity string not listed above returns null rather than an empty builder.
            default:
                return null;
        }
        return builder;
    }


    /**
     * Returns true only when the list is non-empty and every entry passes isAllQueAnswered, so a
     * null or empty list yields false. The loop stops at the first incomplete entry, and the
     * result is then that entry's false.
     */
    public static boolean checkAllAnswered(ArrayList<MyTimeline> timelines) {
        boolean isAllAnswered = true;
        Log.e(TAG, "checkAllAnswered: " + (timelines == null ? 0 : timelines.size()));
        if (timelines == null || timelines.isEmpty())
            return false;

        for (MyTimeline timeline : timelines) {
            isAllAnswered = isAllQueAnswered(timeline);
            if (!isAllAnswered) {
                break;
            }
        }
        Log.e(TAG, "checkAllAnswered: " + isAllAnswered);
        return isAllAnswered;
    }

    /**
     * Decides completeness from the answer fields, and every entry needs a non-empty activity
     * code. An entry with a stop sequence other than 0 also needs a transport mode and both
     * travel-with answers. When such an entry's mode is exactly "1", the parking answer must be 0
     * or more, and if it is 1 the parking cost must also be 0 or more. A negative value counts as
     * unanswered. Example: sequence 2, mode "1", isPayParking 1 and parkingCost -1 returns false.
     */
    public static boolean isAllQueAnswered(MyTimeline timeline) {
        if (timeline.getStopSequence() != 0 && CommonUtil.isEmpty(timeline.getTransportMode())) {
            return false;
        } else if (CommonUtil.isEmpty(timeline.getEtcActivity())) {
            return false;
        } else if (timeline.getStopSequence() != 0 && CommonUtil.isEmpty(timeline.getTravelWithHh())) {
            return false;
        } else if (timeline.getStopSequence() != 0 && CommonUtil.isEmpty(timeline.getTravelWithNonhh())) {
            return false;
        } else if ((timeline.getStopSequence() != 0 && timeline.getTransportMode().equals("1"))) {
            if (timeline.getIsPayParking() < 0) {
                return false;
            } else if (timeline.getIsPayParking() == 1) {
                if (timeline.getParkingCost() < 0) return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Returns true as soon as any entry's activity code is "1", "8" or "9", and false for an empty
     * list. Each activity code must be non-null, because isAnyOf calls equals on it.
     */
    public static boolean isAnyAnsOfWork(List<MyTimeline> submit, SurveyEngine engine) {
        for (MyTimeline timeline : submit) {
            if (isAnyOf(timeline.getEtcActivity(), "1", "8", "9")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Does an exact, case-sensitive match of value against each candidate and returns false
     * when no candidates are given. value must be non-null, since equals is called on it.
     */
    public static boolean isAnyOf(String value, String... candidates) {
        for (String candidate : candidates) {
            if (value.equals(candidate))
                return true;
        }
        return false;
    }

    /**
     * Same scan as isAnyAnsOfWork, using the codes "11" and "12".
     */
    public static boolean isAnyAnsOfStudy(List<MyTimeline> submit, SurveyEngine engine) {
        for (MyTimeline timeline : submit) {
            if (isAnyOf(timeline.getEtcActivity(), "11", "12")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the current entry's activity answer to stored STILL stops near its start point and
     * saves each of those stops. For each stop whose start lies within 50 metres, the activity
     * code and text are copied only when the stop has none and the current entry has one, so
     * existing answers are never overwritten. The stop is written back with
     * updateIntoDatabase(..., true) whether or not anything was copied.
     */
    public static void checkDistanceAndUpdate(MyTimeline currentTimeline) {
        Log.e(TAG, "checkDistanceAndUpdate:currentTimeline " + currentTimeline.get_id());
        LatLng start = new LatLng(currentTimeline.getStartLat(), currentTimeline.getStartLon());
        ArrayList<MyTimeline> masterStops = MyTimeline.readAllStopsFromDatabase(CVSApplication.getInstance().getDatabase(), "STILL");
        if (masterStops == null || masterStops.isEmpty())
            return;
        for (MyTimeline item : masterStops) {
            // distanceBetween fills index 0 with the distance in metres and indexes 1 and 2 with
            // bearings; only the distance is read.
            float[] result = new float[3];

            // A point with no position yet (-1) ends the scan at that stop, and the stops after it
            // are not examined.
            if (start.latitude == -1 || start.longitude == -1 || item.getStartLat() == -1 || item.getStartLon() == -1)
                break;
            Location.distanceBetween(start.latitude, start.longitude, item.getStartLat(), item.getStartLon(), result);
            if (result[0] <= 50) {
                Log.e(TAG, "checkDistanceAndUpdate:result[0] " + result[0]);
                Log.e(TAG, "checkDistanceAndUpdate: " + item.get_id());
                if (CommonUtil.isEmpty(item.getEtcActivity()) && !CommonUtil.isEmpty(currentTimeline.getEtcActivity())) {
                    item.setEtcActivity(currentTimeline.getEtcActivity());
                    item.setEtcActivityText(currentTimeline.getEtcActivityText());
                    Log.e(TAG, "checkDistanceAndUpdate:updateActivity " + item.get_id());

                }
                item.updateIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
            }
        }
    }

    /**
     * Fills in the current entry's activity from the nearest stored STILL stop, when that stop is
     * under 50 metres away and has an activity. Only the object passed in is changed and nothing
     * is written to the database here, so the caller must save it.
     */
    public static void checkMinDistanceAndUpdate(MyTimeline currentTimeline) {
        Log.e(TAG, "checkMinDistanceAndUpdate:currentTimeline " + currentTimeline.get_id());
        LatLng start = new LatLng(currentTimeline.getStartLat(), currentTimeline.getStartLon());
        if (start.latitude == -1 || start.longitude == -1)
            return;

        ArrayList<MyTimeline> masterStops = MyTimeline.readAllStopsFromDatabase(CVSApplication.getInstance().getDatabase(), "STILL");
        if (masterStops == null || masterStops.isEmpty())
            return;
        // min starts at 99999 metres, so a stop is selected only if it is closer than that.
        // Example: distances of 120, 30 and 45 metres leave min at 30 and select the second stop,
        // which then passes the 50-metre test.
        float min = 99999;
        MyTimeline minimumDistTimeline = null;
        for (MyTimeline item : masterStops) {
            float[] result = new float[3];

            // A stop with no position yet (-1), such as the current one before it is saved, is
            // skipped.
            if (item.getStartLat() == -1 || item.getStartLon() == -1)
                continue;
            Location.distanceBetween(start.latitude, start.longitude, item.getStartLat(), item.getStartLon(), result);
            if (result[0] < min) {
                min = result[0];
                Log.e(TAG, "checkMinDistanceAndUpdate: min " + min);
                minimumDistTimeline = item;
            }
        }


        // The test here is strictly under 50 metres, whereas checkDistanceAndUpdate also accepts
        // exactly 50.
        if (minimumDistTimeline != null && min < 50) {
            Log.e(TAG, "checkMinDistanceAndUpdate: minDistTimeline " + minimumDistTimeline.get_id());
            if (!CommonUtil.isEmpty(minimumDistTimeline.getEtcActivity())) {
                currentTimeline.setEtcActivity(minimumDistTimeline.getEtcActivity());
                currentTimeline.setEtcActivityText(minimumDistTimeline.getEtcActivityText());
            }
        }
    }

    /**
     * Formats with the device default locale and keeps the case the pattern and locale produce, so
     * an am/pm marker stays as the locale writes it.
     */
    public static String timeFormatCap(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(time);
    }

    /**
     * Same as timeFormatCap but lowercases the whole result, so "hh:mm a" gives "03:15 pm" instead
     * of "03:15 PM" in an English locale.
     */
    public static String timeFormat(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(time).toLowerCase();
    }

    /**
     * KK is the 0 to 11 hour of the half day, so 12:30 in the afternoon prints as "00:30pm", with
     * no space before the marker.
     */
    public static String timeWithAmPmFormat(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("KK:mma", Locale.getDefault());
        return sdf.format(time).toLowerCase();
    }

    /**
     * Gives the day, month and four-digit year separated by colons, in the device default locale
     * and time zone.
     */
    public static String getDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        return sdf.format(time);
    }

    /**
     * Stop sequence 0 shows only the departure label and the end time. Other stops show "start -
     * end (duration)", with the duration taken from getTotalTime. Example: a stop from 9:00 to
     * 10:30 in the morning gives "09:00 am - 10:30 am (1 hr 30 min)".
     */
    public static String getStopTime(MyTimeline item) {
        StringBuilder sb = new StringBuilder();
        if (item.getStopSequence() == 0) {
            sb.append(getStringFromRes(R.string.departure_time));
            sb.append(timeFormat(item.getEndTime(), "hh:mm a"));

        } else {
            sb.append(timeFormat(item.getStartTime(), "hh:mm a"));
            sb.append(" - ");
            sb.append(timeFormat(item.getEndTime(), "hh:mm a"));
            sb.append(" (");
            sb.append(getTotalTime(item.getEndTime() - item.getStartTime()));
            sb.append(")");
        }

        return sb.toString();

    }

    /**
     * Variant of getStopTime for the stops list. Both calendars start from the end time in the
     * device time zone: currentTime is moved to midnight of that day and finalTime to 3:00 am of
     * that day.
     */
    public static String getStopTimeforStops(MyTimeline item) {
        StringBuilder sb = new StringBuilder();


        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(item.getEndTime());
        currentTime.set(Calendar.HOUR_OF_DAY, 0);
        currentTime.set(Calendar.MINUTE, 0);
        currentTime.set(Calendar.SECOND, 0);
        currentTime.set(Calendar.MILLISECOND, 0);

        Calendar finalTime = Calendar.getInstance();
        finalTime.setTimeInMillis(item.getEndTime());
        finalTime.set(Calendar.HOUR_OF_DAY, 3);
        finalTime.set(Calendar.MINUTE, 0);
        finalTime.set(Calendar.SECOND, 0);
        finalTime.set(Calendar.MILLISECOND, 0);


        // Stop sequence 0 is shown as starting at the fixed text "03:00 am", and its duration is
        // measured from finalTime, while other stops use their own start time. The " (Next Day) "
        // tag is added when the end time falls before midnight plus three hours on its own day.
        // Example: an end time of 1:30 am adds the tag, and an end time of 4:00 am does not.
        sb.append((item.getStopSequence() == 0) ? "03:00 am" : timeFormat(item.getStartTime(), "hh:mm a")).
                append(" - ").
                append(timeFormat(item.getEndTime(), "hh:mm a")).

                append((item.getEndTime() < (currentTime.getTimeInMillis() + (3 * 60 * 60 * 1000)) ? " (Next Day) " : "")).
                append(" (").
                append((item.getStopSequence() == 0) ? getTotalTime(item.getEndTime() - finalTime.getTimeInMillis()) : getTotalTime(item.getEndTime() - item.getStartTime())).
                append(")");


        return sb.toString();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, then folds the days into the hour
     * count, so long spans are shown in hours only and the seconds are never shown. Under one hour
     * the text is just "N min", 2 hours or more uses "hrs", and 1 hour uses "hr". Example:
     * 93,780,000 ms is 1 day 2 h 3 min, which gives hours of 26 and "26 hrs 3 min".
     */
    public static String getTotalTime(long milliSeconds) {
        String time = "";
        try {
            // The divisors are int products, and the largest of them, 86,400,000, still fits in an
            // int.
            long days = milliSeconds / (1000 * 60 * 60 * 24);
            long hours = (milliSeconds % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = ((milliSeconds % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (((milliSeconds % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / (1000);

            if (days > 0) {
                hours = hours + (days * 24);
            }
            time = hours + " hr " + minutes + " min";

            if (hours == 0) {
                time = minutes + " min";
                if (minutes > 1) {
                    time = minutes + " min";
                }
            } else {
                if (hours > 1 && minutes > 1) {
                    time = hours + " hrs " + minutes + " min";
                } else if (hours > 1 && minutes <= 1) {
                    time = hours + " hrs " + minutes + " min";
                } else if (hours <= 1 && minutes > 1) {
                    time = hours + " hr " + minutes + " min";
                } else {
                    time = hours + " hr " + minutes + " min";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Both resource helpers go through the CVSApplication singleton, so they work only once the
     * application instance exists.
     */
    public static String getStringFromRes(int stringId) {
        return CVSApplication.getInstance().getResources().getString(stringId);
    }

    public static Drawable getDrawableFromRes(int resId) {
        return CVSApplication.getInstance().getDrawable(resId);
    }

    /**
     * Bolds the whole current text with SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later, such as
     * the durations in setStringByType, stays at normal weight.
     */
    public static SpannableStringBuilder getBoldSpanString(String txtNew) {
        SpannableStringBuilder builder = new SpannableStringBuilder(txtNew);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Returns only the seconds remainder, 0 to 59 for a non-negative span, while the minute and
     * hour helpers below return whole totals. Example: 125,000 ms gives 5 here and 2 from
     * getDifferenceMinutes.
     */
    public static long getDifferenceSeconds(long start, long end) {
        long diff = end - start;
        return (diff / 1000) % 60;
    }

    public static long getDifferenceMinutes(long start, long end) {
        long diff = end - start;
        return (diff / (60 * 1000));
    }

    /**
     * Returns whole hours, truncated, so 7,199,999 ms gives 1.
     */
    public static long getDifferenceHours(long start, long end) {
        long diff = end - start;
        return diff / (60 * 60 * 1000);
    }

    /**
     * pattern is a regular expression, as String.split expects, so characters like "|" or "." need
     * escaping. Trailing empty pieces are dropped. The list is fixed-size, so add and remove throw
     * UnsupportedOperationException, although set works.
     */
    public static List<String> formatToList(String text, String pattern) {
        return Arrays.asList(text.split(pattern));
    }

    //function to convert dp to pixels
    public static int convertDipToPixels(float dips) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel. Example:
        // 10 dp at density 2.625 is 26.25, plus 0.5 is 26.75, which casts to 26.
        float scale = CVSApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    //function to convert sp to pixels
    public static int convertSpToPixels(float sp) {
        // The sp conversion applies the user's font scale as well as the density, and the cast
        // truncates rather than rounds.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, CVSApplication.getInstance().getResources().getDisplayMetrics()));
    }

    public static void scrollToPosition(RecyclerView rvTimeline, int position, boolean isSmooth) {
        // smoothScrollToPosition animates through the rows between the current and target
        // positions; without isSmooth the list jumps.
        if (isSmooth) {
            rvTimeline.smoothScrollToPosition(position);
        } else {
            rvTimeline.scrollToPosition(position);
        }
    }


    /**
     * Returns true when the span is under 3 whole minutes. Because getDifferenceMinutes truncates,
     * 2 min 59 s counts as small and exactly 3 min does not, and a negative span also returns
     * true.
     */
    public static boolean isDiffSmall(MyTimeline data) {
        long diff = getDifferenceMinutes(data.getStartTime(), data.getEndTime());
        if (diff < 3) {
            return true;
        }
        return false;

    }
}
