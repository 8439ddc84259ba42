/*
 * Runs the shared login flow from AppTestBase for the borrower account and prints the class and
 * title of the home screen it reaches, reading the title from the R.id.tvTitle view that
 * setToolbar filled.
 */
package com.jallatix;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (see README): under Robolectric, with the finance API stand-in on 127.0.0.1, opens the
 * launcher screen, logs in as the seeded borrower with the OTP the stand-in printed, and prints the
 * home screen reached. Not a test: surefire runs it only when asked with -Dtest=AppStart.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Activity home = loginAs(BORROWER);
        System.out.println("Reached " + home.getClass().getSimpleName() + ", titled \""
                + ((TextView) home.findViewById(R.id.tvTitle)).getText() + "\"");
    }
}
