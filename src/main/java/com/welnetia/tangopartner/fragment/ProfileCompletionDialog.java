package com.welnetia.tangopartner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.helper.UserPref;

/**
 * Shown by BasicProfileActivity once a new user's required fields (gender, home city, photo and
 * partner preference) are all set. Its button marks the user as no longer new and opens
 * HomeActivity on the Find tab ("dailogfragment"), closing the profile screen.
 */
public class ProfileCompletionDialog extends DialogFragment {

    public ProfileCompletionDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_profile_completion, container, false);
        TextView later_tv = view.findViewById(R.id.later_tv);
        Button find_partner_btn = view.findViewById(R.id.find_partner_btn);

        find_partner_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap after the dialog has left its activity does nothing.
                if (getActivity() == null) return;
                // "old" marks the user as no longer new; it is written before HomeActivity starts.
                new UserPref(getActivity()).setUserStatus("old");
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("from", "dailogfragment");
                // Clearing the task means Back from HomeActivity never returns to the profile
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Allowing state loss keeps the dismiss from throwing if the activity state is
                // already saved.
                dismissAllowingStateLoss();
                // Closes the profile screen under the dialog.
                getActivity().finish();
            }
        });

        later_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Later" only closes the dialog; the user stays marked as new.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
