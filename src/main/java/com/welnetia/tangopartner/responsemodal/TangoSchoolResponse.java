/*
 * Parses a reply whose "data" array is read as TangoSchoolListModal entries beside code and
 * message; an absent data key leaves the list at its empty default.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.TangoSchoolListModal;
import java.util.ArrayList;
import java.util.List;

public class TangoSchoolResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<TangoSchoolListModal> tangoSchoolListModal = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TangoSchoolListModal> getTangoSchoolListModal() {
        return tangoSchoolListModal;
    }
}
