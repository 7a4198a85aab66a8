package com.welnetia.tangopartner.model;

/**
 * Card token made by apiv2/stripePayment; id is what postPaymentModule sends as stripeToken.
 */
public class PaymentTokenDataModal {

    /**
     * Null when the answer carries no token.
     */
    private String id;
    private String message;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
