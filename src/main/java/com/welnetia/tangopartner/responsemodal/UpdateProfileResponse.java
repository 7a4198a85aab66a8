/*
 * Gson target for a reply with code, message and a "data" object parsed into
 * UpdateProfileDataModal, whose lists default to empty; the object itself is null when data is
 * absent.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.UpdateProfileDataModal;

public class UpdateProfileResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private UpdateProfileDataModal updateProfileDataModal;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UpdateProfileDataModal getUpdateProfileDataModal() {
        return updateProfileDataModal;
    }
}
