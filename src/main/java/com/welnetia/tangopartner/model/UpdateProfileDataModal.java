/*
 * Holds the profile fields returned in the body of a profile update, filled by Gson from JSON keys
 * that match the field names exactly, so renaming a field without adding @SerializedName would
 * stop it from being filled. It has no setters and is read through the getters only after parsing.
 * Coordinates and date of birth arrive as strings, not numbers or dates.
 */
package com.welnetia.tangopartner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile as saved by apiv2/updateProfile.
 */
public class UpdateProfileDataModal {

    private String name;
    private String display_name;
    private String image;
    private String address;
    private String latitude;
    private String longitude;
    private String dob;
    private String description;
    private String gender;
    private String lookingfor;
    private String level;
    private String home_city;
    /**
     * The three lists start empty, so a reply without that key leaves an empty list rather than
     * null; the getters hand out these same list objects.
     */
    private List<String> offers = new ArrayList<>();
    private List<String> searching_for = new ArrayList<>();
    private List<String> other_dances = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDob() {
        return dob;
    }

    public String getDescription() {
        return description;
    }

    public String getGender() {
        return gender;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public String getLevel() {
        return level;
    }

    public String getHome_city() {
        return home_city;
    }

    public List<String> getOffers() {
        return offers;
    }

    public List<String> getSearching_for() {
        return searching_for;
    }

    public List<String> getOther_dances() {
        return other_dances;
    }
}
