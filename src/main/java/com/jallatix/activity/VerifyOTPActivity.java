/*
 * Two requests share the Realm user and the session's login type: verifyOTP sends the typed code
 * with the user's id and contact, and resendOTP asks for a new code by id. Both read the stored
 * user when they are called, so login must have stored one first; with none, getUser returns null
 * and the dereference throws before the request is sent. Each request shows the progress dialog
 * and closes it on the reply or on failure.
 */
package com.jallatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jallatix.R;
import com.jallatix.model.User;
import com.jallatix.retrofit.ApiInterface;
import com.jallatix.retrofit.ApiUtils;
import com.jallatix.utils.RealmController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the code sent to the stored user's contact. A verified code hands RESULT_OK back to
 * LoginActivity, which opens the home screen; any other reply shows its message and stays here.
 */
public class VerifyOTPActivity extends BaseActivity {

    private EditText etOTP;
    private Button btnSubmit;
    private TextView tvResendOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        context = this;
        setToolbar("Verify OTP");
        init();
    }

    private void init() {
        etOTP = findViewById(R.id.etOTP);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
        tvResendOTP = findViewById(R.id.tvResendOTP);
        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOTP();
            }
        });
    }

    private void validate() {
        String otp = etOTP.getText().toString();
        // Only an empty field is refused here; length and digits are left to the server.
        if (otp.equals("")) {
            etOTP.setError("Enter OTP");
            etOTP.requestFocus();
        } else {
            verifyOTP(otp);
        }
    }

    private void verifyOTP(String otp) {
        showProgressDialog(context, getString(R.string.please_wait));
        // Read on every attempt rather than kept in a field, so it reflects whatever login stored
        // last.
        User user = RealmController.with(context).getUser();
        ApiInterface apiInterface = ApiUtils.getApiCalling();
        // The fifth argument is an empty string on every attempt.
        apiInterface.verifyOtp(user.getId(), session.getLoginType(), user.getContact(), otp, "").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject jsonObject = response.body();
                    if (jsonObject.get("status").getAsInt() == 1) {
                        // Sets RESULT_OK and finishes; hideProgressDialog below still runs,
                        // because the callback continues after finish.
                        setResultOfActivity(1);
                    } else {
                        // The screen stays open, so the user can correct the code and submit
                        // again.
                        showToast(jsonObject.get("message").getAsString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after either branch and after a parse failure alike.
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                hideProgressDialog();
            }
        });
    }

    private void resendOTP() {
        showProgressDialog(context, getString(R.string.please_wait));
        User user = RealmController.with(context).getUser();
        ApiInterface apiInterface = ApiUtils.getApiCalling();
        // Only the id and login type are sent, and the reply's message is toasted whatever its
        // status.
        apiInterface.resendOTP(user.getId(), session.getLoginType()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A null body throws here and is only logged, so no toast appears in that
                    // case.
                    showToast(response.body().get("message").getAsString());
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
}
