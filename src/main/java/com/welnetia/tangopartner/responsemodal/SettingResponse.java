/*
 * Reply body with just the code and message keys, filled by Gson.
 */
package com.welnetia.tangopartner.responsemodal;

public class SettingResponse {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
