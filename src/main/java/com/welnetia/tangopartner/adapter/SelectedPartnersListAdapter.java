/*
 * Binds a list of strings to a RecyclerView, one inflated label per entry, with no click handling
 * or state beyond the list it was given.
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
 * Read-only chips: one rounded label per string (searching for, other dances, can offer,
 * categories).
 */
public class SelectedPartnersListAdapter extends RecyclerView.Adapter<SelectedPartnersListAdapter.ViewHolder> {

    Context context;
    private List<String> selectedList;

    public SelectedPartnersListAdapter(Context context, List<String> selectedList) {
        this.context = context;
        this.selectedList = selectedList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_partner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The text is the entry itself, shown as given.
        holder.selected_partner_tv.setText(selectedList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so callers may pass null before their data has loaded.
        return selectedList == null ? 0 : selectedList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView selected_partner_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            selected_partner_tv = itemView.findViewById(R.id.selected_partner_tv);
        }
    }
}
