/*
 * Binds a list of tango partner entries to RecyclerView rows, each showing name, photo, distance,
 * travel and partner badges, with chat, profile and unfriend actions. The adapter holds the
 * backing list and the helpers that every row shares: one progress dialog, the Retrofit client,
 * user preferences and a Firebase root reference. ViewHolder caches a row's views and also runs
 * the unfriend flow. That flow calls the REST endpoint; when the body code is "200", it marks both
 * sides of the Firebase chats list as unfriended and removes the entry from the backing list
 * before refreshing every row. Each row keeps its own toggle for its settings panel, and binding
 * resets that toggle.
 */
package com.welnetia.tangopartner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoPartnerListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list passed to the constructor is stored by reference, so the unfriend flow removes entries
 * from the caller's own list.
 */
public class TangoPartnerAdapter extends RecyclerView.Adapter<TangoPartnerAdapter.ViewHolder> {
  Context context;
  private UserPref userPref;
  private ProgressDialog progressDialog;
  private RetrofitApiInterface retrofitApiInterface;
  private List<TangoPartnerListModal> requestSentDataModals;
  /**
   * Root database reference, used by updateunblockUser to write the blocklist nodes.
   */
  private DatabaseReference reference;
  private FirebaseAnalytics firebaseAnalytics;
  private String status = "";

  public TangoPartnerAdapter(Context context, List<TangoPartnerListModal> requestSentDataModals) {
    this.context = context;
    this.requestSentDataModals = requestSentDataModals;
    // A single dialog is built here and shared by every row's unfriend request.
    progressDialog = new ProgressDialog(context);
    retrofitApiInterface = APIExecutor.getClient(context);
    userPref = new UserPref(context);
    reference = FirebaseDatabase.getInstance().getReference();
    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflates with the stored context and then replaces it with the parent's context, which
    // Glide, toasts and intents use afterwards.
    View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_friend_fragment, parent, false);
    context = parent.getContext();
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
    // A new_friend_status of 1 gives the row a green gradient; any other value gives the plain
    // gradient.
    if (requestSentDataModals.get(position).getNew_friend_status() == 1) {
      holder.my_profile_RL.setBackgroundResource(R.drawable.recyclerview_gradient_green);
    } else {
      holder.my_profile_RL.setBackgroundResource(R.drawable.recyclerview_gradient);
    }
    // The display name wins, and the plain name is used only when the display name is null; an
    // empty display name is still shown.
    if (requestSentDataModals.get(position).getDisplay_name() == null) {
      holder.freind_name_tv.setText(requestSentDataModals.get(position).getName());
    } else {
      holder.freind_name_tv.setText(requestSentDataModals.get(position).getDisplay_name());
    }
    // Glide uses the application context, and the same drawable serves as both placeholder and
    // error image.
    Glide.with(context.getApplicationContext())
      .load(requestSentDataModals.get(position).getImage())
      .placeholder(R.drawable.girl)
      .error(R.drawable.girl)
      .into(holder.my_profile_IV);
    String distance = requestSentDataModals.get(position).getDistance();
    if (distance != null) {
      // "1" reads "Less than a KM", while any other value gets "KM" appended, so "5" shows "5KM".
      // A null distance clears the text so a recycled row does not keep the previous entry's
      // value.
      if (distance.equals("1")) {
        holder.distance_tv.setText("Less than a KM");
      } else {
        holder.distance_tv.setText(distance + "KM");
      }
    } else {
      holder.distance_tv.setText("");
    }
    // An empty traveler value hides all four views. Any other value shows only the travelling
    // label and view1. local_tv ends up hidden either way.
    if (requestSentDataModals.get(position).getTraveler().equals("")) {
      holder.local_tv.setVisibility(View.GONE);
      holder.travelling_tv.setVisibility(View.GONE);
      holder.view1.setVisibility(View.GONE);
      holder.view2.setVisibility(View.GONE);
    } else {
      holder.travelling_tv.setVisibility(View.VISIBLE);
      holder.view1.setVisibility(View.VISIBLE);
      holder.view2.setVisibility(View.GONE);
      holder.local_tv.setVisibility(View.GONE);
    }
    // Only "0" shows the message frame; any other value hides it. circle_RL is hidden in every
    // case.
    String blocked_status = requestSentDataModals.get(position).getBlocked();
    if (blocked_status.equals("0")) {
      holder.message_fl.setVisibility(View.VISIBLE);
      holder.circle_RL.setVisibility(View.GONE);
    } else {
      holder.message_fl.setVisibility(View.GONE);
      holder.circle_RL.setVisibility(View.GONE);
    }
    // A partner value of 1 shows the status badge image.
    if (requestSentDataModals.get(position).getPartner() == 1) {
      holder.user_status_rl.setVisibility(View.VISIBLE);
    } else {
      holder.user_status_rl.setVisibility(View.GONE);
    }
    holder.current_city_tv.setText(requestSentDataModals.get(position).getCurrentCity());
    // A recycled row shows its settings panel closed.
    holder.setting_ll.setVisibility(View.GONE);
    // Resetting the flag together with hiding the panel keeps the two in step, so the first tap
    // after binding always opens the panel.
    holder.click = 0;
    // Opening the panel hides the message frame. Closing it shows the frame again only when
    // blocked is "0". A blocked value other than "0" or "1" leaves the frame as it was.
    holder.message_setting_IV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click flag lives on the holder, so each row opens and closes its own settings.
        if (holder.click == 0) {
          holder.setting_ll.setVisibility(View.VISIBLE);
          if (blocked_status.equals("0")) {
            holder.message_fl.setVisibility(View.GONE);
            holder.circle_RL.setVisibility(View.GONE);
          } else if (blocked_status.equals("1")) {
            holder.message_fl.setVisibility(View.GONE);
            holder.circle_RL.setVisibility(View.GONE);
          }
          holder.click = 1;
        } else if (holder.click == 1) {
          holder.setting_ll.setVisibility(View.GONE);
          if (blocked_status.equals("0")) {
            holder.message_fl.setVisibility(View.VISIBLE);
            holder.circle_RL.setVisibility(View.GONE);
          } else if (blocked_status.equals("1")) {
            holder.message_fl.setVisibility(View.GONE);
            holder.circle_RL.setVisibility(View.GONE);
          }
          holder.click = 0;
        }
      }
    });
    // The position is the one captured at bind time, and the id is read from the list when the tap
    // happens.
    holder.unfreind_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String uid = requestSentDataModals.get(position).getId();
        // Without a connection, only a toast is shown and no request or dialog starts.
        if (CommonUtils.isNetworkConnected(context)) {
          holder.UnFreindApi(uid, position);
        } else {
          CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
        }
      }
    });
    holder.message_IV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // reciever_uid and match_chat both carry the entry's Firebase uid, while cabeceo_id
        // carries its list id.
        TangoPartnerListModal match_chat_list = requestSentDataModals.get(position);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("receiverimage", match_chat_list.getImage());
        intent.putExtra("senderimage", userPref.getUserProfile());
        intent.putExtra("reciever_name", match_chat_list.getName());
        intent.putExtra("reciever_uid", match_chat_list.getFcm_uid());
        intent.putExtra("match_chat", match_chat_list.getFcm_uid());
        intent.putExtra("cabeceo_id", match_chat_list.getId());
        intent.putExtra("from", "tango_partner");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
      }
    });
    holder.my_profile_IV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String id = requestSentDataModals.get(position).getId();
        // Partner 0 opens the member info screen; every other value opens the pro info screen.
        if (requestSentDataModals.get(position).getPartner() == 0) {
          Intent intent = new Intent(context, NewCabeceoInfoActivity.class);
          intent.putExtra("id", id);
          intent.putExtra("from", "tango_member");
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          context.startActivity(intent);
        } else {
          Intent intent = new Intent(context, NewCabeceoProInfoActivity.class);
          intent.putExtra("id", id);
          intent.putExtra("from", "tango_member");
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          context.startActivity(intent);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    // Counts the shared list, so the count drops after an unfriend removes an entry.
    return requestSentDataModals.size();
  }

  /**
   * An inner class, so it reads and writes the adapter's list, dialog, context and API client
   * directly.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView freind_name_tv, distance_tv, local_tv, travelling_tv, current_city_tv;
    private CircleImageView my_profile_IV;
    private ImageView message_IV, message_setting_IV, user_status_rl;
    private TextView view1, view2, user_status_tv, remove_partner_TV, blocked_tv;
    private LinearLayout setting_ll;
    private RelativeLayout unfreind_rl, block_rl, unblock_rl, circle_RL, my_profile_RL;
    private RelativeLayout setting_RL;
    private FrameLayout message_fl;
    // This row's settings panel state: 1 while it is open, 0 while it is closed.
    private int click = 0;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      freind_name_tv = itemView.findViewById(R.id.freind_name_tv);
      message_setting_IV = itemView.findViewById(R.id.message_setting_IV);
      message_IV = itemView.findViewById(R.id.message_IV);
      circle_RL = itemView.findViewById(R.id.circle_RL);
      setting_ll = itemView.findViewById(R.id.setting_ll);
      message_fl = itemView.findViewById(R.id.message_fl);
      unfreind_rl = itemView.findViewById(R.id.unfreind_rl);
      distance_tv = itemView.findViewById(R.id.distance_tv);
      view1 = itemView.findViewById(R.id.view1);
      travelling_tv = itemView.findViewById(R.id.travelling_tv);
      view2 = itemView.findViewById(R.id.view2);
      local_tv = itemView.findViewById(R.id.local_tv);
      my_profile_IV = itemView.findViewById(R.id.my_profile_IV);
      user_status_tv = itemView.findViewById(R.id.user_status_tv);
      user_status_rl = itemView.findViewById(R.id.user_status_rl);
      current_city_tv = itemView.findViewById(R.id.current_city_tv);
      my_profile_RL = itemView.findViewById(R.id.my_profile_RL);
    }

    /**
     * The dialog is modal for outside touches. Every path below that reaches a response or a
     * failure dismisses it.
     */
    private void UnFreindApi(String uid, int position) {
      // The entry object is taken before the request, so the callback removes that object rather
      // than whatever sits at the index later.
      final TangoPartnerListModal partner = requestSentDataModals.get(position);
      progressDialog.setMessage("Please Wait...");
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.show();
      // The request runs asynchronously; the dialog stays up until one of the callback branches
      // dismisses it.
      retrofitApiInterface.unFreindApi(uid)
        .enqueue(new Callback<SampleResponse>() {
          @Override
          public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
            // Success needs two checks: HTTP status 200 and then the body's own code string "200".
            if (response.code() == 200) {
              // When the body is null, nothing is shown and the progress dialog is dismissed.
              if (response.body() != null) {
                String code = response.body().getCode();
                String message = response.body().getMessage();
                if (code.equals("200")) {
                  progressDialog.dismiss();
                  CommonUtils.showToastMsg(context, message);
                  setting_ll.setVisibility(View.GONE);
                  // The row's toggle goes back to 0 with the settings panel hidden, so the next
                  // tap on the settings icon opens it again.
                  click = 0;
                  String receiver_uid = partner.getFcm_uid();
                  // The Firebase chat-list writes are started and not awaited; the list removal
                  // and refresh go ahead at once.
                  updateChatList(receiver_uid);
                  // The partner is taken out of the backing list wherever it now is.
                  requestSentDataModals.remove(partner);
                  // Rebinding every row also resets each row's settings panel and click flag.
                  notifyDataSetChanged();
                } else {
                  progressDialog.dismiss();
                  CommonUtils.showToastMsg(context, message);
                }
              } else {
                progressDialog.dismiss();
              }
            } else {
              progressDialog.dismiss();
              // For a non-200 HTTP status, the toast shows the response's status message.
              CommonUtils.showToastMsg(context, response.message());
            }
          }

          @Override
          public void onFailure(Call<SampleResponse> call, Throwable t) {
            // A transport failure shows a fixed toast text instead of the error detail.
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "failed to load");
          }
        });
    }

    /*UnBlock  User*/
    private void updateunblockUser(String otherUid) {
      FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
      // Needs a signed-in Firebase user; getUid is called on the current user without a check.
      String myuid = firebaseUser.getUid();
      String hisuid = otherUid;
      // Keys are plain concatenations, so uids "ab" and "cd" give "abcd" here and "cdab" for
      // idBlock2.
      String idBlock1 = myuid + hisuid;
      Map<String, Object> hashMap = new HashMap<>();
      hashMap.put("id", "unblock");
      reference.child("blocklist").child(idBlock1).updateChildren(hashMap, new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
        }
      });
      String idBlock2 = hisuid + myuid;
      Map<String, Object> hashMap2 = new HashMap<>();
      hashMap2.put("id", "unblock");
      reference.child("blocklist").child(idBlock2).setValue(hashMap2, new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
        }
      });
    }

    /**
     * Marks the pair as unfriended in both directions under chatslist/myuid/otherUid and
     * chatslist/otherUid/myuid. Each node is read once, then merged with id and friendStatus.
     */
    private void updateChatList(final String otherUid) {
      final String myuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
      // This local reference shadows the adapter's root reference and points at the current user's
      // entry for the other uid.
      DatabaseReference reference = FirebaseDatabase.getInstance().getReference("chatslist").child(myuid).child(otherUid);
      reference.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
          Map<String, Object> hashMap1 = new HashMap<>();
          hashMap1.put("id", otherUid);
          hashMap1.put("friendStatus", "unfriend");
          // updateChildren merges, so the node's other children are left in place.
          reference.updateChildren(hashMap1);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
      });
      DatabaseReference reference1 = FirebaseDatabase.getInstance().getReference("chatslist").child(otherUid).child(myuid);
      reference1.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
          Map<String, Object> hashMap2 = new HashMap<>();
          // Each node stores the uid of the user it points to, so the other user's entry gets the
          // current user's uid.
          hashMap2.put("id", myuid);
          hashMap2.put("friendStatus", "unfriend");
          reference1.updateChildren(hashMap2);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
      });
    }
  }
}
