/*
 * Reply body whose "data" array Gson turns into TangoPartnerListModal entries alongside code and
 * message; a reply without data leaves the list empty rather than null.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.TangoPartnerListModal;
import java.util.ArrayList;
import java.util.List;

public class TangoPartnerResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<TangoPartnerListModal> tangoPartnerListModals = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TangoPartnerListModal> getTangoPartnerListModals() {
        return tangoPartnerListModals;
    }
}
