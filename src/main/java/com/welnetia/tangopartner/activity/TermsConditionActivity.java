/*
 * Blocks progress until the terms checkbox is ticked. Continue then opens the permission screen
 * and closes this one.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;

public class TermsConditionActivity extends AppCompatActivity {
    private Button continue_btn;
    private CheckBox terms_cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_condition);

        continue_btn = findViewById(R.id.continue_btn);
        terms_cb = findViewById(R.id.terms_cb);

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked box: a toast asks for acceptance and the screen stays open.
                if (terms_cb.isChecked()) {
                    startActivity(new Intent(TermsConditionActivity.this, PermissionScreenActivity.class));
                    // Finishing here means going back from the permission screen does not return
                    // to this screen.
                    finish();
                } else {
                    CommonUtils.showToastMsg(TermsConditionActivity.this, "Please Accept terms and condition");
                }

            }
        });

    }
}
