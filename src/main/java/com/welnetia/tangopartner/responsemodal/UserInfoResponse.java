/*
 * Reply body whose "data" object Gson parses into one UserInfoDataModal beside code and message;
 * it stays null if the reply has no data.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.UserInfoDataModal;

public class UserInfoResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private UserInfoDataModal userInfoDataModal;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserInfoDataModal getUserInfoDataModal() {
        return userInfoDataModal;
    }
}
