/*
 * Gson target for a reply whose "data" object becomes one BlockDataModal; that field stays null
 * when the reply has no data.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.BlockDataModal;

public class BlockResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private BlockDataModal blockDataModal;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public BlockDataModal getBlockDataModal() {
        return blockDataModal;
    }
}
