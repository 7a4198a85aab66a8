/*
 * Parses a reply whose "data" object becomes one ProfileDataModal beside code and message; the
 * getter returns null if data was absent.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.ProfileDataModal;

public class ProfileResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private ProfileDataModal profileDataModals;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ProfileDataModal getProfileDataModals() {
        return profileDataModals;
    }
}
