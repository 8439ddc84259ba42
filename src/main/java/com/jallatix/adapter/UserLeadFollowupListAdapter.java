/*
 * Shows a lead's follow-ups in a RecyclerView and narrows them with a case-insensitive substring
 * match on each follow-up's details. The constructor's list is kept whole in list, while
 * filterList is what the adapter counts and binds. The Filter from getFilter replaces filterList
 * and redraws every row. A tap on a row's delete icon reaches the ClickListener as that
 * follow-up's index in the whole list, so the caller can act on its own list even while a filter
 * is applied.
 */
package com.jallatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatix.R;
import com.jallatix.model.LeadInquiryFollowup;
import com.jallatix.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserLeadFollowupListAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Both fields start as the same reference. Only publishResults reassigns filterList and
     * nothing reassigns list, so an empty query brings back every row.
     */
    private List<LeadInquiryFollowup> list, filterList;
    private ClickListener listener;
    private ClickListener listener2;
    private ClickListener listener3;
    private Context context;

    /**
     * The list reference is stored, not copied, so rows the caller adds or removes later are seen
     * by later binds and filters.
     */
    public UserLeadFollowupListAdapter(Context context, List<LeadInquiryFollowup> list, ClickListener listener) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.listener = listener;
        this.listener2=listener;
        this.listener3=listener;
    }

    @NonNull
    @Override
    public UserLeadFollowupListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_user_lead_followup_list_item, parent, false);
        final UserLeadFollowupListAdapter.MyViewHolder listHolder = new UserLeadFollowupListAdapter.MyViewHolder(mainGroup);
        mainGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Positions index filterList, not list. The position reported out of this adapter is the
        // row's index in list, which the caller holds.
        final LeadInquiryFollowup model = filterList.get(position);

        UserLeadFollowupListAdapter.MyViewHolder mainHolder = (UserLeadFollowupListAdapter.MyViewHolder) holder;

        mainHolder.tvDetails.setText(model.getDetails());
        // Status "1" shows the follow-up date row and the label Positive, and "2" hides that row
        // and shows Negative. Any other value sets neither, so a recycled holder keeps the date
        // row visibility and label from the row it last showed. getStatus must not return null
        // here.
        if (model.getStatus().equals("1")){
            mainHolder.tvFollowupDate.setText(model.getFollowupDate());
            mainHolder.llFollowupDate.setVisibility(View.VISIBLE);
            mainHolder.tvStatus.setText("Positive");
        }else if (model.getStatus().equals("2")){
            mainHolder.llFollowupDate.setVisibility(View.GONE);
            mainHolder.tvStatus.setText("Negative");
        }

        mainHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf matches by equals and gives the first hit, or -1 if this follow-up is no
                // longer in list. Each bind replaces this listener, so it refers to the model last
                // bound to the holder.
                listener.onItemSelected(list.indexOf(model));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in filterList, so it shifts when the filter changes. RecyclerView
        // reads ids only when stable ids are turned on.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFollowupDate, tvDetails, tvStatus;
        public LinearLayout llFollowupDate;
        public ImageView ivDelete;

        MyViewHolder(View view) {
            super(view);
            tvFollowupDate = view.findViewById(R.id.tvFollowupDate);
            tvDetails = view.findViewById(R.id.tvDetails);
            tvStatus = view.findViewById(R.id.tvStatus);
            llFollowupDate = view.findViewById(R.id.llFollowupDate);
            ivDelete = view.findViewById(R.id.ivDelete);


        }
    }

    @Override
    public int getItemCount() {
        return (filterList != null) ? filterList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Filter runs performFiltering on a worker thread, so filterList, which the UI
                // thread binds from, is only replaced in publishResults.
                List<LeadInquiryFollowup> rows;
                if (charString.isEmpty()) {
                    rows = list;
                } else {
                    List<LeadInquiryFollowup> filteredList = new ArrayList<>();
                    for (LeadInquiryFollowup row : list) {
                        // Both sides are lower-cased, so the query "CALL" matches the details
                        // "will call back". Every row's getDetails must be non-null for the loop
                        // to finish.
                        if (row.getDetails().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    rows = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = rows;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This holds list itself after an empty query and a new ArrayList otherwise. The
                // whole set is redrawn because the result carries no per-row changes.
                filterList = (ArrayList<LeadInquiryFollowup>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
