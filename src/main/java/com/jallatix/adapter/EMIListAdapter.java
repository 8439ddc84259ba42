/*
 * Binds EMI models to rows of the installment layout, showing three of their string fields exactly
 * as given, with no formatting. Each bind sets a fresh click listener that hands that row's model
 * to the ClickListener passed at construction. The list is held by reference, so whoever changes
 * it must call one of the adapter's notify methods for the rows to update.
 */
package com.jallatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatix.R;
import com.jallatix.model.EMI;

import java.util.List;

/**
 * Lists installments: the date, the installment amount and what was received of it.
 */
public class EMIListAdapter extends RecyclerView.Adapter<EMIListAdapter.MyViewHolder> {

    public interface ClickListener {
        void onItemSelected(EMI model);
    }

    /**
     * The caller's list itself; getItemCount reads its size on every layout pass.
     */
    private List<EMI> list;
    /**
     * Called without a null check on every tap, so it must be non-null.
     */
    private ClickListener listener;
    private Context context;

    public EMIListAdapter(Context context, List<EMI> list, ClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_emi_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the click listener captures the model bound at this position.
        final EMI model = list.get(position);
        holder.tvInstallmentDate.setText(model.getInstallmentDate());
        holder.tvInstallmentAmount.setText(model.getInstallementAmount());
        holder.tvReceivedAmount.setText(model.getReceivedAmount());
        // Replaced on each bind, so a recycled row reports the model it shows now, not the one it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvInstallmentDate, tvInstallmentAmount, tvReceivedAmount;

        MyViewHolder(View view) {
            super(view);
            tvInstallmentDate = view.findViewById(R.id.tvInstallmentDate);
            tvInstallmentAmount = view.findViewById(R.id.tvInstallmentAmount);
            tvReceivedAmount = view.findViewById(R.id.tvReceivedAmount);
        }
    }
}
