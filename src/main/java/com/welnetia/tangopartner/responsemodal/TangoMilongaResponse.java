/*
 * Parses a reply whose "data" array becomes TangoMilongaListModal entries next to code and
 * message; with no data key the list keeps its empty default instead of being null.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.TangoMilongaListModal;
import java.util.ArrayList;
import java.util.List;

public class TangoMilongaResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<TangoMilongaListModal> tangoMilongaListModal = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TangoMilongaListModal> getTangoMilongaListModal() {
        return tangoMilongaListModal;
    }
}
