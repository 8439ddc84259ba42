/*
 * Builds the borrower's home: four buttons that open other screens and a two-column grid of loans
 * fetched for the stored login type and username. onCreate sets the layout, title and buttons
 * before getLoanList, because the reply callback fills the list and attaches an adapter to the
 * recycler that init prepared. A reply with status 99 ends the session and returns to login,
 * status 1 rebuilds the grid, and any other status leaves it as it was. The progress dialog shown
 * before the call closes on every reply and on failure.
 */
package com.jallatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallatix.R;
import com.jallatix.adapter.LoanTypeListAdapter;
import com.jallatix.model.LoanType;
import com.jallatix.retrofit.ApiInterface;
import com.jallatix.retrofit.ApiUtils;
import com.jallatix.utils.RealmController;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The borrower's home (login type "1"): the loans to inquire about, the paid and pending EMI
 * lists, the inquiry list and the lead form.
 */
public class MainActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<LoanType> list = new ArrayList<>();
    private LoanTypeListAdapter adapter;
    /**
     * Protected so MainTypeTwoActivity can hide the two EMI buttons once this onCreate has found
     * them.
     */
    protected Button btnPaidEMI, btnPendingEMI, btnInquiry, btnAddLead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before init and the callbacks, which all pass it; BaseActivity does not fill it.
        context = this;
        setToolbar("Home");
        init();
        // Runs after init, so the recycler exists when the reply lands.
        getLoanList();
    }

    private void init() {
        btnPaidEMI = findViewById(R.id.btnPaidEMI);
        btnPaidEMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity(context, PaidEMIListActivity.class);
            }
        });
        btnPendingEMI = findViewById(R.id.btnPendingEMI);
        btnPendingEMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity(context, PendingEMIListActivity.class);
            }
        });
        btnInquiry = findViewById(R.id.btnInquiry);
        btnInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity(context, UserLeadListActivity.class);
            }
        });
        btnAddLead = findViewById(R.id.btnAddLead);
        btnAddLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity(context, AddLeadActivity.class);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        // Two columns; no adapter is attached until loans arrive in bindRecyclerView.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void bindRecyclerView() {
        // A tapped loan opens its inquiry form with the extras AddUserLeadActivity reads.
        adapter = new LoanTypeListAdapter(context, list, -1, new LoanTypeListAdapter.ClickListener() {
            @Override
            public void onItemSelected(LoanType model, int position) {
                Intent intent = new Intent(context, AddUserLeadActivity.class);
                intent.putExtra("type", model.getType());
                intent.putExtra("loanId", model.getId());
                intent.putExtra("loanName", model.getName());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void getLoanList() {
        showProgressDialog(context, getString(R.string.please_wait));
        ApiInterface apiInterface = ApiUtils.getApiCalling();
        // Both values come from SessionManager and are empty strings if they were never stored.
        apiInterface.getLoanList(session.getLoginType(), session.getUsername()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Retrofit gives a null body for a non-2xx reply, so the next line throws and
                    // the catch only logs it, leaving the grid unchanged.
                    JsonObject jsonObject = response.body();
                    // status 99: session is no longer valid, log out
                    if (jsonObject.get("status").getAsInt() == 99) {
                        // The stored login state and the Realm user are both cleared before
                        // LoginActivity opens, so nothing of this session is kept.
                        session.setLoginStatus(false);
                        session.setLoginType("");
                        session.setUsername("");
                        RealmController.with(context).clearAll();
                        goToActivity(context, LoginActivity.class);
                        // finish removes the home screen, so back from the login screen does not
                        // return to it.
                        finish();
                    } else if (jsonObject.get("status").getAsInt() == 1) {
                        bindData(jsonObject.getAsJsonObject("result").getAsJsonArray("listArray"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog closes even when parsing throws.
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                hideProgressDialog();
            }
        });
    }

    private void bindData(JsonArray jsonArray) {
        // Cleared first, so a repeated load replaces the rows instead of adding to them.
        list.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject object = jsonArray.get(i).getAsJsonObject();
            LoanType model = new LoanType();
            // A missing key makes get return null and getAsString throw; the callback's catch then
            // logs it, and bindRecyclerView is not reached.
            model.setId(object.get("id").getAsString());
            model.setType(object.get("type").getAsString());
            model.setName(object.get("name").getAsString());
            model.setIcon(object.get("icon").getAsString());
            model.setDateTimeAdded(object.get("dateTimeAdded").getAsString());
            list.add(model);
        }
        // A new adapter is built on every load rather than notifying the old one.
        bindRecyclerView();
    }
}
