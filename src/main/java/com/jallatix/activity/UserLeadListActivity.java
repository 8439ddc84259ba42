/*
 * Lists the current user's lead inquiries, optionally filtered by a loan type id from the
 * launching intent, and lets the user open, dial or delete each one. onCreate reads the filter,
 * wires the views and calls getUserLeadList, whose Retrofit callback parses the reply into the
 * shared list and builds a new adapter over it with three row callbacks: open follow-ups, delete
 * and dial. Pull-to-refresh and a RESULT_OK return from the follow-up screen both repeat the load.
 * Deletion asks for confirmation first, then removes the item locally once the server answers
 * status 1, while status 99 logs the user out.
 */
package com.jallatix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallatix.R;
import com.jallatix.adapter.UserLeadInquiryListAdapter;
import com.jallatix.model.LeadInquiry;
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

public class UserLeadListActivity extends BaseActivity {
    /**
     * Add icon from the shared list layout; init hides it, so this screen shows no add action.
     */
    private ImageView ivAdd;
    private RecyclerView recyclerView;
    private UserLeadInquiryListAdapter adapter;

    /**
     * Backing list shared with the adapter: bindList clears and refills it, and deleteUserLead
     * removes from it.
     */
    private List<LeadInquiry> list = new ArrayList<>();
    /**
     * Built in onCreate to open AddUserLeadActivity, carrying the same loanTypeId when one was
     * passed in.
     */
    private Intent intent;
    /**
     * Loan type filter sent with the list request; it stays empty when the intent has no
     * loanTypeId extra.
     */
    private String loanTypeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_list);
        // context is set before the intent and init use it.
        context = this;
        intent = new Intent(context, AddUserLeadActivity.class);
        if (getIntent() != null && getIntent().hasExtra("loanTypeId")) {
            loanTypeId = getIntent().getStringExtra("loanTypeId");
            intent.putExtra("loanTypeId", loanTypeId);
        }
        setToolbar("Inquiry");
        init();
        getUserLeadList();
    }

    private void init() {
        ivAdd = findViewById(R.id.ivAdd);
        ivAdd.setVisibility(View.GONE);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, and the progress dialog that
                // getUserLeadList shows stands for the load instead.
                swipeRefreshLayout.setRefreshing(false);
                getUserLeadList();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
    }

    private void bindRecyclerView() {
        // The three callbacks each index list by the tapped position: the first opens the
        // follow-up screen, the second asks to delete and the third dials.
        adapter = new UserLeadInquiryListAdapter(context, list, new ClickListener() {
            @Override
            public void onItemSelected(int position) {
                Intent intent = new Intent(context, UserLeadFollowupActivity.class);
                // The lead goes as a Serializable extra under "details", the key
                // UserLeadFollowupActivity reads; request code 1 is matched in onActivityResult.
                intent.putExtra("details", list.get(position));
                startActivityForResult(intent, 1);
            }
        }, new ClickListener() {
            @Override
            public void onItemSelected(int position) {
                deleteConfirmDialog(list.get(position));
            }
        }, new ClickListener() {
            @Override
            public void onItemSelected(int position) {
                String uri = "tel:" + list.get(position).getContact();
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the leads using the stored user's id, or an empty id when no user is stored; the
     * progress dialog shown here is hidden at the end of both callbacks.
     */
    private void getUserLeadList() {
        showProgressDialog(context, getString(R.string.please_wait));
        RealmController.with(context).refresh();
        User user = RealmController.with(context).getUser();
        String userId = "";
        if (user != null) {
            userId = user.getId();
        }
        ApiInterface apiService = ApiUtils.getApiCalling();
        Call<JsonObject> call = apiService.getUserLeadList(
                userId,
                "0",
                loanTypeId,
                session.getLoginType(),
                session.getUsername()
        );
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body, as Retrofit returns for a non-2xx reply, or a missing key throws
                // into the catch, and hideProgressDialog runs after it either way.
                try {
                    JsonObject jsonObjectResult = response.body();
                    // status 99: session no longer valid, log out
                    if (jsonObjectResult.get("status").getAsInt() == 99) {
                        session.setLoginStatus(false);
                        session.setLoginType("");
                        session.setUsername("");
                        RealmController.with(context).clearAll();
                        goToActivity(context, LoginActivity.class);
                        finish();
                    } else if (jsonObjectResult.get("status").getAsInt() == 1) {
                        JsonArray listArray = jsonObjectResult.getAsJsonObject("result").get("listArray").getAsJsonArray();
                        bindList(listArray);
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
     * Clears list first so an empty array shows no rows, maps each object to a LeadInquiry, then
     * rebuilds the adapter over the refilled list.
     */
    private void bindList(JsonArray listArray) {
        list.clear();
        for (int i = 0; i < listArray.size(); i++) {
            JsonObject jsonObject = listArray.get(i).getAsJsonObject();
            LeadInquiry model = new LeadInquiry();
            // Fields are read with getAsString, so an absent key or a JSON null throws and stops
            // the loop; only details and followupDate may be null, and show "N/A" as on the
            // follow-up screen.
            model.setId(jsonObject.get("id").getAsString());
            model.setUserId(jsonObject.get("userId").getAsString());
            model.setLoanTypeId(jsonObject.get("loanTypeId").getAsString());
            model.setLoanTypeName(jsonObject.get("loanTypeName").getAsString());

            model.setName(jsonObject.get("name").getAsString());
            model.setContact(jsonObject.get("contact").getAsString());
            model.setAddress(jsonObject.get("address").getAsString());
            model.setLeadType(jsonObject.get("leadType").getAsString());

            model.setStatus(jsonObject.get("status").getAsString());

            model.setDetails(jsonObject.get("details").isJsonNull() ? "N/A" : jsonObject.get("details").getAsString());
            model.setFollowupDate(jsonObject.get("followupDate").isJsonNull() ? "N/A" : jsonObject.get("followupDate").getAsString());
            model.setFollowupStatus(jsonObject.get("followupStatus").getAsString());

            model.setDateTimeAdded(jsonObject.get("dateTimeAdded").getAsString());
            list.add(model);
        }
        bindRecyclerView();
    }

    /**
     * setCancelable(false) leaves Yes and No as the only ways to close the dialog; Yes hands the
     * dialog and the tapped lead to deleteUserLead.
     */
    private void deleteConfirmDialog(LeadInquiry model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure, You want to delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        deleteUserLead(dialog, model);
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
     * Deletes on the server by lead id; on status 1 the lead is removed from list by equals and
     * the adapter redrawn without a reload, and the lead passed in is the instance taken from list
     * when the row was tapped.
     */
    private void deleteUserLead(DialogInterface dialog, LeadInquiry model) {
        showProgressDialog(context, getResources().getString(R.string.please_wait));
        ApiInterface apiService = ApiUtils.getApiCalling();
        Call<JsonObject> call = apiService.deleteUserLead(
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
        // Request code 1 is the follow-up screen opened from a row; only RESULT_OK from it reloads
        // the list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getUserLeadList();
        }
    }
}
