/*
 * Gson target for a reply whose "data" array becomes a list of RequestReceivedListModal entries
 * next to code and message; since the list starts empty, a reply without data yields an empty
 * list, not null.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.RequestReceivedListModal;
import java.util.ArrayList;
import java.util.List;

public class RequestRecievedResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<RequestReceivedListModal> requestReceivedListModals = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<RequestReceivedListModal> getRequestReceivedListModals() {
        return requestReceivedListModals;
    }
}
