/*
 * One gallery photo with its id, owner and image, and with setters so that entries can also be
 * built locally.
 */
package com.welnetia.tangopartner.model;

/**
 * One photo of a user's gallery.
 */
public class ProfileGalleryModal {

    private String id;
    private String user_id;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * user_id can be written but not read back through this class, since there is no getter.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
