package com.welnetia.tangopartner.model;

/**
 * Result of apiv2/block and apiv2/unblock: blocked is "1" after a block, "0" after an unblock.
 */
public class BlockDataModal {

    private String friend_id;
    /**
     * Text, not a boolean: compare it with "1" or "0".
     */
    private String blocked;

    public String getFriend_id() {
        return friend_id;
    }

    public String getBlocked() {
        return blocked;
    }
}
