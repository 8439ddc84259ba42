/*
 * Shows one lead inquiry passed in the launching intent and the follow-ups recorded for it, and
 * lets the user dial the lead, add a follow-up or delete one. onCreate wires the views, then
 * bindData fills the header and calls getUserLeadFollowupList, whose Retrofit callback parses the
 * reply into the shared list field and builds an adapter over it. Deletion goes through a confirm
 * dialog to deleteUserLeadFollowup, which removes the item from that same list once the server
 * reports success. Returning from the add screen with RESULT_OK reloads the list, and each request
 * hides the progress dialog it showed when its callback ends.
 */
package com.jallatix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallatix.R;
import com.jallatix.adapter.UserLeadFollowupListAdapter;
import com.jallatix.model.LeadInquiry;
import com.jallatix.model.LeadInquiryFollowup;
import com.jallatix.model.User;
import com.jallatix.retrofit.ApiInterface;
import com.jallatix.retrofit.ApiUtils;
import com.jallatix.utils.ClickListener;
import com.jallatix.utils.RealmController;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserLeadFollowupActivity extends BaseActivity {

    /**
     * The lead read from the intent in onCreate; the dial button, the add button and the list
     * request all read it.
     */
    private LeadInquiry model;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter: a reload clears and refills it in place, and a delete
     * removes from it before the adapter is told to redraw.
     */
    private List<LeadInquiryFollowup> list = new ArrayList<>();
    private UserLeadFollowupListAdapter adapter;
    private TextView tvName, tvContact, tvAddress, tvLoanType, tvStatus;
    private ImageView ivContact;
    private Button btnAddFollowup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lead_followup);
        // context is set before init so the click listeners and layout manager built there get
        // this activity.
        context = this;
        init();
        // The header and list are filled only when the intent carries a LeadInquiry under
        // "details"; otherwise the views keep their layout text and no request is made.
        if (getIntent() != null && getIntent().hasExtra("details")) {
            model = (LeadInquiry) getIntent().getSerializableExtra("details");
            setToolbar(model.getName());
            bindData();
        }
    }

    private void init() {
        tvTitle = findViewById(R.id.tvTitle);
        tvName = findViewById(R.id.tvName);
        tvContact = findViewById(R.id.tvContact);
        tvAddress = findViewById(R.id.tvAddress);
        tvLoanType = findViewById(R.id.tvLoanType);
        tvStatus = findViewById(R.id.tvStatus);

        ivContact = findViewById(R.id.ivContact);
        ivContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does
                // not place the call, so no call permission is needed.
                String uri = "tel:" + model.getContact();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                startActivity(intent);
            }
        });

        btnAddFollowup = findViewById(R.id.btnAddFollowup);
        btnAddFollowup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddUserLeadFollowupActivity.class);
                intent.putExtra("details", model);
                // Request code 1 is matched in onActivityResult, which reloads the list when the
                // add screen returns RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        // A grid with one column lays the items out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
    }

    private void bindData() {
        tvName.setText(model.getName());
        tvContact.setText(model.getContact());
        tvAddress.setText(model.getAddress());
        tvLoanType.setText(model.getLoanTypeName());
        // leadType "1" shows Positive and "2" shows Negative; any other value leaves tvStatus as
        // the layout set it.
        if (model.getLeadType().equals("1"))
            tvStatus.setText("Positive");
        else if (model.getLeadType().equals("2"))
            tvStatus.setText("Negative");

        getUserLeadFollowupList();
    }

    private void bindRecyclerView() {
        // A new adapter is built on every load over the same list, so the position given to the
        // delete callback indexes the list as currently shown.
        adapter = new UserLeadFollowupListAdapter(context, list, new ClickListener() {
            @Override
            public void onItemSelected(int position) {
                deleteConfirmDialog(list.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void getUserLeadFollowupList() {
        showProgressDialog(context, getString(R.string.please_wait));
        RealmController.with(context).refresh();
        User user = RealmController.with(context).getUser();
        String userId = "";
        if (user != null) {
            userId = user.getId();
        }
        ApiInterface apiService = ApiUtils.getApiCalling();
        Call<JsonObject> call = apiService.getUserLeadFollowupList(
                model.getId(),
                "",
                session.getLoginType(),
                session.getUsername()
        );
        // Retrofit runs the call off the main thread and delivers onResponse or onFailure back on
        // it, so the views and the list can be touched from these callbacks.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body, which Retrofit returns for a non-2xx reply, or a missing key throws
                // into the catch below, and hideProgressDialog still runs after it.
                try {
                    JsonObject jsonObjectResult = response.body();
                    Log.e("BaseActivity", "onResponse: " + jsonObjectResult.toString());
                    // status 99: session no longer valid, log out
                    if (jsonObjectResult.get("status").getAsInt() == 99) {
                        session.setLoginStatus(false);
                        session.setLoginType("");
                        session.setUsername("");
                        RealmController.with(context).clearAll();
                        goToActivity(context, LoginActivity.class);
                        finish();
                    } else if (jsonObjectResult.get("status").getAsInt() == 1) {
                        JsonArray listArray = jsonObjectResult.getAsJsonObject("result").getAsJsonArray("listArray");
                        bindData(listArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                hideProgressDialog();
            }
        });
    }

    /**
     * Overload of bindData that turns the JSON array into LeadInquiryFollowup objects. The list is
     * cleared first, so an empty array shows an empty list; details and followupDate may be JSON
     * null and become "N/A", while a null or absent value in any other field throws into
     * onResponse's catch before bindRecyclerView runs.
     */
    private void bindData(JsonArray listArray) {
        list.clear();
        for (int i = 0; i < listArray.size(); i++) {
            JsonObject jsonObject = listArray.get(i).getAsJsonObject();
            LeadInquiryFollowup followup = new LeadInquiryFollowup();
            followup.setId(jsonObject.get("id").getAsString());
            followup.setLeadId(jsonObject.get("leadId").getAsString());
            if (jsonObject.get("details").isJsonNull()) {
                followup.setDetails("N/A");
            } else {
                followup.setDetails(jsonObject.get("details").getAsString());
            }
            if (jsonObject.get("followupDate").isJsonNull()) {
                followup.setFollowupDate("N/A");
            } else {
                followup.setFollowupDate(jsonObject.get("followupDate").getAsString());
            }
            followup.setStatus(jsonObject.get("status").getAsString());
            followup.setDateTimeAdded(jsonObject.get("dateTimeAdded").getAsString());
            list.add(followup);
        }
        bindRecyclerView();
    }

    /**
     * The parameter shadows the model field, so the dialog and the delete act on the tapped
     * follow-up, not on the lead; setCancelable(false) leaves Yes and No as the only ways out.
     */
    private void deleteConfirmDialog(LeadInquiryFollowup model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure, You want to delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        deleteUserLeadFollowup(dialog, model);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deletes on the server by follow-up id, then on status 1 removes the object from list and
     * redraws without reloading; status 99 logs the user out the same way the load does.
     */
    private void deleteUserLeadFollowup(DialogInterface dialog, LeadInquiryFollowup model) {
        showProgressDialog(context, getResources().getString(R.string.please_wait));
        ApiInterface apiService = ApiUtils.getApiCalling();
        Call<JsonObject> call = apiService.deleteUserLeadFollowup(
                model.getId(),
                session.getLoginType(),
                session.getUsername()
        );
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject jsonObjectResult = response.body();
                    Log.e("BaseActivity", "onResponse: " + jsonObjectResult.toString());
                    if (jsonObjectResult.get("status").getAsInt() == 99) {
                        session.setLoginStatus(false);
                        session.setLoginType("");
                        session.setUsername("");
                        RealmController.with(context).clearAll();
                        goToActivity(context, LoginActivity.class);
                        finish();
                    } else if (jsonObjectResult.get("status").getAsInt() == 1) {
                        // remove(Object) finds the element by equals; the argument is the instance
                        // taken from list when the row was tapped.
                        list.remove(model);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads, so a cancelled add leaves the list as it was
        // loaded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getUserLeadFollowupList();
        }
    }
}
