package com.welnetia.tangopartner.model;

import com.google.gson.annotations.SerializedName;

/**
 * An online offer of a pro (apiv2/tangoOffers*). oname is its title, otype its type ("Online Event",
 * "Online Class", "Online Product"), name its text, image a file name under the offers storage folder.
 * intrested is "1" when the current user already asked for it.
 */
public class TangoOfferListModal {

    private String id;
    private String user_id;
    private String fcm_uid;
    private String user_name;
    /**
     * Maps the JSON key "proper_name".
     */
    @SerializedName("proper_name")
    private String properName;
    private String user_image;
    /**
     * "" when the key is absent, so screens can compare these without null checks. An explicit
     * JSON null still leaves null.
     */
    private String oname = "";
    private String otype = "";
    /**
     * This is the offer's text, not a person's name.
     */
    private String name;
    private String message;
    private String image = "";
    /**
     * Maps the JSON key "url".
     */
    @SerializedName("url")
    private String URL;
    /**
     * The spelling "intrested" is the JSON key. Renaming the field would break the mapping.
     */
    private String intrested = "0";

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getFcm_uid() {
        return fcm_uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getProperName() {
        return properName;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getOname() {
        return oname;
    }

    public String getOtype() {
        return otype;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getURL() {
        return URL;
    }

    public String getIntrested() {
        return intrested;
    }

    /**
     * Marks the offer as asked for, locally only.
     */
    public void setIntrested(String intrested) {
        this.intrested = intrested;
    }
}
