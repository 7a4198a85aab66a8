package com.welnetia.tangopartner.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One stop of a pro's itinerary: from datefrom (yyyy-MM-dd) the pro is in city.
 */
public class TangoItineraryListModel {

    private String datefrom;
    private String city;
    private String state;
    private String country;
    private String details;

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getDetails() {
        return details;
    }

    /** datefrom as e.g. "Jan 5"; the raw text when it is not a "yyyy-MM-dd" date. */
    public String getDatefromFormated() {
        // A missing date gives "" rather than the text "null".
        if (datefrom == null) return "";
        try {
            // A new formatter on each call, because SimpleDateFormat cannot be shared across
            // threads. Locale.US keeps digit parsing independent of the app language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects month 13 or February 30 instead of rolling them over. Text
            // after the date, such as a time, is ignored.
            format.setLenient(false);
            // The output uses the default locale set by LocaleHelper, so month names follow the
            // app language.
            return new SimpleDateFormat("MMM d", Locale.getDefault()).format(format.parse(datefrom.trim()));
        } catch (ParseException e) {
            return datefrom;
        }
    }
}
