/*
 * Row for one user in the cabeceo or friend lists, with block, traveler, pro and new-friend flags.
 * Gson's SerializedName maps the JSON key "current_city" onto currentCity, while the other fields
 * are matched by their own names. The class has no setters, so a row only changes when it is
 * replaced.
 */
package com.welnetia.tangopartner.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user from apiv2/tangoPartners (cabeceos sent, or tango friends). new_friend_status is 1 for a new friend.
 */
public class TangoPartnerListModal {

    private String id;
    private String name;
    private String display_name;
    private String image;
    private String fcm_uid;
    /**
     * Filled from "current_city"; changing the annotation's key breaks this mapping.
     */
    @SerializedName("current_city")
    private String currentCity;
    private String distance;
    private String blocked = "0";
    private String traveler = "";
    private int partner;
    /**
     * An int that defaults to 0, so a missing value reads as not a new friend.
     */
    private int new_friend_status;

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

    public String getFcm_uid() {
        return fcm_uid;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public String getDistance() {
        return distance;
    }

    public String getBlocked() {
        return blocked;
    }

    public String getTraveler() {
        return traveler;
    }

    public int getPartner() {
        return partner;
    }

    public int getNew_friend_status() {
        return new_friend_status;
    }
}
