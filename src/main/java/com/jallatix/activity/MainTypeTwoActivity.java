/*
 * Reuses the whole borrower home and only hides the paid and pending EMI buttons, which
 * super.onCreate has already looked up.
 */
package com.jallatix.activity;

import android.os.Bundle;
import android.view.View;

/**
 * The home of login type "2" (no loan): the borrower's home without the two EMI lists.
 */
public class MainTypeTwoActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnPaidEMI.setVisibility(View.GONE);
        btnPendingEMI.setVisibility(View.GONE);
    }
}
