/*
 * Gson target for a reply carrying only the code and message keys.
 */
package com.welnetia.tangopartner.responsemodal;

public class FreindRequestResponse {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
