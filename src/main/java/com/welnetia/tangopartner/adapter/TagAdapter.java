/*
 * Binds a list of strings to a RecyclerView, inflating one label per tag, with no selection or
 * click handling.
 */
package com.welnetia.tangopartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetia.tangopartner.R;

import java.util.List;

/**
 * Small tags for a pro's classes/offers, laid out by a wrapping flexbox manager.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

    Context context;
    private List<String> tags;

    public TagAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag text is shown as given.
        holder.tag_tv.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be set up before the tags arrive.
        return tags == null ? 0 : tags.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tag_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            tag_tv = itemView.findViewById(R.id.tag_tv);
        }
    }
}
