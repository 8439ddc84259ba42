/*
 * Shows the signed-in user's paid EMI installments in a single-column list. On create and on each
 * swipe-to-refresh, getPaidEMIList takes the stored User's id and sends it, with the session
 * username, to the paid-list endpoint. The returned listArray goes to bindList, which rebuilds the
 * shared list field and then a new adapter over it. A status of 99 logs the user out instead: the
 * session and Realm are cleared and LoginActivity opens. context, session and swipeRefreshLayout
 * are inherited from BaseActivity and are set here before use.
 */
package com.jallatix.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallatix.R;
import com.jallatix.adapter.EMIListAdapter;
import com.jallatix.model.EMI;
import com.jallatix.model.User;
import com.jallatix.retrofit.ApiInterface;
import com.jallatix.retrofit.ApiUtils;
import com.jallatix.utils.RealmController;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaidEMIListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * The same instance is reused across loads; bindList clears and refills it before each new
     * adapter is built.
     */
    private List<EMI> list = new ArrayList<>();
    private EMIListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_list);
        context = PaidEMIListActivity.this;

        setToolbar("Paid EMI");

        init();

        getPaidEMIList();
    }

    private void init() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the progress dialog from getPaidEMIList
                // shows the reload instead.
                swipeRefreshLayout.setRefreshing(false);
                getPaidEMIList();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
    }

    private void bindRecyclerView() {
        // A new adapter is created on every load instead of updating the old one; item clicks do
        // nothing.
        adapter = new EMIListAdapter(context, list, new EMIListAdapter.ClickListener() {
            @Override
            public void onItemSelected(EMI model) {
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void getPaidEMIList() {
        showProgressDialog(context, getString(R.string.please_wait));
        // Stays empty when no User is stored, and the request is still sent.
        String id = "";
        RealmController.with(context).refresh();
        User user = RealmController.with(context).getUser();
        if (user != null)
            id = user.getId();
        ApiInterface apiInterface = ApiUtils.getApiCalling();
        // The second argument is the Base64-encoded contact that LoginActivity saved.
        Call<JsonObject> call = apiInterface.getPaidEMIList(id, session.getUsername());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject jsonObject = response.body();
                    // Status 99 ends the session: the login fields are reset, Realm data is
                    // cleared, and the user is sent to LoginActivity with this screen finished.
                    if (jsonObject.get("status").getAsInt() == 99) {
                        session.setLoginStatus(false);
                        session.setLoginType("");
                        session.setUsername("");
                        RealmController.with(context).clearAll();
                        goToActivity(context, LoginActivity.class);
                        finish();
                    } else if (jsonObject.get("status").getAsInt() == 1) {
                        JsonArray jsonArray = jsonObject.getAsJsonObject("result").get("listArray").getAsJsonArray();
                        bindList(jsonArray);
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

    private void bindList(JsonArray jsonArray) {
        // Each array element becomes one EMI. A missing key or a JSON null throws out of the loop
        // before bindRecyclerView, which leaves the list partly refilled. The "clientDetailsId"
        // key fills the installment-details id, and "status" fills clientStatus.
        list.clear();
        for (int i = 0 ; i < jsonArray.size() ; i++)
        {
            JsonObject object = jsonArray.get(i).getAsJsonObject();

            EMI model = new EMI();
            model.setClientInstallmentDetailsId(object.get("clientDetailsId").getAsString());
            model.setClientId(object.get("clientId").getAsString());
            model.setClientLoanId(object.get("clientLoanId").getAsString());
            model.setInstallmentDate(object.get("installmentDate").getAsString());
            model.setInstallementAmount(object.get("installementAmount").getAsString());
            model.setReceivedAmount(object.get("receivedAmount").getAsString());
            model.setPrevPendingAmount(object.get("prevPendingAmount").getAsString());
            model.setPrevPendingEMIDate(object.get("prevPendingEMIDate").getAsString());
            model.setPendingDate(object.get("pendingDate").getAsString());
            model.setClientStatus(object.get("status").getAsString());
            model.setStatusApp(object.get("statusApp").getAsString());
            model.setDateReceived(object.get("dateReceived").getAsString());
            model.setTimeReceived(object.get("timeReceived").getAsString());
            model.setDateTimeAdded(object.get("dateTimeAdded").getAsString());
            list.add(model);
        }
        bindRecyclerView();
    }
}
