package com.welnetia.tangopartner.model;

import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A tango event (milonga, festival...) from apiv2/tangoEvents*. whendate is "yyyy-MM-dd", whentime starts
 * with "HH:mm" when known; the formatted dates below are derived from them. leads counts interested users,
 * friends the current user's friends among them; intrested is "1" when the current user is interested.
 * expanded, showDate and showCity are list display state set by the screens.
 */
public class TangoMilongaListModal {

    private String id;
    private String user_id;
    private String fcm_uid;
    /**
     * Maps the JSON key "proper_name".
     */
    @SerializedName("proper_name")
    private String properName;
    private String user_image;
    private String mname;
    private String mtype;
    private String whendate;
    private String whentime;
    private String address;
    private String city;
    private String state;
    private String country;
    private String description;
    private String note;
    private String message;
    private String image;
    /**
     * Maps the JSON key "url". The getter keeps the upper-case name getURL.
     */
    @SerializedName("url")
    private String URL;
    private String distance;
    /**
     * These counters are text. They fall back to "0" when the answer leaves them out.
     */
    private String leads = "0";
    private String friends = "0";
    private String intrested = "0";
    /**
     * List display state. It starts as false.
     */
    private boolean expanded;
    private boolean showDate;
    private boolean showCity;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getFcm_uid() {
        return fcm_uid;
    }

    public String getProperName() {
        return properName;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getMname() {
        return mname;
    }

    public String getMtype() {
        return mtype;
    }

    public String getWhendate() {
        return whendate;
    }

    public String getWhentime() {
        return whentime;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getURL() {
        return URL;
    }

    public String getDistance() {
        return distance;
    }

    public String getLeads() {
        return leads;
    }

    /**
     * Updates the count locally, for example after the user marks interest, without reloading.
     */
    public void setLeads(String leads) {
        this.leads = leads;
    }

    public String getFriends() {
        return friends;
    }

    public String getIntrested() {
        return intrested;
    }

    public void setIntrested(String intrested) {
        this.intrested = intrested;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean getShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean getShowCity() {
        return showCity;
    }

    public void setShowCity(boolean showCity) {
        this.showCity = showCity;
    }

    /** whendate as a day, or null when missing or not "yyyy-MM-dd". */
    private Calendar whenDay() {
        if (whendate == null) return null;
        try {
            // A new strict formatter each time: SimpleDateFormat is not thread-safe, and
            // impossible dates must give null. Locale.US keeps digits and format fixed.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            // The date is parsed as midnight in the device time zone. Every derived value,
            // including the epoch seconds, depends on that zone.
            Calendar calendar = Calendar.getInstance();
            // Text after the date is ignored by parse.
            calendar.setTime(format.parse(whendate.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private String formatWhen(String pattern) {
        Calendar calendar = whenDay();
        // An unknown date gives "". Names of months and weekdays follow the default locale.
        return calendar == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /** Day of month, e.g. "05". */
    public String getDayFormated() {
        return formatWhen("dd");
    }

    /** Short month, e.g. "May". */
    public String getMonFormated() {
        return formatWhen("MMM");
    }

    /** e.g. "May 2024". */
    public String getMonYearFormated() {
        return formatWhen("MMMM yyyy");
    }

    /** e.g. "Saturday, 18 May 2024". */
    public String getWDayDayMonYearFormated() {
        return formatWhen("EEEE, d MMMM yyyy");
    }

    /** e.g. "Sat, 18 May 2024". */
    public String getWhendateFormated() {
        return formatWhen("EEE, d MMM yyyy");
    }

    /** The day as yyyyMMdd, so keys sort in date order; 0 when the date is unknown. */
    public long getISODate() {
        Calendar c = whenDay();
        if (c == null) return 0;
        // Calendar.MONTH is 0-based, hence the +1. Month index 11, day 9 and year 2030 give
        // 20300000 + 1200 + 9 = 20301209. The 0 for an unknown date sorts before every real date.
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Month 1-12, 0 when the date is unknown. */
    public int getMonth() {
        Calendar c = whenDay();
        // Calendar.MONTH runs 0 to 11.
        return c == null ? 0 : c.get(Calendar.MONTH) + 1;
    }

    /** Start in epoch seconds: whendate at the leading "HH:mm" of whentime (midnight without one); 0 when unknown. */
    public long getUnixStamp() {
        Calendar c = whenDay();
        if (c == null) return 0;
        // With no time, the stamp stays at midnight.
        if (whentime != null) {
            // Takes a leading hour of one or two digits, ":" or "." and two minute digits, after
            // optional spaces. "9.30pm" gives 9:30, and the suffix is ignored. The Calendar is
            // lenient, so "24:30" moves to 00:30 of the next day.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*(\\d{1,2})[:.](\\d{2})").matcher(whentime);
            if (m.find()) {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(1)));
                c.set(Calendar.MINUTE, Integer.parseInt(m.group(2)));
            }
        }
        // Seconds and milliseconds are still 0 from the parse, so the division is exact. 20:30
        // adds 73800 seconds to midnight.
        return c.getTimeInMillis() / 1000;
    }

    /** distance in whole km; 0 when missing or not a number. */
    public int getIntDistance() {
        try {
            // The cast drops the fraction: "12.7" gives 12. A null distance or text like "12 km"
            // throws and gives 0. "NaN" casts to 0.
            return (int) Double.parseDouble(distance.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
