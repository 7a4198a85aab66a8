/*
 * Takes card details from the user, checks them on the device, and then runs three chained
 * asynchronous server calls. Each call starts only from the success branch of the previous call's
 * callback. createToken turns the card into a token id, postPayment charges amount and cabeceo
 * against that token, and paymentSuccessCall records the result. After the last call succeeds, the
 * activity logs an analytics event, opens HomeActivity and closes itself. Every step checks
 * connectivity before it runs, and dots_loader is shown at the start and hidden in the callbacks.
 */
package com.welnetia.tangopartner.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.CreditCardExpiryInputFilter;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.PaymentTokenDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.PaymentPostResponse;
import com.welnetia.tangopartner.responsemodal.PaymentTokenResponse;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private Button pay_now_btn;
    private ImageView backArrow_IV;
    private EditText card_no_et;
    private EditText expiration_date_et;
    private EditText country_name_et;
    private EditText cvv_et;
    private EditText cardholder_name_et;
    private TextView activity_Name_TV;
    private RetrofitApiInterface retrofitApiInterface;
    private TrailingCircularDotsLoader dots_loader;
    private ProgressDialog progressDialog;
    /**
     * Start as empty strings, but InitViews replaces them with getStringExtra results, which are
     * null when the extra is absent. They are passed unchanged into postPayment.
     */
    private String amount = "";
    private String cabeceo = "";
    private UserPref userPref;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);
        // InitViews must run after setContentView, because every findViewById in it looks up views
        // in the activity_card_details layout.
        InitViews();

    }

    private void InitViews() {
        userPref = new UserPref(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        progressDialog = new ProgressDialog(this);
        retrofitApiInterface = APIExecutor.getClient(CardDetailsActivity.this);
        backArrow_IV = findViewById(R.id.backArrow_IV);
        card_no_et = findViewById(R.id.card_no_et);
        expiration_date_et = findViewById(R.id.expiration_date_et);
        cvv_et = findViewById(R.id.cvv_et);
        cardholder_name_et = findViewById(R.id.cardholder_name_et);
        country_name_et = findViewById(R.id.country_name_et);
        pay_now_btn = findViewById(R.id.pay_now_btn);
        activity_Name_TV = findViewById(R.id.activity_Name_TV);
        dots_loader = findViewById(R.id.dots_loader);

        // The expiry field's input passes through this filter, and onClick later splits that text
        // on "/".
        expiration_date_et.setFilters(new InputFilter[]{new CreditCardExpiryInputFilter()});

        //Toolbar click onBack
        activity_Name_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the pay button uses the activity's own onClick switch. The toolbar title and back
        // arrow each use an anonymous listener that calls onBackPressed.
        pay_now_btn.setOnClickListener(this);
        backArrow_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        // When the extras are missing, amount and cabeceo become null rather than keeping the
        // empty default, and they are still sent as they are.
        if (intent != null) {
            amount = intent.getStringExtra("amount");
            cabeceo = intent.getStringExtra("cabeceo");
        }
    }

    /**
     * Step one of the chain. It shows the loader and sends the raw card number, month, year and
     * CVV, and only a successful token reply goes on to postPayment.
     */
    private void createToken(String cardNumtxt, String monthtxt, String yeartxt, String cvvtxt) {
        dots_loader.setVisibility(View.VISIBLE);
        Call<PaymentTokenResponse> createTokencall = retrofitApiInterface.createToken(cardNumtxt, monthtxt, yeartxt, cvvtxt);
        createTokencall.enqueue(new Callback<PaymentTokenResponse>() {
            @Override
            public void onResponse(Call<PaymentTokenResponse> call, Response<PaymentTokenResponse> response) {
                // Success needs both HTTP 200 and the string code "200" inside the body. Any other
                // HTTP status shows Retrofit's status message instead.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        if (code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            PaymentTokenDataModal tokenData = response.body().getPaymentTokenDataModal();
                            String id = tokenData.getId();
                            String token_msg = tokenData.getMessage();
                            // The token id is forwarded only when the top-level message matches
                            // this exact text. Otherwise the token's own message is shown, and the
                            // loader was already hidden above.
                            if (msg.equals("Payment token created successfully")) {
                                if (CommonUtils.isNetworkConnected(CardDetailsActivity.this)) {
                                    // The currency is fixed to "EUR". The amount and cabeceo
                                    // values come from the launching intent, not from the token
                                    // reply.
                                    postPayment(amount, "EUR", id, cabeceo);
                                } else {
                                    CommonUtils.showToastMsg(CardDetailsActivity.this, getResources().getString(R.string.network_error));
                                }
                            } else {
                                CommonUtils.showToastMsg(CardDetailsActivity.this, token_msg);
                            }
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(CardDetailsActivity.this, msg);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(CardDetailsActivity.this, response.message());
                }
            }

            // Retrofit calls onFailure when no usable HTTP response arrives, such as a connection
            // error or a body that cannot be converted. In that case only a generic toast is
            // shown.
            @Override
            public void onFailure(Call<PaymentTokenResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(CardDetailsActivity.this, "Failed to load");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The checks run in order and stop at the first one that fails, each showing its own
        // toast, so the user sees one problem at a time.
        switch (view.getId()) {
            case R.id.pay_now_btn:
                // The untrimmed text must have at least 16 characters. For example, a 15-character
                // entry is rejected before any network call.
                if (card_no_et.getText().toString().length() == 0 || card_no_et.getText().toString().length() < 16) {
                    CommonUtils.showToastMsg(this, "Please enter valid card number");
                    return;
                }
                if (expiration_date_et.getText().toString().length() == 0) {
                    CommonUtils.showToastMsg(this, "Please enter expiry date");
                    return;
                }
                if (cvv_et.getText().toString().length() == 0) {
                    CommonUtils.showToastMsg(this, "Please enter valid CVV No.");
                    return;
                }
                if (cardholder_name_et.getText().toString().length() == 0) {
                    CommonUtils.showToastMsg(this, "Please enter card holder name");
                    return;
                } else {
                    String cardNumber = card_no_et.getText().toString().trim();
                    String cardExpiryDate = expiration_date_et.getText().toString().trim();
                    String cardCvvNo = cvv_et.getText().toString().trim();
                    // For example, "08/27" splits into ["08", "27"]. Java's split drops trailing
                    // empty strings, so "08/" yields one element, and "0827" also yields one.
                    String[] split = cardExpiryDate.split("/");
                    // expiry must contain both month and year
                    if (split.length < 2) {
                        CommonUtils.showToastMsg(this, "Please enter expiry date");
                        return;
                    }
                    // Only the first two parts are used, so "08/27/1" still sends month "08" and
                    // year "27".
                    String cardMonth1 = split[0];
                    String cardYear1 = split[1];

                    if (CommonUtils.isNetworkConnected(this)) {
                        createToken(cardNumber, cardMonth1, cardYear1, cardCvvNo);
                    } else {
                        CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                    }
                }
        }
    }

    /**
     * Step two. The gettingInvite parameter carries cabeceo from the intent, and the loader stays
     * visible so that paymentSuccessCall can hide it.
     */
    private void postPayment(String amount, String currency, String tokenId, String gettingInvite) {
        Call<PaymentPostResponse> postPaymentModule = retrofitApiInterface.postPaymentModule(amount, currency, tokenId, gettingInvite);
        postPaymentModule.enqueue(new Callback<PaymentPostResponse>() {
            @Override
            public void onResponse(Call<PaymentPostResponse> call, Response<PaymentPostResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        if (code.equals("200")) {
                            // This local amount, read from the server reply, shadows the field,
                            // and the reply's value is what goes on to paymentSuccessCall.
                            String amount = response.body().getPaymentPostDataModal().getAmount();
                            String paymentId = response.body().getPaymentPostDataModal().getId();
                            String description = response.body().getPaymentPostDataModal().getDescription();
                            // A "200" code can still mean a declined charge. In that case the
                            // nested data message is shown and the chain stops here.
                            if (msg.equals("Payment declined.")) {
                                String msg1 = response.body().getPaymentPostDataModal().getMessage();
                                CommonUtils.showToastMsg(CardDetailsActivity.this, msg1);
                            } else {
                                if (CommonUtils.isNetworkConnected(CardDetailsActivity.this)) {
                                    String status = "succeeded";
                                    // paymentSuccessCall receives "Payment created" as its status
                                    // argument and "succeeded" as its paymentType argument.
                                    paymentSuccessCall(description, "Payment created", status, amount, paymentId);
                                } else {
                                    CommonUtils.showToastMsg(CardDetailsActivity.this, getResources().getString(R.string.network_error));
                                }
                            }
                        } else {
                            String amount = response.body().getPaymentPostDataModal().getAmount();
                            String paymentId = response.body().getPaymentPostDataModal().getId();
                            String description = response.body().getPaymentPostDataModal().getDescription();

                            // A non-"200" code ends the chain with the server's top-level message.
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(CardDetailsActivity.this, msg);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(CardDetailsActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<PaymentPostResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(CardDetailsActivity.this, "Failed to load");
            }
        });
    }

    /**
     * Final step. On code "200" it shows the server message, logs the purchase event, starts
     * HomeActivity and calls finish(), so this card form is not left under the home screen.
     */
    private void paymentSuccessCall(String description, String status, String paymentType, String amount, String paymentId) {
        Call<SampleResponse> paymentSuccesApi = retrofitApiInterface.paymentSuccesApi(description, status, paymentType, amount, paymentId);
        paymentSuccesApi.enqueue(new Callback<SampleResponse>() {
            @Override
            public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        if (code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(CardDetailsActivity.this, msg);
                            //Firebase event
                            Bundle logger = new Bundle();
                            // The time is the current epoch milliseconds converted to a string.
                            logger.putString("DateTime", System.currentTimeMillis() + "");
                            logger.putString("TriggerEvent", "Cabeceo_Purchased");
                            logger.putString("Operating_system", "Android");
                            // Build.MODEL is the device's model name as reported by the system.
                            logger.putString("Mobile_device", Build.MODEL);
                            logger.putString("ScreenName", "CabeceoPriceScreen");
                            // This is the address stored in UserPref for the current user, so the
                            // event carries it as a parameter.
                            logger.putString("EventOnUserLocation", userPref.getUserAddress());
                            // The event name is the same as the TriggerEvent value placed in the
                            // bundle.
                            firebaseAnalytics.logEvent("Cabeceo_Purchased", logger);
                            Log.w("jordan", "CardDetailsActivity paymentSuc...");
                            startActivity(new Intent(CardDetailsActivity.this, HomeActivity.class));
                            finish();
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(CardDetailsActivity.this, msg);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(CardDetailsActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<SampleResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(CardDetailsActivity.this, "Failed to load");
            }
        });
    }

    /**
     * matches() must cover the whole string, so the format is exactly two-digit month 01 to 12, a
     * slash, and two digits. For example, "05/99" passes, while "5/99", "00/99" and "13/99" fail.
     */
    private boolean validateCardExpiryDate(String cardExpiry) {

        return cardExpiry
                .matches("(?:0[1-9]|1[0-2])/[0-9]{2}");
    }
}
