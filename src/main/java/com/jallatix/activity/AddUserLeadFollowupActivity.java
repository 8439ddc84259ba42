/*
 * Records a follow-up on an existing inquiry. onCreate takes the lead id and title from the
 * serialized LeadInquiry in the "details" extra. The radio listener sets leadType and shows either
 * the notes-and-date section or the reason section. validate checks the fields for the chosen
 * type, and addUserLeadFollowup posts them, treating status 99 as an expired session and status 1
 * as success.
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

import com.google.gson.JsonObject;
import com.jallatix.R;
import com.jallatix.model.LeadInquiry;
import com.jallatix.model.User;
import com.jallatix.retrofit.ApiInterface;
import com.jallatix.retrofit.ApiUtils;
import com.jallatix.utils.RealmController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUserLeadFollowupActivity extends BaseActivity {

    private TextView tvNextDate;
    private EditText etNotes, etReason;
    private LinearLayout llPositiveLead, llNotInterestedLead;
    private RadioGroup rdgLeadType;
    private RadioButton rdoPositive, rdoNegative;
    private Button btnSubmit;

    /**
     * leadId stays empty if no "details" extra was passed; leadType "1" means positive and "2" not
     * interested.
     */
    private String leadId = "", leadType = "", details = "", followupDate = "";

    private Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_lead_followup);

        context = this;

        // A fallback title, which the inquiry's name replaces when details are passed.
        setToolbar("Add Inquiry Followup");

        init();
        if (getIntent() != null) {
            if (getIntent().hasExtra("details")) {
                // The extra must hold a serializable LeadInquiry, because the cast fails on any
                // other type.
                LeadInquiry model = (LeadInquiry) getIntent().getSerializableExtra("details");

                setToolbar(model.getName());
                leadId = model.getId();
            }
        }
    }

    private void init() {
        tvNextDate = findViewById(R.id.tvNextDate);
        tvNextDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens on the last picked date, or on today's date at first, and hands
                // the pick to the date listener.
                new DatePickerDialog(context, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        etNotes = findViewById(R.id.etNotes);
        etReason = findViewById(R.id.etReason);

        llPositiveLead = findViewById(R.id.llPositiveLead);
        llNotInterestedLead = findViewById(R.id.llNotInterestedLead);

        rdgLeadType = findViewById(R.id.rdgLeadType);
        rdoPositive = findViewById(R.id.rdoPositive);
        rdoNegative = findViewById(R.id.rdoNegative);

        rdgLeadType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The sections swap so that only the inputs for the chosen lead type show,
                // matching what validate reads.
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

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    /**
     * Nothing is sent until a lead type is picked. A positive lead needs both notes and a date; a
     * not-interested lead needs only a reason.
     */
    private void validate() {
        if (leadType.isEmpty()) {
            showToast("Select lead type");
        } else if (leadType.equals("1")) {
            details = etNotes.getText().toString();
            // The label's text is the picked date, and it stays empty until a date is chosen.
            followupDate = tvNextDate.getText().toString();

            if (details.equals("")) {
                etNotes.setError("Enter notes");
                etNotes.requestFocus();
            } else if (followupDate.equals("")) {
                // This error stays on the label until updateLabel clears it after a pick.
                tvNextDate.setError("Select followup date");
                tvNextDate.requestFocus();
            } else {
                addUserLeadFollowup();
            }
        } else if (leadType.equals("2")) {
            // A not-interested follow-up has no date, even after an earlier positive attempt.
            followupDate = "";
            details = etReason.getText().toString();
            if (details.equals("")) {
                etReason.setError("Enter reason");
                etReason.requestFocus();
            } else {
                addUserLeadFollowup();
            }
        }
    }

    private void addUserLeadFollowup() {
        RealmController.with(context).refresh();
        User user = RealmController.with(context).getUser();
        if (user != null) {
            user.getId();
        }

        ApiInterface apiInterface = ApiUtils.getApiCalling();
        // The follow-up is keyed by leadId plus the session's login type and username.
        apiInterface.addUserLeadFollowup(leadId, details, followupDate, leadType, session.getLoginType(), session.getUsername()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject jsonObject = response.body();
                    Log.e("BaseActivity", "onResponse: " + jsonObject.toString());

                    // The server message is shown for every status, failures included.
                    showToast(jsonObject.get("message").getAsString());

                    // status 99: session is no longer valid, log out
                    if (jsonObject.get("status").getAsInt() == 99) {
                        // Clearing the stored login and the Realm data before opening login, then
                        // finishing, keeps this screen from coming back with the old session.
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
            // Months arrive zero-based, the same as Calendar.MONTH, so they are stored as given.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateLabel(tvNextDate, myCalendar);
        }
    };

    private void updateLabel(TextView textView, Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits the same on any device locale, so the text sent as
        // followupDate has one fixed shape.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textView.setText(sdf.format(myCalendar.getTime()));
        // Removes the "Select followup date" error once a date is chosen.
        textView.setError(null);
    }
}
