/*
 * Gson target for a reply whose "data" array is parsed into TangoOfferListModal items beside code
 * and message; the list starts empty, so missing data yields an empty list.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.TangoOfferListModal;
import java.util.ArrayList;
import java.util.List;

public class TangoOfferResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<TangoOfferListModal> tangoOfferListModal = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TangoOfferListModal> getTangoOfferListModal() {
        return tangoOfferListModal;
    }
}
