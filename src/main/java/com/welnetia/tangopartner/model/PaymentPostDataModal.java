/*
 * Read-only result of a charge: id, amount and description as text, plus status and message. The
 * class has no setters, so every field stays null until it is filled from outside.
 */
package com.welnetia.tangopartner.model;

/**
 * The charge made by apiv2/paymentPost; message explains a declined payment.
 */
public class PaymentPostDataModal {

    private String id;
    private String amount;
    private String description;
    private String status;
    private String message;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
