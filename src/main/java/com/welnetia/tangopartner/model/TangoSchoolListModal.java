/*
 * Holds one tango school's details and an expanded flag that is only display state for screens to
 * toggle. getProperAddress turns city, state and country into a one-line location.
 */
package com.welnetia.tangopartner.model;

/**
 * A tango school (apiv2/tangoSchools). expanded is list display state.
 */
public class TangoSchoolListModal {

    private String id;
    private String sname;
    private String address;
    private String city;
    private String state;
    private String country;
    private String contact;
    private String description;
    private String image;
    private String url;
    private boolean expanded;

    public String getId() {
        return id;
    }

    public String getSname() {
        return sname;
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

    public String getContact() {
        return contact;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** City, state and country joined with ", ", skipping empty parts. */
    public String getProperAddress() {
        StringBuilder text = new StringBuilder();
        // The order is fixed as city, state, country. Each part is trimmed, and null or blank
        // parts are skipped so that no stray commas appear.
        for (String part : new String[]{city, state, country}) {
            if (part != null && !part.trim().isEmpty()) {
                // The separator goes before every kept part except the first, so a city of
                // "Rosario", a blank state and a country of "Argentina" give "Rosario, Argentina".
                if (text.length() > 0) text.append(", ");
                text.append(part.trim());
            }
        }
        // Returns an empty string, not null, when all three parts are missing.
        return text.toString();
    }
}
