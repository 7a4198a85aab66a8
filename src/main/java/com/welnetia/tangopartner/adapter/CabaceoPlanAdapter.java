/*
 * Shows each plan's cabeceo count and euro amount, and marks one plan as chosen by comparing it
 * with two static strings on the owning screen. The adapter keeps no selection of its own. A tap
 * writes the plan's values into those statics and rebinds every row, and the highlight follows
 * from isSelected during that rebind. The context's type decides whose statics are used:
 * NewCabeceoPurchaseActivity's, or else CabeceoPriceActivity's.
 */
package com.welnetia.tangopartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoPriceActivity;
import com.welnetia.tangopartner.activity.NewCabeceoPurchaseActivity;
import com.welnetia.tangopartner.model.CabaceoPlanModal;

import java.util.List;

/**
 * Lists the cabeceo plans. Tapping a plan highlights it and stores its amount and cabeceo count in
 * the static fields of the screen that created this adapter, where the purchase button reads them.
 */
public class CabaceoPlanAdapter extends RecyclerView.Adapter<CabaceoPlanAdapter.ViewHolder> {

    private Context context;
    private List<CabaceoPlanModal> cabaceoPlanModals;

    public CabaceoPlanAdapter(Context context, List<CabaceoPlanModal> cabaceoPlanModals) {
        this.context = context;
        this.cabaceoPlanModals = cabaceoPlanModals;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cabeceo_plan, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final CabaceoPlanModal plan = cabaceoPlanModals.get(position);
        // For example, a plan whose getCabeceo gives 10 and getAmount gives 5 reads "10 Cabeceos"
        // and "€ 5".
        holder.plan_cabeceo_tv.setText(plan.getCabeceo() + " Cabeceos");
        holder.plan_amount_tv.setText("\u20AC " + plan.getAmount());

        // The plan kept in the statics (also from an earlier visit) is shown as the chosen one.
        if (isSelected(plan)) {
            holder.plan_rl.setBackgroundResource(R.drawable.green_rounded_bg);
        } else {
            holder.plan_rl.setBackgroundResource(R.drawable.white_border_corners);
        }

        holder.plan_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the same String.valueOf forms that isSelected compares, so the tapped
                // plan matches on the next bind.
                String amount = String.valueOf(plan.getAmount());
                String cabeceo = String.valueOf(plan.getCabeceo());
                if (context instanceof NewCabeceoPurchaseActivity) {
                    NewCabeceoPurchaseActivity.amount = amount;
                    NewCabeceoPurchaseActivity.cabeceo = cabeceo;
                } else {
                    CabeceoPriceActivity.amount = amount;
                    CabeceoPriceActivity.cabeceo = cabeceo;
                }
                // Rebinds every row, so the previous highlight is cleared and the new one is
                // drawn.
                notifyDataSetChanged();
            }
        });
    }

    private boolean isSelected(CabaceoPlanModal plan) {
        // Any context other than NewCabeceoPurchaseActivity reads CabeceoPriceActivity's fields.
        String amount, cabeceo;
        if (context instanceof NewCabeceoPurchaseActivity) {
            amount = NewCabeceoPurchaseActivity.amount;
            cabeceo = NewCabeceoPurchaseActivity.cabeceo;
        } else {
            amount = CabeceoPriceActivity.amount;
            cabeceo = CabeceoPriceActivity.cabeceo;
        }
        // A plan counts as chosen only when both amount and count match. Two plans with the same
        // amount but different counts are told apart, and if several plans match both values, each
        // is highlighted.
        return amount.equals(String.valueOf(plan.getAmount())) && cabeceo.equals(String.valueOf(plan.getCabeceo()));
    }

    @Override
    public int getItemCount() {
        return cabaceoPlanModals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout plan_rl;
        private TextView plan_cabeceo_tv, plan_amount_tv;

        public ViewHolder(View view) {
            super(view);
            plan_rl = view.findViewById(R.id.plan_rl);
            plan_cabeceo_tv = view.findViewById(R.id.plan_cabeceo_tv);
            plan_amount_tv = view.findViewById(R.id.plan_amount_tv);
        }
    }
}
