/*
 * Read-only row for one member: profile basics, location, distance, pro flag and what the member
 * is searching for. The class never assigns its fields. Missing values stay null, except traveler,
 * partner and searching_for, which default to empty text, 0 and an empty list.
 */
package com.welnetia.tangopartner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A member of apiv2/tangoMembers. partner is 1 for a pro; traveler is empty unless the member is travelling.
 */
public class TangoMemberListModel {

    private String id;
    private String name;
    private String display_name;
    private String image;
    /**
     * dob and distance are raw text, so the caller has to derive an age or a numeric distance.
     */
    private String dob;
    private String level;
    private String address;
    private String city;
    private String distance;
    private String traveler = "";
    private int partner;
    private List<String> searching_for = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getImage() {
        return image;
    }

    public String getDob() {
        return dob;
    }

    public String getLevel() {
        return level;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getTraveler() {
        return traveler;
    }

    public int getPartner() {
        return partner;
    }

    /**
     * Returns the live list, so edits made by a caller change this object.
     */
    public List<String> getSearching_for() {
        return searching_for;
    }
}
