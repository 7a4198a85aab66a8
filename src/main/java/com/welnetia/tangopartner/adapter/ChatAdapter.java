/*
 * Shows a chat conversation in a RecyclerView with four kinds of row, chosen by who sent each
 * message and whether it is a photo. getItemViewType compares a message's fromID with the
 * signed-in Firebase user's uid and its type with "photo". onCreateViewHolder turns the result
 * into a right- or left-aligned layout with a text or image holder, and onBindViewHolder runs the
 * same tests again to cast the holder and fill it. Long-pressing a row asks for confirmation, then
 * deletes the matching database entries that the current user sent and removes the row from the
 * shared message list. Tapping a photo opens it in FullScreentImageActivity.
 */
package com.welnetia.tangopartner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.FullScreentImageActivity;
import com.welnetia.tangopartner.model.ChatMessages;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by the adapter and both holders: binding reads it, and a confirmed delete removes
     * entries from it and notifies the adapter.
     */
    private List<ChatMessages> messages;
    private Context context;
    private String sender,receiver;
    /**
     * Refreshed on every getItemViewType and onBindViewHolder call; the delete callbacks read
     * whatever value it holds when the query result arrives.
     */
    private FirebaseUser firebaseUser;
    private String senderImage,receiverImage;

    /**
     * The receiver's image comes before the sender's in the parameter list, the reverse of the
     * field order, so callers must pass them in this order.
     */
    public ChatAdapter(Context context, List<ChatMessages> messages, String sender,String receiver,String receiverImage,String senderImage) {
        this.messages = messages;
        this.context = context;
        this.sender = sender;
        this.receiverImage = receiverImage;
        this.senderImage=senderImage;
        this.receiver=receiver;
    }

    @Override
    public int getItemViewType(int position) {
        // A user must be signed in, because getUid is called on the result. Own photo gives 1, own
        // non-photo 2, the other side's photo 3 and anything else 4.
        firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
        if (messages.get(position).getFromID().equals(firebaseUser.getUid())){
            if(messages.get(position).getType().equals("photo"))
                return 1;
            else
                return 2;
        }
        else{
            if(messages.get(position).getType().equals("photo"))
                return 3;
            else
                return 4;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        // Types 1 and 3 get ViewHolderForImage, types 2 and 4 ViewHolderForText; right layouts are
        // for the current user's messages and left ones for the other side. For example, a photo
        // from the other user gives 3, which inflates item_message_left_img.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_message_right_img, parent, false);
                viewHolder = new ChatAdapter.ViewHolderForImage(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_message_right, parent, false);
                viewHolder = new ChatAdapter.ViewHolderForText(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_message_left_img, parent, false);
                viewHolder = new ChatAdapter.ViewHolderForImage(view);
                break;
            default:
                view = inflater.inflate(R.layout.item_message_left, parent, false);
                viewHolder = new ChatAdapter.ViewHolderForText(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
        ChatMessages chat = messages.get(position);

        // These tests match getItemViewType in the same order, which makes the casts below safe:
        // an own non-photo message always got type 2 and a text holder. A received message whose
        // type is neither "photo" nor "text" gets a left text row from getItemViewType but matches
        // no branch here, so it is not filled.
        if (messages.get(position).getFromID().equals(firebaseUser.getUid())){

            if (messages.get(position).getType().equals("photo")){

                ((ChatAdapter.ViewHolderForImage)holder).setTvTimestamp(String.valueOf(chat.getTimestamp()));
                // Own photo: the message content is loaded as the image source, cropped to fill
                // the view, with default_image if loading fails.
                Glide.with(this.context.getApplicationContext())
                        .load(chat.getContent())
                        .centerCrop()
                        .error(R.drawable.default_image)
                        .into(((ViewHolderForImage) holder).getImageView());


                // The avatar beside the current user's own messages comes from senderImage;
                // received messages use receiverImage below.
                Glide.with(this.context.getApplicationContext())
                        .load(senderImage)
                        .error(R.drawable.default_image)
                        .into(((ViewHolderForImage) holder).getAccountImageView());
            }

            else {

                ((ChatAdapter.ViewHolderForText)holder).getTextViewName().setText(chat.getContent());
                ((ChatAdapter.ViewHolderForText) holder).setTvTimestamp(String.valueOf(chat.getTimestamp()));
                // Any own message that is not a photo is bound as text, whatever its type string.
                Glide.with(this.context.getApplicationContext())
                        .load(senderImage)
                        .placeholder(R.drawable.girl)
                        .error(R.drawable.girl)
                        .into(((ChatAdapter.ViewHolderForText) holder).getAccountImageView());
            }
        }

        else {
            if (messages.get(position).getType().equals("photo")){

                ((ChatAdapter.ViewHolderForImage)holder).setTvTimestamp(String.valueOf(chat.getTimestamp()));
                Glide.with(this.context.getApplicationContext())
                        .load(chat.getContent())
                        .centerCrop()
                        .error(R.drawable.girl)
                        .into(((ChatAdapter.ViewHolderForImage)holder).getImageView());

                Glide.with(this.context.getApplicationContext())
                        .load(receiverImage)
                        .placeholder(R.drawable.girl)
                        .error(R.drawable.girl)
                        .into(((ChatAdapter.ViewHolderForImage)holder).getAccountImageView());
            }

            else if (messages.get(position).getType().equals("text")){

                ((ChatAdapter.ViewHolderForText)holder).getTextViewName().setText(chat.getContent());
                ((ChatAdapter.ViewHolderForText)holder).setTvTimestamp(String.valueOf(chat.getTimestamp()));
                Glide.with(this.context.getApplicationContext())
                        .load(receiverImage)
                        .placeholder(R.drawable.girl)
                        .error(R.drawable.girl)
                        .into(((ChatAdapter.ViewHolderForText)holder).getAccountImageView());
            }

        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // text message
    class ViewHolderForText extends RecyclerView.ViewHolder {


        private EmojiconTextView textViewName;
        private CircleImageView accountImageView;
        private TextView tvTimestamp;
        /**
         * The long-press target for the delete dialog; the layout must contain main_rl or the
         * constructor fails when it sets the listener.
         */
        private RelativeLayout main_rl;

        public ViewHolderForText(@NonNull View view) {
            super(view);

            textViewName = view.findViewById(R.id.text_view_sender_message);
            accountImageView = view.findViewById(R.id.accountImage);
            tvTimestamp = view.findViewById(R.id.timestamp);
            main_rl=view.findViewById(R.id.main_rl);

            // here we will set on long click listener on item layout
            main_rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // getting position using getadapter position
                    int position = getAdapterPosition();
                    // getAdapterPosition() is NO_POSITION (-1) while a layout is pending; the
                    // press is then ignored.
                    if (position == RecyclerView.NO_POSITION) return true;
                    // The adapter position is taken when the row is pressed and passed on through
                    // the dialog to deleteMessage.
                    deleteMessageDailog(position);
                    return true;
                }
            });
        }


        // method for show alert dailog for delete message
        private void deleteMessageDailog(final int position) {
            // instance for alert dailog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // here we will set title for dailog box
            builder.setTitle("Confirm");

            // here we will set msg to be set for dailog box
            builder.setMessage("Are you sure you want to delete ?");

            // here we will set positive button for alert dailog to delete message
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteMessage(position); // deletes the particular message from the firebase database
                }
            });
            // here we will set negative button for alert dailog to delete message
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // CANCEL only closes the dialog; the database and the list are left as they
                    // are.
                    dialogInterface.dismiss();
                }
            });

            // finally create and show that dailog on screen
            builder.create().show();

        }

        private void deleteMessage(int position) {

            // The message object is kept so that its row can be found again by identity once the
            // asynchronous query returns.
            final ChatMessages deleted = messages.get(position);
            long msgTimeStamp = deleted.getTimestamp(); // timestamp of the message, used to find it in the database
            // Only the current user's copy of the conversation is searched: the path is the user's
            // uid followed by the receiver id, e.g. uid "a1" and receiver "b2" give message/a1b2.
            String senderRoom=FirebaseAuth.getInstance().getCurrentUser().getUid() + receiver;

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("message").child(senderRoom);
            // Matches every child of the room whose timestamp equals this message's, so several
            // entries with the same timestamp are all visited by the loop below.
            Query msgQuery = databaseReference.orderByChild("timestamp").equalTo(msgTimeStamp);
            // A single-value listener fires once with the query result and is then detached, so
            // each confirmed delete reads the room only once.
            msgQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    for (DataSnapshot itemSnapshot : snapshot.getChildren()) {
                        // Only entries whose fromID is the current user's uid are removed; each
                        // other matching entry shows a refusal toast instead.
                        if (itemSnapshot.child("fromID").getValue().equals(firebaseUser.getUid())) {
                            itemSnapshot.getRef().removeValue(); // message removed

                            // The chosen message's row is looked up now, since the list may have
                            // changed before the async result arrived; a later match finds it gone.
                            int at = messages.indexOf(deleted);
                            if (at != -1) {
                                messages.remove(at);
                                // Notifying the exact index keeps the following rows' adapter
                                // positions in step with the list, so later long presses map to
                                // the right message.
                                notifyItemRemoved(at);
                            }
                            Toast.makeText(context, "message deleted...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "You can delete only your message...", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                // A cancelled or denied query does nothing: the message stays in the database and
                // in the list, and no toast is shown.
                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        }
        // getter and setter

        public TextView getTextViewName() {
            return textViewName;
        }

        public ImageView getAccountImageView() {
            return accountImageView;
        }

        public void setTvTimestamp(String timestamp) {

            // A layout without a timestamp view leaves tvTimestamp null, and the timestamp is then
            // skipped instead of failing.
            if (tvTimestamp == null) {
                return;
            }

            tvTimestamp.setText(converteTimestamp(timestamp));
        }

        /**
         * The string is always produced by String.valueOf of a long millisecond timestamp and is
         * parsed back here. The result is relative to now with one-second resolution, e.g. a
         * timestamp 90,000 ms in the past shows as "1 minute ago".
         */
        private CharSequence converteTimestamp(String mileSegundos) {
            return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        }
    }

    // image message
    class ViewHolderForImage extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textViewName;
        /**
         * Shows the photo itself; tapping it opens the full-screen view, and long-pressing main_rl
         * starts the delete dialog.
         */
        public ImageView imageView;
        /**
         * Avatar of the message's sender; onBindViewHolder picks senderImage or receiverImage for
         * it.
         */
        public CircleImageView accountImageView;
        private TextView tvTimestamp;
        private RelativeLayout main_rl;

        public ViewHolderForImage(@NonNull View view) {
            super(view);
            textViewName = view.findViewById(R.id.textViewName);
            imageView = view.findViewById(R.id.imageView);
            accountImageView = view.findViewById(R.id.imageView2);
            tvTimestamp = view.findViewById(R.id.timestamp);
            main_rl=view.findViewById(R.id.main_rl);
            // Taps on the row itself go to this holder's onClick at the end of the class.
            view.setOnClickListener(this);
            // here we will set on long click listener on item layout
            main_rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // getting position using getadapter position
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return true;
                    deleteMessageDailog(position);
                    return true;
                }
            });

            // The position is read at tap time, so the photo opened is the one currently shown in
            // this row.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored at NO_POSITION (-1), as the long press is.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    ChatMessages msg = messages.get(position);

                    // here we will intent data to full screen image activity
                    Intent intent = new Intent(context, FullScreentImageActivity.class);
                    // The message content, which binding also loads as the photo's source, is
                    // passed on as the image URL.
                    intent.putExtra("imageUrl", msg.getContent());
                    context.startActivity(intent);
                }
            });


        }

        // method for show alert dailog for delete message
        private void deleteMessageDailog(final int position) {
            // instance for alert dailog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // here we will set title for dailog box
            builder.setTitle("Confirm");

            // here we will set msg to be set for dailog box
            builder.setMessage("Are you sure you want to delete ?");

            // here we will set positive button for alert dailog to delete message
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteMessage(position); // deletes the particular message from the firebase database
                }
            });
            // here we will set negative button for alert dailog to delete message
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            // finally create and show that dailog on screen
            builder.create().show();

        }

        /**
         * Follows the same steps as the text holder's deleteMessage, on the same shared list and
         * the same message/<uid><receiver> room path.
         */
        private void deleteMessage(int position) {

            final ChatMessages deleted = messages.get(position);
            long msgTimeStamp = deleted.getTimestamp(); // timestamp of the message, used to find it in the database
            String senderRoom=FirebaseAuth.getInstance().getCurrentUser().getUid() + receiver;

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("message").child(senderRoom);
            Query msgQuery = databaseReference.orderByChild("timestamp").equalTo(msgTimeStamp);
            msgQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    for (DataSnapshot itemSnapshot : snapshot.getChildren()) {
                        // As for text rows, only database entries sent by the current user are
                        // removed; other matches show the refusal toast.
                        if (itemSnapshot.child("fromID").getValue().equals(firebaseUser.getUid())) {
                            itemSnapshot.getRef().removeValue(); // message removed

                            // The row is looked up again by identity, since the list may have
                            // changed while the query was running.
                            int at = messages.indexOf(deleted);
                            if (at != -1) {
                                messages.remove(at);
                                notifyItemRemoved(at);
                            }
                            Toast.makeText(context, "message deleted...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "You can delete only your message...", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        }

        // getter and setter

        public TextView getTextViewName() {
            return textViewName;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView getAccountImageView() {
            return accountImageView;
        }

        /**
         * Used for both own and received photos; it is skipped when the layout has no timestamp
         * view.
         */
        public void setTvTimestamp(String timestamp) {

            if (tvTimestamp == null) {
                return;
            }

            tvTimestamp.setText(converteTimestamp(timestamp));
        }

        private CharSequence converteTimestamp(String mileSegundos) {
            return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        }

        /**
         * Tapping the row outside the photo reaches this handler, which does nothing; photo taps
         * are handled by the listener set in the constructor.
         */
        @Override
        public void onClick(View v) {

        }
    }

}
