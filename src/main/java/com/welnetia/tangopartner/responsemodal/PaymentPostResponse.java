/*
 * Reply body whose "data" object Gson turns into a PaymentPostDataModal next to code and message;
 * with no data the getter returns null.
 */
package com.welnetia.tangopartner.responsemodal;

import com.google.gson.annotations.SerializedName;
import com.welnetia.tangopartner.model.PaymentPostDataModal;

public class PaymentPostResponse {

    private String code;
    private String message;
    @SerializedName("data")
    private PaymentPostDataModal paymentPostDataModal;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public PaymentPostDataModal getPaymentPostDataModal() {
        return paymentPostDataModal;
    }
}
