/*
 * Gson target for a reply whose "data" array becomes TangoProListModal items next to code and
 * message; if data is absent, the initial empty list is kept.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.TangoProListModal;
import java.util.ArrayList;
import java.util.List;

public class TangoProResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<TangoProListModal> tangoProListModals = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TangoProListModal> getTangoProListModals() {
        return tangoProListModals;
    }
}
