/*
 * Gson target for a reply whose "data" array is parsed into MilongaPartnerListModel items beside
 * code and message; the list starts empty, so an absent data key yields an empty list.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.MilongaPartnerListModel;
import java.util.ArrayList;
import java.util.List;

public class MilongaPartnerResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<MilongaPartnerListModel> milongaPartnerListModels = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<MilongaPartnerListModel> getMilongaPartnerListModels() {
        return milongaPartnerListModels;
    }
}
