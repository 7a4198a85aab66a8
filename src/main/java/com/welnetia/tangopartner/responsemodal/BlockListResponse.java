/*
 * Gson target for a reply whose "data" array becomes a list of BlockListModal entries beside code
 * and message; a reply without data leaves the list empty instead of null.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.BlockListModal;
import java.util.ArrayList;
import java.util.List;

public class BlockListResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private List<BlockListModal> blockListModals = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<BlockListModal> getBlockListModals() {
        return blockListModals;
    }
}
