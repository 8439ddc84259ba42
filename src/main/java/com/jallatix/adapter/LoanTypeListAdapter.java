/*
 * Shows each LoanType's name in a row and keeps one selected position, which it marks through the
 * view's selected state. The tap listener is attached once per holder in onCreateViewHolder and
 * reads the holder's adapter position when tapped, so recycled holders report the right item. A
 * tap stores the position, redraws every row so the old mark clears, and then calls the
 * ClickListener.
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
import com.jallatix.model.LoanType;

import java.util.List;

/**
 * Lists loans or loan types by name. The selected position is marked; a tap selects the row and
 * reports it with its position.
 */
public class LoanTypeListAdapter extends RecyclerView.Adapter<LoanTypeListAdapter.MyViewHolder> {

    public interface ClickListener {
        void onItemSelected(LoanType model, int position);
    }

    private List<LoanType> list;
    /**
     * -1 marks no row, and any index outside the list has the same effect.
     */
    private int selectedPosition;
    private ClickListener listener;
    private Context context;

    public LoanTypeListAdapter(Context context, List<LoanType> list, int selectedPosition, ClickListener listener) {
        this.context = context;
        this.list = list;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_loan_type_list_item, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when tapped, not when the holder was created, because the same holder is
                // rebound to other positions.
                int position = holder.getAdapterPosition();
                selectedPosition = position;
                // Rebinds every row, so the previous selection loses its mark; for example, moving
                // from 0 to 2 clears row 0 and marks row 2.
                notifyDataSetChanged();
                listener.onItemSelected(list.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        // Set to true or false on every bind, so a recycled row does not keep the mark of a row it
        // showed earlier.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;

        MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
        }
    }
}
