/*
 * Read-only record of one blocked user: id, names, photo, push id and home city, all as text. The
 * class has no setters or constructor, so it never changes these fields itself.
 */
package com.welnetia.tangopartner.model;

/**
 * A user the current user has blocked, as listed by apiv2/blockList.
 */
public class BlockListModal {

    private String id;
    private String name;
    private String display_name;
    private String image;
    /**
     * Like every field here, this stays null when the value is absent.
     */
    private String fcm_uid;
    private String home_city;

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
}
