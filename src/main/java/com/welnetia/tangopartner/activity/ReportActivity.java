/*
 * Lets the user write a reason and submit a report about another member, who arrives as an fcm_uid
 * intent extra. On start, initViews wires the views and reads that extra, then starts
 * getCabeceoInfo if the network check passes. A successful lookup stores the resolved id in
 * user_id and enables the send button. The send click handler checks the text and calls sendReport
 * with the message and that id, and a body code of "200" shows the server's message and closes the
 * screen. Both network calls are asynchronous Retrofit calls whose callbacks update this
 * activity's views.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.model.UserInfoDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.welnetia.tangopartner.responsemodal.UserInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends AppCompatActivity {
    private TrailingCircularDotsLoader dots_loader;
    private EditText message_et;
    private Button send_btn;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Starts empty and is overwritten from the intent. getStringExtra returns null when the extra
     * is absent, so getCabeceoInfo can receive null here.
     */
    private String fcm_uid="";
    private TextView title_tv;
    private ImageView back_iv;
    /**
     * Member id set only by a successful getCabeceoInfo response. Until then it stays empty and
     * the send button stays disabled, so sendReport is not reached with the empty value.
     */
    private String user_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initViews();
    }

    private void initViews(){
        // The Retrofit interface must exist before getCabeceoInfo is started later in this same
        // method.
        retrofitApiInterface = APIExecutor.getClient(this);

        //edittext declaration
        message_et=findViewById(R.id.message_et);

        //buttons declarations
        send_btn=findViewById(R.id.send_btn);

        //imageview declarations
        back_iv=findViewById(R.id.back_iv);

        //title declarations
        title_tv=findViewById(R.id.title_tv);

        //progressbar
        dots_loader=findViewById(R.id.dots_loader);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent=getIntent();
        if(intent!=null){
            fcm_uid=intent.getStringExtra("fcm_uid");
        }

        // Sending waits for the lookup that gives the reported member's id.
        send_btn.setEnabled(false);
        // Without a connection no lookup is made, so the send button is never enabled on this
        // screen instance.
        if (CommonUtils.isNetworkConnected(this)) {
            getCabeceoInfo(fcm_uid);
        } else {
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
        }

        // Tapping the title goes back, the same as the back icon.
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as empty, e.g. "   " trims to "" and shows the
                // prompt. The text actually sent is the untrimmed original.
                if(message_et.getText().toString().trim().equals("")){
                    CommonUtils.showToastMsg(ReportActivity.this, "Please enter your reason");
                }else{
                    if (CommonUtils.isNetworkConnected(ReportActivity.this)) {
                        sendReport(message_et.getText().toString(),user_id);
                    } else {
                        CommonUtils.showToastMsg(ReportActivity.this, "Please check your network connection!!");
                    }

                }



            }
        });

    }

    /**
     * Shows the loader, then posts the message with the resolved member id. Success needs both
     * HTTP status 200 and a body code string equal to "200", and only then does the screen finish.
     * The error-code, HTTP-error and failure paths hide the loader and keep the screen open.
     */
    private void sendReport(String message,String user_id){
        dots_loader.setVisibility(View.VISIBLE);
        retrofitApiInterface.submitReport(message,user_id).enqueue(new Callback<SampleResponse>() {
            @Override
            public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                // Any other HTTP status skips the body and shows the HTTP reason phrase from
                // response.message().
                if (response.code() == 200) {
                    if(response.body() != null) {
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        if (code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(ReportActivity.this, msg);
                            // The screen closes only after the server accepts the report; the
                            // toast still shows because it is raised before finishing.
                            finish();
                        }else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(ReportActivity.this, msg);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(ReportActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<SampleResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                // Network or conversion failures show the throwable's message. The button stays
                // enabled, so the user can send again.
                CommonUtils.showToastMsg(ReportActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Resolves fcm_uid to the id used by sendReport. It runs once from initViews when the network
     * is up and is not retried, so a failure leaves sending off for the whole screen.
     */
    private void getCabeceoInfo(String fcm_uid){
        retrofitApiInterface.getFreindInfo(fcm_uid).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, final Response<UserInfoResponse> response) {
                if (response.code() == 200) {
                    if(response.body() != null) {
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        // Unlike sendReport's exact equals, this comparison ignores case.
                        if (code.equalsIgnoreCase("200")) {
                            UserInfoDataModal userInfoDataModal = response.body().getUserInfoDataModal();
                            user_id=userInfoDataModal.getId();
                            // This is the only place the button is enabled, so it is the one route
                            // to a working send.
                            send_btn.setEnabled(true);
                        }else {
                            CommonUtils.showToastMsg(ReportActivity.this, msg);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(ReportActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                // A failed lookup shows a fixed text instead of the throwable's message.
                CommonUtils.showToastMsg(ReportActivity.this, "Failed to load");
            }
        });
    }
}
