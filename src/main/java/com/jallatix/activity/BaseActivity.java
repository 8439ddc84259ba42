/*
 * Gives every screen its session store, one reusable blocking progress dialog, short toasts, the
 * title text and helpers that start or leave screens. The session is built in onCreate, so a
 * subclass can use it only after calling super.onCreate. The screens' network calls show the
 * dialog before a request and hide it on both the reply and the failure path.
 */
package com.jallatix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallatix.R;
import com.jallatix.utils.SessionManager;

import java.io.ByteArrayOutputStream;

/**
 * Shared by every screen: the session, the progress dialog, toasts, the title bar and screen
 * changes. Its own methods use this activity or the Context they are given, never the context
 * field, which LoginActivity and AddLeadActivity hide behind a field of their own.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected SessionManager session;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TextView tvTitle;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so the field is ready as soon as a subclass's super.onCreate returns.
        session = new SessionManager(this);
    }

    public void showProgressDialog(Context context, String message) {
        // Created once, with the first Context passed in, and then reused, so later calls only
        // change the message and a screen has at most one dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // Not cancelable, so back does not close it while a request runs; only
            // hideProgressDialog closes it.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing if no dialog was ever created or it is already closed, so a reply path and
        // a failure path may both call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setToolbar(String title) {
        // Needs a layout with R.id.tvTitle already set by setContentView; otherwise findViewById
        // returns null and setText throws.
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }

    public void goToActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }

    public void goToActivityForResult(Context context, Class<?> activity, int requestCode) {
        // Started from this activity whatever context is passed, so the result for requestCode
        // comes back to this activity's onActivityResult.
        startActivityForResult(new Intent(context, activity), requestCode);
    }

    /**
     * Back leaves the screen.
     */
    public void gotoBack() {
        finish();
    }

    /**
     * 1 hands RESULT_OK back to the screen that started this one; the screen then closes.
     */
    public void setResultOfActivity(int result) {
        // Any other value finishes without setting a result, which the caller receives as
        // RESULT_CANCELED.
        if (result == 1) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * The bitmap as a quality-100 JPEG in Base64.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail and gives the largest JPEG, and Base64.DEFAULT breaks
        // the output into lines.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
