/*
 * Signs a user in by contact number: the entry is checked, sent to the login endpoint, and the
 * returned profile is written into the single stored Realm User record. The response's contact is
 * then saved Base64-encoded in the session, together with a login type, and VerifyOTPActivity is
 * started for a result. When that screen returns RESULT_OK under request code 1, the session is
 * marked logged in and the saved login type picks which main screen opens. The Realm instance
 * obtained in onCreate is the one the login callback writes through.
 */
package com.jallatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jallatix.R;
import com.jallatix.model.User;
import com.jallatix.retrofit.ApiInterface;
import com.jallatix.retrofit.ApiUtils;
import com.jallatix.utils.RealmController;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private Context context;
    private Button btnSubmit;
    private EditText etUsername;
    private String username = "";
    private String playerId = "";
    private Realm realm;
    /**
     * Set on each successful response: true when a stored User was found, so a write transaction
     * is already open and that record is edited in place; false when a new User was built and
     * still has to be copied into Realm.
     */
    private boolean updateFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;

        RealmController.with(this).refresh();
        // Kept as a field so the asynchronous login callback can begin, commit or cancel
        // transactions on the same instance.
        realm = RealmController.with(this).getRealm();

        init();
    }

    private void init() {
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
        etUsername = findViewById(R.id.etUsername);
    }

    @Override
    public void onBackPressed() {
        gotoBack();
    }

    /**
     * Only the length is checked: an entry passes when it is non-empty and exactly 10 characters
     * long. On failure the error is shown on the field and no request is sent.
     */
    private void validate() {
        username = etUsername.getText().toString();
        if (username.equals("")) {
            etUsername.setError("Enter contact");
            etUsername.requestFocus();
        } else if (username.length() != 10) {
            etUsername.setError("Invalid contact");
            etUsername.requestFocus();
        } else {
            login();
        }
    }

    private void login() {
        // The call is asynchronous; the dialog opened here is closed at the end of onResponse and
        // in onFailure.
        showProgressDialog(context, getString(R.string.please_wait));
        ApiInterface apiInterface = ApiUtils.getApiCalling();
        Call<JsonObject> call = apiInterface.login(username, playerId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body (non-2xx response) or a missing key throws here and is caught below,
                // which cancels a write transaction left open; the dialog is still hidden after
                // the catch.
                try {
                    JsonObject jsonObject = response.body();
                    showToast(jsonObject.get("message").getAsString());
                    // Status "1" carries a full loan profile, so every field is copied and the
                    // session gets login type "1", which later opens MainActivity.
                    if (jsonObject.get("status").getAsString().equals("1")) {
                        JsonObject result = jsonObject.getAsJsonObject("result");

                        User user = RealmController.with(context).getUser();
                        // A User read from Realm is managed, and Realm allows its setters only
                        // inside a write transaction, so the transaction is opened before any
                        // field changes. A new User is unmanaged and can be filled first.
                        if (user != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            user = new User();
                        }

                        user.setId(result.get("id").getAsString());
                        user.setName(result.get("name").getAsString());
                        user.setContact(result.get("contact").getAsString());
                        user.setAddress(result.get("address").getAsString());
                        user.setLoanTypeId(result.get("loanTypeId").getAsString());
                        user.setLoanTypeName(result.get("loanTypeName").getAsString());
                        user.setLoanAmount(result.get("loanAmount").getAsString());
                        user.setEmiDate(result.get("emiDate").getAsString());
                        user.setLoanDate(result.get("loanDate").getAsString());
                        user.setEmiDateEnd(result.get("emiDateEnd").getAsString());
                        user.setEmiAmount(result.get("emiAmount").getAsString());
                        user.setNumberOfEMI(result.get("numberOfEMI").getAsString());
                        user.setIntrest(result.get("intrest").getAsString());
                        user.setGrandTotal(result.get("grandTotal").getAsString());
                        user.setStatus(result.get("status").getAsString());
                        user.setDateTimeAdded(result.get("dateTimeAdded").getAsString());

                        // Only the new-object path opens its transaction here and copies the
                        // filled object in. In both paths exactly one transaction is open when
                        // commit runs.
                        if (!updateFlag) {
                            realm.beginTransaction();
                            realm.copyToRealm(user);
                        }
                        realm.commitTransaction();

                        // The contact taken from the response, not the typed text, is encoded.
                        // With the DEFAULT flag the output ends in a newline, and this exact
                        // string is what the EMI list screens send as their second request
                        // argument.
                        String contact = Base64.encodeToString(result.get("contact").getAsString().getBytes(), Base64.DEFAULT);
                        session.setUsername(contact);
                        session.setLoginType("1");

                        // Request code 1 is the value onActivityResult checks.
                        goToActivityForResult(context, VerifyOTPActivity.class, 1);
                    } else if (jsonObject.get("status").getAsString().equals("2") || jsonObject.get("status").getAsString().equals("3")) {
                        JsonObject result = jsonObject.getAsJsonObject("result");

                        User user = RealmController.with(context).getUser();
                        if (user != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            user = new User();
                        }

                        user.setId(result.get("id").getAsString());
                        user.setContact(result.get("contact").getAsString());
                        user.setStatus(result.get("status").getAsString());
                        user.setDateTimeAdded(result.get("dateTimeAdded").getAsString());

                        if (!updateFlag) {
                            realm.beginTransaction();
                            realm.copyToRealm(user);
                        }
                        realm.commitTransaction();

                        String contact = Base64.encodeToString(result.get("contact").getAsString().getBytes(), Base64.DEFAULT);
                        session.setUsername(contact);
                        session.setLoginType("2");

                        goToActivityForResult(context, VerifyOTPActivity.class, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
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
        // Only a successful return from the OTP screen started with request code 1 completes
        // login. Any other result leaves this screen open with the session not marked logged in.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            session.setLoginStatus(true);

            // Type "1" opens MainActivity; any other stored type, including "2", opens
            // MainTypeTwoActivity.
            if (session.getLoginType().equals("1"))
                goToActivity(context, MainActivity.class);
            else
                goToActivity(context, MainTypeTwoActivity.class);

            // Finishing removes the login screen, so Back from the main screen does not return to
            // it.
            finish();
        }
    }
}
