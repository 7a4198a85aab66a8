/*
 * Gson target for a reply whose "data" array is read into TangoMemberListModel items beside code
 * and message; an absent data key leaves the initial empty list in place.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.TangoMemberListModel;
import java.util.ArrayList;
import java.util.List;

public class TangoMemberResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<TangoMemberListModel> tangoMemberListModels = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TangoMemberListModel> getTangoMemberListModels() {
        return tangoMemberListModels;
    }
}
