package com.welnetia.tangopartner.responsemodal;

/**
 * Body of an API answer: code "200" on success, message a human-readable text.
 */
public class SampleResponse {

    /**
     * code is text, so success is the string "200", not a number.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
