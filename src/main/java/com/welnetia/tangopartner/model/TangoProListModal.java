/*
 * Row for one pro in the pro lists, with block and friendship codes and the classes the pro
 * offers. Only friend has a setter, so a screen can mark a cabeceo or friendship in place.
 * SerializedName maps "partner_class" onto partnerClass, which starts as an empty list.
 */
package com.welnetia.tangopartner.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * A tango pro (apiv2/tangoPros, apiv2/getUsersPro). partner_class lists what the pro offers.
 */
public class TangoProListModal {

    private String id;
    private String name;
    private String display_name;
    private String image;
    private String fcm_uid;
    private String city;
    private String distance;
    /**
     * Both codes default to "0" when the value is absent.
     */
    private String blocked = "0";
    private String friend = "0";
    private int partner;
    @SerializedName("partner_class")
    private List<String> partnerClass = new ArrayList<>();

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

    public String getCity() {
        return city;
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

    public int getPartner() {
        return partner;
    }

    /**
     * Returns the live list, so edits made by a caller change this row.
     */
    public List<String> getPartnerClass() {
        return partnerClass;
    }
}
