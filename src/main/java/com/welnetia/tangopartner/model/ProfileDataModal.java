/*
 * Holds the signed-in user's profile as text fields plus a gallery list. Gson's SerializedName
 * maps the JSON key "gallery" onto profileGalleryModals. The list starts empty, so a profile
 * without photos needs no null check, and the getter hands back that same list object.
 */
package com.welnetia.tangopartner.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's own profile from apiv2/profile, with the photo gallery.
 */
public class ProfileDataModal {

    private String id;
    private String name;
    private String display_name;
    private String email;
    private String image;
    private String home_city;
    private String description;
    private String dob;
    private String gender;
    private String lookingfor;
    private String level;
    /**
     * Kept as text, so it must be parsed before any arithmetic.
     */
    private String cabeceo;
    /**
     * Without this annotation Gson would look for a key named after the field instead of
     * "gallery".
     */
    @SerializedName("gallery")
    private List<ProfileGalleryModal> profileGalleryModals = new ArrayList<>();

    public String getId() {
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

    public String getHome_city() {
        return home_city;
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

    public String getCabeceo() {
        return cabeceo;
    }

    public List<ProfileGalleryModal> getProfileGalleryModals() {
        return profileGalleryModals;
    }
}
