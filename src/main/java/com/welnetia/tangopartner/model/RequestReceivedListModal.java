/*
 * Row data for one user who sent a cabeceo, with distance, traveler and block state. setBlocked
 * lets a screen switch the row between "0" and "1" after a block or unblock without fetching the
 * list again.
 */
package com.welnetia.tangopartner.model;

/**
 * A user who sent the current user a cabeceo (apiv2/likeFrom). blocked is "1" when blocked by the current user.
 */
public class RequestReceivedListModal {

    private String id;
    private String name;
    private String image;
    private String fcm_uid;
    private String distance;
    /**
     * blocked defaults to "0" and traveler to empty text when the value is absent.
     */
    private String blocked = "0";
    private String traveler = "";
    private int partner;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getFcm_uid() {
        return fcm_uid;
    }

    public String getDistance() {
        return distance;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getTraveler() {
        return traveler;
    }

    public int getPartner() {
        return partner;
    }
}
