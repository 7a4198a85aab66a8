/*
 * Gson target for a reply with code, message and a "data" object parsed into LogInUserModal, which
 * is left null when data is absent.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.LogInUserModal;

public class LogInResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private LogInUserModal logInUserModal;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public LogInUserModal getLogInUserModal() {
        return logInUserModal;
    }
}
