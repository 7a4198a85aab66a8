package com.welnetia.tangopartner.messagenotifications;

/**
 * Answer of the push-sending endpoints (testNoty, leadNofity, leadNofityWithID, notify): success is
 * the number of pushes sent.
 */
public class Response {

    /**
     * 0 when no push went out or the key is absent.
     */
    public int success;
}
