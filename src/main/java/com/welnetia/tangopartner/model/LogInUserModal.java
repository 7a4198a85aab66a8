/*
 * Holds the account data returned at login: identity, profile text fields, distance, the access
 * token and three lists of text. Nothing in the class assigns the fields, so they keep their
 * defaults until they are filled from outside. The lists start empty rather than null, so callers
 * can iterate them even when the answer leaves them out.
 */
package com.welnetia.tangopartner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user returned by apiv2/userLogin; token is the access token later sent as "Authorization: Bearer".
 */
public class LogInUserModal {

    /**
     * Unlike the text ids in the other user records, this id is an int and reads 0 when absent.
     */
    private int id;
    private String name;
    private String display_name;
    private String email;
    private String image;
    private String description;
    private String dob;
    private String gender;
    private String lookingfor;
    private String level;
    private String home_city;
    private String distance;
    /**
     * Null when absent, so check it before building an authorization header from it.
     */
    private String token;
    private List<String> offers = new ArrayList<>();
    private List<String> other_dances = new ArrayList<>();
    private List<String> searching_for = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getDob() {
        return dob;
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

    public String getDistance() {
        return distance;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the stored list itself, so any change a caller makes shows up in this object.
     */
    public List<String> getOffers() {
        return offers;
    }

    public List<String> getOther_dances() {
        return other_dances;
    }

    public List<String> getSearching_for() {
        return searching_for;
    }
}
