/*
 * Shows the user's stored settings as switches and a distance seek bar, and saves them to the
 * server whenever one changes. Every change except the partner switch sends all four switch values
 * and the distance together through updateSetting. Only after the server answers with code 200 are
 * they written to UserPref and match_chat copied to Firebase. Logout and account deletion share
 * accountCall. A successful answer leads to signOut, which clears every local session and store
 * and restarts at the terms screen.
 */
package com.welnetia.tangopartner.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.Constant;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.LogoutResponse;
import com.welnetia.tangopartner.responsemodal.SettingResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.twitter.sdk.android.core.TwitterCore;

import io.paperdb.Paper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's settings (match chat, cabeceo, sound alert, status, distance, partner setting), the
 * block list, logout and account deletion. Switches are sent as "1" (on) or "0" (off).
 */
public class SettingActivity extends AppCompatActivity {

    private UserPref userPref;
    private RetrofitApiInterface retrofitApiInterface;
    private ProgressDialog progressDialog;
    private Switch match_chat_sw, cabeceo_sw, sound_alert_sw, status_sw, partner_sw;
    private SeekBar distance_sb;
    private TextView distance_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        InitViews();
    }

    private void InitViews() {
        userPref = new UserPref(this);
        // One API client and one progress dialog serve every call made from this screen.
        retrofitApiInterface = APIExecutor.getClient(this);
        progressDialog = new ProgressDialog(this);
        ImageView backArrow_IV = findViewById(R.id.backArrow_IV);
        TextView activityName_tv = findViewById(R.id.activityName_tv);
        match_chat_sw = findViewById(R.id.match_chat_sw);
        cabeceo_sw = findViewById(R.id.cabeceo_sw);
        sound_alert_sw = findViewById(R.id.sound_alert_sw);
        status_sw = findViewById(R.id.status_sw);
        partner_sw = findViewById(R.id.partner_sw);
        distance_sb = findViewById(R.id.distance_sb);
        distance_tv = findViewById(R.id.distance_tv);
        TextView block_list_tv = findViewById(R.id.block_list_tv);
        Button logout_btn = findViewById(R.id.logout_btn);
        Button delete_account_btn = findViewById(R.id.delete_account_btn);

        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backArrow_IV.setOnClickListener(back);
        activityName_tv.setOnClickListener(back);

        // Controls are filled before any listener is attached, so setting their stored state does
        // not fire onCheckedChanged and send a save to the server.
        showSettings();

        // One listener serves all five switches. Each toggle of the other four sends the whole set
        // again, not just the switch that changed.
        CompoundButton.OnCheckedChangeListener changed = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == partner_sw) {
                    // The partner setting is not part of the setting call; it is kept on the device.
                    userPref.setPartnerSetting(isChecked ? "1" : "0");
                } else {
                    saveSettings();
                }
            }
        };
        match_chat_sw.setOnCheckedChangeListener(changed);
        cabeceo_sw.setOnCheckedChangeListener(changed);
        sound_alert_sw.setOnCheckedChangeListener(changed);
        status_sw.setOnCheckedChangeListener(changed);
        partner_sw.setOnCheckedChangeListener(changed);

        distance_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label while dragging; nothing is sent until the thumb is released.
                // Progress 0 is shown as 1, matching what saveSettings sends.
                distance_tv.setText(getString(R.string.home_setting_distance, Math.max(1, progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveSettings();
            }
        });

        block_list_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, BlockListActivity.class);
                // If a block list screen is already in the task, CLEAR_TOP closes the screens
                // above it instead of starting another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the call; offline, the user only gets a toast and stays logged
                // in.
                if (CommonUtils.isNetworkConnected(SettingActivity.this)) {
                    accountCall(retrofitApiInterface.doLogout());
                } else {
                    CommonUtils.showToastMsg(SettingActivity.this, getResources().getString(R.string.network_error));
                }
            }
        });

        delete_account_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation first; No just closes the dialog.
                new AlertDialog.Builder(SettingActivity.this)
                        .setMessage(R.string.home_delete_confirm)
                        .setPositiveButton(R.string.home_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (CommonUtils.isNetworkConnected(SettingActivity.this)) {
                                    accountCall(retrofitApiInterface.deleteAccount());
                                } else {
                                    CommonUtils.showToastMsg(SettingActivity.this, getResources().getString(R.string.network_error));
                                }
                            }
                        })
                        .setNegativeButton(R.string.home_no, null)
                        .show();
            }
        });
    }

    // Stored values: "0" is off; anything else is on. A setting never saved on this device shows the
    // server's default, on (UserPref's getters would read some of them as "0").
    private boolean isOn(String key) {
        // Reads the raw preference file with a default of "1". An absent key gives "1", so on. "0"
        // gives off, and any other stored text, such as "true", also gives on.
        return !"0".equals(getSharedPreferences(Constant.USER_PREF, MODE_PRIVATE).getString(key, "1"));
    }

    private void showSettings() {
        match_chat_sw.setChecked(isOn(Constant.MATCH_CHAT));
        cabeceo_sw.setChecked(isOn(Constant.CABECEO_SETTING));
        sound_alert_sw.setChecked(isOn(Constant.SOUND_ALERT));
        status_sw.setChecked(isOn(Constant.STATUS));
        // The partner switch reads through UserPref and is off only for a stored "0".
        partner_sw.setChecked(!userPref.getPartnerSetting().equals("0"));
        // Fallback when the stored distance is null, empty or not a number; parseInt throws
        // NumberFormatException for all three.
        int distance = 700;
        try {
            distance = Integer.parseInt(userPref.getDistance());
        } catch (NumberFormatException e) {
        }
        // The seek bar clamps values outside its range. The label shows at least 1, so a stored 0
        // shows 1.
        distance_sb.setProgress(distance);
        distance_tv.setText(getString(R.string.home_setting_distance, Math.max(1, distance)));
    }

    private void saveSettings() {
        // Offline, the toggled control keeps its new position while the stored values stay as they
        // were until a later save succeeds.
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
            return;
        }
        // Read into finals before the call, so the values stored on success are exactly the ones
        // sent, even if the controls change meanwhile.
        final String match_chat = match_chat_sw.isChecked() ? "1" : "0";
        final String cabeceo_setting = cabeceo_sw.isChecked() ? "1" : "0";
        final String sound_alert = sound_alert_sw.isChecked() ? "1" : "0";
        final String status = status_sw.isChecked() ? "1" : "0";
        final String distance = String.valueOf(Math.max(1, distance_sb.getProgress()));

        progressDialog.setMessage(getString(R.string.home_please_wait));
        // Touches outside the dialog don't close it while the call runs; the back key is not
        // blocked.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        retrofitApiInterface.updateSetting(match_chat, cabeceo_setting, sound_alert, status, distance).enqueue(new Callback<SettingResponse>() {
            @Override
            public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                progressDialog.dismiss();
                // Success needs HTTP 200 and a body code of "200". Another body code shows the
                // server's message, another HTTP status shows its reason phrase, and a 200 with no
                // body is ignored.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if ("200".equals(code)) {
                            userPref.setMatchChat(match_chat);
                            userPref.setCabeceo_setting(cabeceo_setting);
                            userPref.setSoundAlert(sound_alert);
                            userPref.setStatus(status);
                            userPref.setDistance(distance);
                            // The chat screens read match_chat from the user's Firebase credentials.
                            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                            if (firebaseUser != null) {
                                // Written at users/{uid}/credentials/match_chat, and only while a
                                // Firebase user is signed in; the other settings go only to
                                // UserPref.
                                FirebaseDatabase.getInstance().getReference("users").child(firebaseUser.getUid())
                                        .child("credentials").child("match_chat").setValue(match_chat);
                            }
                        } else {
                            CommonUtils.showToastMsg(SettingActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(SettingActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<SettingResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Network or parse failure: nothing is stored and the controls keep what the user
                // chose.
                CommonUtils.showToastMsg(SettingActivity.this, "Failed to load");
            }
        });
    }

    // Logout and account deletion answer the same way; on success the user is signed out here too.
    private void accountCall(Call<LogoutResponse> call) {
        progressDialog.setMessage(getString(R.string.home_please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        call.enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                progressDialog.dismiss();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        // The server's message is shown for any 200 body, success or not.
                        CommonUtils.showToastMsg(SettingActivity.this, message);
                        if ("200".equals(code)) {
                            // Local data is cleared only after the server confirms the logout or
                            // deletion.
                            signOut();
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(SettingActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                progressDialog.dismiss();
                CommonUtils.showToastMsg(SettingActivity.this, "Failed to load");
            }
        });
    }

    private void signOut() {
        // Every local trace of the account is removed: the Firebase and Twitter sessions, the
        // UserPref data and the Paper store.
        FirebaseAuth.getInstance().signOut();
        // The login screen signs in with Twitter only when no Twitter session is active.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        userPref.clearAllData();
        // Paper must be initialised with a context before book() is used; destroy then deletes the
        // default book's stored data.
        Paper.init(this);
        Paper.book().destroy();
        Intent intent = new Intent(this, TermsConditionActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so back cannot return to the screens of
        // the signed-out user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
