/*
 * Parses a reply whose "data" array is read as CabaceoPlanModal items next to code and message;
 * with no data key the list keeps its empty default.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.CabaceoPlanModal;
import java.util.ArrayList;
import java.util.List;

public class CabaceoPlanResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<CabaceoPlanModal> cabaceoPlanModals = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<CabaceoPlanModal> getCabaceoPlanModals() {
        return cabaceoPlanModals;
    }
}
