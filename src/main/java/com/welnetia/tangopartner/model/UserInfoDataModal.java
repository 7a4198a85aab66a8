/*
 * Carries one profile as Gson parses it from a profile reply, with fields named after the JSON
 * keys except properName and galleryModals, which @SerializedName maps. Every field has only a
 * getter, so the object is fixed after parsing apart from the returned lists, which are its own
 * list objects. Scalar values, age and distance included, stay strings; friend and hook_line have
 * defaults that apply when their key is absent, and every list defaults to empty. getProperName is
 * the one derived value, choosing a display name from three fields.
 */
package com.welnetia.tangopartner.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * A member's or pro's profile (apiv2/memberProfile, memberProfileByUID, profilebyUdid). address is where
 * the user currently is, distance the km from the current user, friend "0" none, "1" cabeceo sent,
 * "2" friends. The pro part: category, story, hook_line, links, online offers, events and itinerary.
 */
public class UserInfoDataModal {

    private String id;
    private String fcm_uid;
    private String name;
    private String display_name;
    /**
     * Maps the JSON key proper_name onto properName; the field is read only through
     * getProperName's fallback.
     */
    @SerializedName("proper_name")
    private String properName;
    private String image;
    private String address;
    private String home_city;
    private String age;
    private String distance;
    private String description;
    private String level;
    /**
     * Defaults to "0" so a profile without the friend key reads as no relation instead of null.
     */
    private String friend = "0";
    /**
     * Empty rather than null when the key is absent, so it can be shown without a null check.
     */
    private String hook_line = "";
    private String story;
    private String website;
    private String fb_link;
    private String youtube_link;
    private List<String> category = new ArrayList<>();
    private List<String> offers = new ArrayList<>();
    private List<String> other_dances = new ArrayList<>();
    private List<String> searching_for = new ArrayList<>();
    @SerializedName("gallery")
    private List<ProfileGalleryModal> galleryModals = new ArrayList<>();
    private List<TangoItineraryListModel> itinerary = new ArrayList<>();
    private List<TangoOfferListModal> online_offers = new ArrayList<>();
    private List<TangoMilongaListModal> tango_events = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getFcm_uid() {
        return fcm_uid;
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

    public String getAddress() {
        return address;
    }

    public String getHome_city() {
        return home_city;
    }

    public String getAge() {
        return age;
    }

    public String getDistance() {
        return distance;
    }

    public String getDescription() {
        return description;
    }

    public String getLevel() {
        return level;
    }

    public String getFriend() {
        return friend;
    }

    public String getHook_line() {
        return hook_line;
    }

    public String getStory() {
        return story;
    }

    public String getWebsite() {
        return website;
    }

    public String getFb_link() {
        return fb_link;
    }

    public String getYoutube_link() {
        return youtube_link;
    }

    public List<String> getCategory() {
        return category;
    }

    public List<String> getOffers() {
        return offers;
    }

    public List<String> getOther_dances() {
        return other_dances;
    }

    public List<String> getSearching_for() {
        return searching_for;
    }

    public List<ProfileGalleryModal> getGalleryModals() {
        return galleryModals;
    }

    public List<TangoItineraryListModel> getItinerary() {
        return itinerary;
    }

    public List<TangoOfferListModal> getOnline_offers() {
        return online_offers;
    }

    public List<TangoMilongaListModal> getTango_events() {
        return tango_events;
    }

    /** The name to show: proper_name, else display_name, else name. */
    public String getProperName() {
        // An empty string counts as missing, like null: for proper_name "", display_name "Sofi"
        // and name "Sofia" the result is "Sofi".
        if (properName != null && !properName.isEmpty()) return properName;
        if (display_name != null && !display_name.isEmpty()) return display_name;
        // There is no further check: if display_name is also null or empty, name is returned as it
        // is, even when it is null.
        return name;
    }
}
