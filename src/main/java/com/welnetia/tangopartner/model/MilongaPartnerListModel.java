/*
 * Row data for one user on an event's interested list, with block and friendship state kept as
 * text codes. friend is the only field with a setter, so a screen can change the friendship code
 * in place after sending a cabeceo without reloading the row.
 */
package com.welnetia.tangopartner.model;

/**
 * A user interested in an event (apiv2/milongaPartners). friend is "0" none, "1" cabeceo sent, "2" friends.
 */
public class MilongaPartnerListModel {

    private String id;
    private String name;
    private String display_name;
    private String image;
    private String fcm_uid;
    private String home_city;
    private String distance;
    /**
     * blocked and friend default to "0", so a missing value reads as none instead of null.
     */
    private String blocked = "0";
    private String friend = "0";
    /**
     * Empty by default, so a non-empty value is what marks a traveler.
     */
    private String traveler = "";
    private int partner;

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

    public String getHome_city() {
        return home_city;
    }

    public String getDistance() {
        return distance;
    }

    public String getBlocked() {
        return blocked;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getTraveler() {
        return traveler;
    }

    public int getPartner() {
        return partner;
    }
}
