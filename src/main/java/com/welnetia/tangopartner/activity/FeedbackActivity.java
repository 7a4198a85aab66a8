/*
 * Collects a name, an email and a message, and posts them through
 * RetrofitApiInterface.submitFeedback. onCreate creates UserPref before InitViews, because
 * InitViews reads stored profile values to prefill the name and email fields. The send button
 * checks that each field is non-blank and that the device is online before it calls sendFeedback.
 * sendFeedback shows a modal ProgressDialog and sends the request asynchronously. The Retrofit
 * callbacks dismiss the dialog when they report the outcome as a toast.
 */
package com.welnetia.tangopartner.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.SampleResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {

    private RetrofitApiInterface apiInterface;
    private Context context;
    private EditText full_name_et, email_et, message_et;
    private Button send_btn;
    private TextView activityName_tv;
    private ImageView backArrow_IV;
    private UserPref userPref;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_feedback);
        // Must exist before InitViews runs, since the prefill logic there reads from it.
        userPref = new UserPref(this);
        InitViews();
    }

    private void InitViews() {
        apiInterface = APIExecutor.getClient(this);
        progressDialog = new ProgressDialog(this);
        backArrow_IV = findViewById(R.id.backArrow_IV);
        activityName_tv = findViewById(R.id.activityName_tv);

        full_name_et = findViewById(R.id.full_name_et);
        email_et = findViewById(R.id.email_et);
        message_et = findViewById(R.id.message_et);
        send_btn = findViewById(R.id.send_btn);


        // The code treats the stored value "empty" (in any case) as unset. The first of display
        // name, user name and name that is not "empty" fills the name field. For example, display
        // name "empty" and user name "ana" gives "ana". If all three are "empty", the field is
        // left as the layout has it.
        if (!userPref.getDisplayName().equalsIgnoreCase("empty")) {
            full_name_et.setText(userPref.getDisplayName());
        } else if (!userPref.getUserName().equalsIgnoreCase("empty")) {
            full_name_et.setText(userPref.getUserName());
        } else if (!userPref.getName().equalsIgnoreCase("empty")) {
            full_name_et.setText(userPref.getName());
        }

        // The email is prefilled only when the stored value is not the "empty" marker.
        if (!userPref.getEmail().equalsIgnoreCase("empty")) {
            email_et.setText(userPref.getEmail());
        }

        backArrow_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        activityName_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in field order and stop at the first blank field, so only one toast
                // appears per tap. Because of trim(), a field holding only spaces counts as blank.
                if (full_name_et.getText().toString().trim().equals("")) {
                    CommonUtils.showToastMsg(FeedbackActivity.this, "Please enter your name");
                } else if (email_et.getText().toString().trim().equals("")) {
                    CommonUtils.showToastMsg(FeedbackActivity.this, "Please enter your email");
                } else if (message_et.getText().toString().trim().equals("")) {
                    CommonUtils.showToastMsg(FeedbackActivity.this, "Please enter message");
                } else {
                    if (CommonUtils.isNetworkConnected(FeedbackActivity.this)) {
                        // The raw field text is sent, not the trimmed text used for validation, so
                        // leading and trailing spaces reach the server.
                        sendFeedback(full_name_et.getText().toString(), email_et.getText().toString(), message_et.getText().toString());
                    } else {
                        CommonUtils.showToastMsg(FeedbackActivity.this, FeedbackActivity.this.getResources().getString(R.string.network_error));
                    }
                }
            }
        });
    }

    private void sendFeedback(String name, String email, String feedback) {
        progressDialog.setMessage("Please Wait...");
        // Touching outside the dialog does not close it, so the user stays on the wait message
        // until a callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        apiInterface.submitFeedback(name, email, feedback).enqueue(new Callback<SampleResponse>() {
            @Override
            public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                // Success needs both HTTP status 200 and a body code of "200". Only then is the
                // message box cleared for another entry, while the name and email are kept. Any
                // other body code just shows the server's message.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {
                            progressDialog.dismiss();
                            CommonUtils.showToastMsg(FeedbackActivity.this, message);
                            message_et.setText("");
                        } else {
                            progressDialog.dismiss();
                            CommonUtils.showToastMsg(FeedbackActivity.this, message);
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    // For a non-200 HTTP status, the toast shows the HTTP reason phrase from
                    // response.message() rather than a body message.
                    CommonUtils.showToastMsg(FeedbackActivity.this, response.message());
                }
                ;
            }

            @Override
            public void onFailure(Call<SampleResponse> call, Throwable t) {
                progressDialog.dismiss();
                CommonUtils.showToastMsg(FeedbackActivity.this, "Failed to load");
            }
        });
    }
}
