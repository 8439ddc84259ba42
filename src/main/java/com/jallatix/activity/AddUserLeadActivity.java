/*
 * Collects a new loan inquiry and submits it to the API. onCreate reads the loan id, name and type
 * from the intent and shows the card for type 1, 3 or 4. Type 4 also fetches loan types, keeps
 * those whose name appears in the loan name, and lists them in a horizontal recycler. The radio
 * listeners and the date picker store the lead type, vehicle type and follow-up date in fields.
 * validate reads these together with the text fields before addUserLead posts them, and both
 * network callbacks treat status 99 as an expired session and return to login.
 */
package com.jallatix.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallatix.R;
import com.jallatix.adapter.LoanTypeListAdapter;
import com.jallatix.model.LoanType;
import com.jallatix.model.User;
import com.jallatix.retrofit.ApiInterface;
import com.jallatix.retrofit.ApiUtils;
import com.jallatix.utils.RealmController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUserLeadActivity extends BaseActivity {

    private TextView tvNextDate;
    private CardView cvType1, cvType3, cvType4;
    private EditText etName, etContact, etAmount, etCity, etEMIAmount, etNotes, etReason;
    private LinearLayout llPositiveLead, llNotInterestedLead;
    private RadioGroup rdgLeadType, rdgVehicleType;
    private RadioButton rdoPositive, rdoNegative, rdoTwoWheeler, rdoFourWheeler;
    private RecyclerView recyclerView;
    private Button btnSubmit;

    /**
     * Loan types that match the loan name; bindData clears and refills this same instance, which
     * each new adapter is given.
     */
    private ArrayList<LoanType> list = new ArrayList<>();
    private LoanTypeListAdapter adapter;
    /**
     * -1 means no loan type has been tapped yet; it is handed to each new adapter and updated from
     * the adapter's click callback.
     */
    private int selectedPosition = -1;

    /**
     * Form values are kept as strings, with empty meaning unset; validate copies the text fields
     * in here, and the listeners set leadType ("1" positive, "2" not interested) and vehicleType
     * ("2" or "4").
     */
    private String loanId = "", loanName = "", type = "", loanTypeId = "", name = "", mobileNo = "", amount = "", city = "", vehicleType = "", emiAmount = "", leadType = "", details = "", followupDate = "";

    /**
     * Starts at the current date and then keeps the last picked date, so reopening the picker
     * starts on it.
     */
    private Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_lead);

        context = this;

        init();

        // Without a loanId extra, type stays empty, so no card is switched and validate skips
        // every type-specific check.
        if (getIntent() != null && getIntent().hasExtra("loanId")) {

            type = getIntent().getStringExtra("type");
            loanId = getIntent().getStringExtra("loanId");
            loanName = getIntent().getStringExtra("loanName");

            setToolbar(loanName + " Inquiry");

            // Each case shows one card and hides the other two; any other type leaves visibility
            // as the layout set it.
            switch (type) {
                case "1":
                    cvType1.setVisibility(View.VISIBLE);
                    cvType3.setVisibility(View.GONE);
                    cvType4.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.GONE);
                    break;

                case "3":
                    cvType3.setVisibility(View.VISIBLE);

                    cvType1.setVisibility(View.GONE);
                    cvType4.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.GONE);
                    break;

                case "4":
                    cvType4.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);

                    cvType1.setVisibility(View.GONE);
                    cvType3.setVisibility(View.GONE);

                    // Only type 4 needs the server's loan types, so only this case fetches them.
                    getLoanType();
                    break;
            }
        } else {
            setToolbar("Add Inquiry");
        }
    }

    private void init() {
        tvNextDate = findViewById(R.id.tvNextDate);
        tvNextDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens on myCalendar's date and reports the pick to the date listener
                // further down.
                new DatePickerDialog(context, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        cvType1 = findViewById(R.id.cvType1);
        cvType3 = findViewById(R.id.cvType3);
        cvType4 = findViewById(R.id.cvType4);

        etName = findViewById(R.id.etName);
        etContact = findViewById(R.id.etContact);
        etAmount = findViewById(R.id.etAmount);
        etCity = findViewById(R.id.etCity);
        etEMIAmount = findViewById(R.id.etEMIAmount);
        etNotes = findViewById(R.id.etNotes);
        etReason = findViewById(R.id.etReason);

        llPositiveLead = findViewById(R.id.llPositiveLead);
        llNotInterestedLead = findViewById(R.id.llNotInterestedLead);

        rdgLeadType = findViewById(R.id.rdgLeadType);
        rdgVehicleType = findViewById(R.id.rdgVehicleType);
        rdoPositive = findViewById(R.id.rdoPositive);
        rdoNegative = findViewById(R.id.rdoNegative);
        rdoTwoWheeler = findViewById(R.id.rdoTwoWheeler);
        rdoFourWheeler = findViewById(R.id.rdoFourWheeler);

        rdgLeadType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The sections swap so that only the one for the chosen lead type is visible;
                // validate reads notes or reason by the same leadType.
                if (rdoPositive.isChecked()) {
                    leadType = "1";

                    llPositiveLead.setVisibility(View.VISIBLE);
                    llNotInterestedLead.setVisibility(View.GONE);
                } else if (rdoNegative.isChecked()) {
                    leadType = "2";

                    llPositiveLead.setVisibility(View.GONE);
                    llNotInterestedLead.setVisibility(View.VISIBLE);
                }
            }
        });

        rdgVehicleType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rdoTwoWheeler.isChecked()) {
                    // These codes are sent to the server as vehicleType; validate requires one of
                    // them for type 3.
                    vehicleType = "2";
                } else if (rdoFourWheeler.isChecked()) {
                    vehicleType = "4";
                }
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    private void bindRecyclerView() {
        // A single row scrolling sideways lays the loan types out as a horizontal strip.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setHasFixedSize(false);

        // Each bind builds a new adapter over the shared list; its callback stores the tapped
        // position and id so that validate sees loanTypeId as set.
        adapter = new LoanTypeListAdapter(context, list, selectedPosition, new LoanTypeListAdapter.ClickListener() {
            @Override
            public void onItemSelected(LoanType model, int pos) {
                selectedPosition = pos;
                loanTypeId = model.getId();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void getLoanType() {
        // Both callbacks hide this dialog, including when parsing the reply throws.
        showProgressDialog(context, getString(R.string.please_wait));

        ApiInterface apiInterface = ApiUtils.getApiCalling();
        apiInterface.getLoanType(session.getLoginType(), session.getUsername()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject jsonObject = response.body();
                    Log.e("BaseActivity", "onResponse: " + jsonObject.toString());

                    // status 99: session is no longer valid, log out
                    if (jsonObject.get("status").getAsInt() == 99) {
                        // The stored login fields and the Realm data are cleared before login
                        // opens, and finish removes this screen so the old session is not returned
                        // to.
                        session.setLoginStatus(false);
                        session.setLoginType("");
                        session.setUsername("");

                        RealmController.with(context).clearAll();

                        goToActivity(context, LoginActivity.class);
                        finish();
                    } else if (jsonObject.get("status").getAsInt() == 1) {
                        // Expects result.listArray; a null body or a missing key throws into the
                        // catch below.
                        JsonArray jsonArray = jsonObject.getAsJsonObject("result").getAsJsonArray("listArray");
                        bindData(jsonArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed after the try, so the dialog closes whatever the status or the parse
                // result.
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
     * Keeps only the types whose name appears in loanName, ignoring case; for example, loanName
     * "Car Loan" keeps an entry named "car" but not one named "bike". Each match also sets
     * loanTypeId, so after the loop it holds the last match's id before the user taps anything.
     */
    private void bindData(JsonArray jsonArray) {
        list.clear();
        for (int i=0; i<jsonArray.size(); i++) {

            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            if (loanName.toLowerCase().contains(jsonObject.get("name").getAsString().toLowerCase())) {
                loanTypeId = jsonObject.get("id").getAsString();

                LoanType model = new LoanType();
                model.setId(jsonObject.get("id").getAsString());
                model.setName(jsonObject.get("name").getAsString());
                model.setDateTimeAdded(jsonObject.get("dateTimeAdded").getAsString());
                list.add(model);
            }
        }

        // Rebinding after each fetch gives the recycler a fresh adapter over the refilled list.
        bindRecyclerView();
    }

    /**
     * Copies the form into the fields, then checks name, contact and amount in that order and
     * stops at the first empty one with an error on it. The type-specific checks follow, and each
     * returns early, so addUserLead runs only when every check passes.
     */
    private void validate() {
        name = etName.getText().toString();
        mobileNo = etContact.getText().toString();
        amount = etAmount.getText().toString();
        city = etCity.getText().toString();
        emiAmount = etEMIAmount.getText().toString();
        // Notes and date belong to a positive lead and the reason to a not-interested one; if
        // neither radio is checked, both fields keep their earlier values.
        if (leadType.equals("1")) {
            details = etNotes.getText().toString();
            followupDate = tvNextDate.getText().toString();
        } else if (leadType.equals("2")) {
            details = etReason.getText().toString();
            followupDate = "";
        }

        if (name.equals("")) {
            etName.setError("Enter name");
            etName.requestFocus();
        } else if (mobileNo.equals("")) {
            etContact.setError("Enter contact");
            etContact.requestFocus();
        } else if (amount.equals("")) {
            etAmount.setError("Enter amount");
            etAmount.requestFocus();
        } else {
            if (type.equals("1")) {
                if (city.isEmpty()) {
                    etCity.setError("Enter city");
                    etCity.requestFocus();

                    return;
                }
            } else if (type.equals("3")) {
                if (vehicleType.isEmpty()) {
                    showToast("Select vehicle type");

                    return;
                }
            } else if (type.equals("4")) {
                if (emiAmount.isEmpty()) {
                    etEMIAmount.setError("Enter emi amount");
                    etEMIAmount.requestFocus();

                    return;
                } else if (loanTypeId.equals("")) {
                    // An empty list means the fetch failed or matched nothing, so it runs again
                    // before the user is asked to pick.
                    if (list.size() <= 0) {
                        getLoanType();
                    }

                    showToast("Select loan type");

                    return;
                }
            }

            addUserLead();
        }
    }

    private void addUserLead() {
        String userId = "";

        // Realm is refreshed before the read so the latest stored user is used; with no user,
        // userId goes as an empty string.
        RealmController.with(context).refresh();
        User user = RealmController.with(context).getUser();
        if (user != null) {
            userId = user.getId();
        }

        ApiInterface apiInterface = ApiUtils.getApiCalling();
        // Every field is sent whatever the type, so fields that the type does not use still go
        // with whatever they hold.
        apiInterface.addUserLead(userId, loanId, name, mobileNo, amount, city, vehicleType, loanTypeId, emiAmount, leadType, "", details, followupDate, session.getLoginType(), session.getUsername()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject jsonObject = response.body();
                    Log.e("BaseActivity", "onResponse: " + jsonObject.toString());

                    // The server message is shown for any status before that status is acted on.
                    showToast(jsonObject.get("message").getAsString());

                    // status 99: session is no longer valid, log out
                    if (jsonObject.get("status").getAsInt() == 99) {
                        session.setLoginStatus(false);
                        session.setLoginType("");
                        session.setUsername("");

                        RealmController.with(context).clearAll();

                        goToActivity(context, LoginActivity.class);
                        finish();
                    } else if (jsonObject.get("status").getAsInt() == 1) {
                        // Only status 1 counts as success and sets the activity result.
                        setResultOfActivity(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure is only printed, and the user gets no message.
                t.printStackTrace();
            }
        });
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            // DatePicker months are zero-based, the same as Calendar.MONTH, so the value is stored
            // as given.
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateLabel(tvNextDate, myCalendar);
        }
    };

    private void updateLabel(TextView textView, Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        // Locale.US fixes the digits and format regardless of the device locale, so validate sends
        // the text in this exact shape.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textView.setText(sdf.format(myCalendar.getTime()));
        // Clears any error shown on the label once a date is picked.
        textView.setError(null);
    }
}
