/*
 * Gson target for a reply with code, message and a "data" object parsed into
 * PaymentTokenDataModal, which stays null when the reply has no data.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.PaymentTokenDataModal;

public class PaymentTokenResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private PaymentTokenDataModal paymentTokenDataModal;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public PaymentTokenDataModal getPaymentTokenDataModal() {
        return paymentTokenDataModal;
    }
}
