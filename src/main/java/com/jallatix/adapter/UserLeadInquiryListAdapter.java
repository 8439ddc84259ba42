/*
 * Shows leads in a RecyclerView with name, contact, details, loan type and a Positive or Negative
 * label, and narrows them with a case-insensitive substring match on the name. The constructor's
 * list is kept whole, while filterList is what the adapter counts and binds. The Filter from
 * getFilter replaces filterList on the UI thread and redraws every row. Three ClickListeners
 * report a row tap, a delete icon tap and a contact icon tap, each as the lead's index in the
 * whole list, so the caller can look the lead up in its own list while a filter is applied.
 */
package com.jallatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatix.R;
import com.jallatix.model.LeadInquiry;
import com.jallatix.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserLeadInquiryListAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * The two fields share one reference until the first filter result. list is never reassigned,
     * so an empty query publishes every lead again.
     */
    private List<LeadInquiry> list, filterList;
    private ClickListener listener;
    private ClickListener deleteListener;
    private ClickListener contactListener;
    private Context context;

    /**
     * listener handles a tap on the row, deleteListener the delete icon, and contactListener the
     * contact icon.
     */
    public UserLeadInquiryListAdapter(Context context, List<LeadInquiry> list, ClickListener listener, ClickListener deleteListener, ClickListener contactListener) {
        this.context = context;
        this.list = list;
        this.filterList = list;
        this.listener = listener;
        this.deleteListener = deleteListener;
        this.contactListener=contactListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_user_lead_inquiry_list_item, parent, false);
        final MyViewHolder listHolder = new MyViewHolder(mainGroup);
        // The listener is set once per holder and reads the holder's position on each click,
        // because a holder is reused for different rows after it is created.
        mainGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects moves since binding. It can
                // be RecyclerView.NO_POSITION (-1) while a layout is pending. The listener gets
                // the row's index in list, which the caller holds.
                listener.onItemSelected(list.indexOf(filterList.get(listHolder.getAdapterPosition())));
            }
        });
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Positions index filterList; every listener receives the row's index in list instead.
        final LeadInquiry model = filterList.get(position);

        MyViewHolder mainHolder = (MyViewHolder) holder;

        mainHolder.tvName.setText(model.getName());
        mainHolder.tvContact.setText(model.getContact());
        mainHolder.tvDetails.setText(model.getDetails());
        mainHolder.tvLoanType.setText(model.getLoanTypeName());

        // Lead type "1" reads Positive and "2" reads Negative. For other values, the text left
        // from the holder's previous row stays. getLeadType must not return null.
        if (model.getLeadType().equals("1")){
            mainHolder.tvLeadType.setText("Positive");
        }else if (model.getLeadType().equals("2")){
            mainHolder.tvLeadType.setText("Negative");
        }

        mainHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row tap, delete and contact send the index of the lead bound here.
                deleteListener.onItemSelected(list.indexOf(model));
            }
        });
        // This reports the same index deleteListener would get, so only the icon tapped tells the
        // caller which action was asked for.
        mainHolder.ivContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactListener.onItemSelected(list.indexOf(model));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in filterList, so ids change whenever the filter does.
        // RecyclerView uses them only with stable ids turned on.
        return position;
    }

    /**
     * Finds each child view once per holder, so binding only sets text and click listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvContact, tvDetails, tvLoanType, tvLeadType;
        public ImageView ivDelete, ivContact;

        MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvContact = view.findViewById(R.id.tvContact);
            tvDetails = view.findViewById(R.id.tvDetails);
            tvLoanType = view.findViewById(R.id.tvLoanType);
            tvLeadType = view.findViewById(R.id.tvLeadType);
            ivDelete = view.findViewById(R.id.ivDelete);
            ivContact = view.findViewById(R.id.ivContact);


        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of a failure here.
        return (filterList != null) ? filterList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread, so filterList, which the UI thread binds from, is only
                // replaced in publishResults.
                List<LeadInquiry> rows;
                if (charString.isEmpty()) {
                    rows = list;
                } else {
                    List<LeadInquiry> filteredList = new ArrayList<>();
                    for (LeadInquiry row : list) {
                        // Name and query are both lower-cased, so "SH" and "sh" match the same
                        // leads. Every lead needs a non-null name.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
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
                // This refers to list itself after an empty query, and otherwise to the new
                // ArrayList built for the query.
                filterList = (ArrayList<LeadInquiry>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
