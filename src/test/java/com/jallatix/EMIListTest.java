/*
 * Drives the borrower's paid and pending installment screens through the shared test base and
 * checks what their lists show. Each test logs in, reaches a list screen either from a home button
 * or by building it directly, and compares row text with the data the test server returns.
 */
package com.jallatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatix.activity.PendingEMIListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EMIListTest extends AppTestBase {

    /**
     * Compares one list row's date, amount and received-amount text views, in that order, with the
     * expected strings.
     */
    private static void assertRow(View row, String date, String amount, String received) {
        assertEquals(date, text(row, R.id.tvInstallmentDate));
        assertEquals(amount, text(row, R.id.tvInstallmentAmount));
        assertEquals(received, text(row, R.id.tvReceivedAmount));
    }

    @Test
    public void paidListShowsPaidInstallmentsAndReloadsOnSwipe() {
        Activity home = loginAs(BORROWER);
        click(home, R.id.btnPaidEMI);
        Activity paid = open(home);
        RecyclerView recyclerView = list(paid, R.id.recyclerView, 2);
        assertRow(row(recyclerView, 1), "2026-11-05", "9000", "8500");

        // The adapter is kept by reference so the reload shows up as a new adapter instance rather
        // than a changed count, which stays at 2.
        RecyclerView.Adapter<?> before = recyclerView.getAdapter();
        swipe(paid);
        waitUntil(() -> recyclerView.getAdapter() != before);
        assertNotSame(before, recyclerView.getAdapter());
        assertEquals(2, recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pendingListShowsPendingInstallments() {
        Activity home = loginAs(BORROWER);
        click(home, R.id.btnPendingEMI);
        RecyclerView recyclerView = list(open(home), R.id.recyclerView, 1);
        assertRow(row(recyclerView, 0), "2026-12-05", "9000", "0");
    }

    @Test
    public void userWithoutALoanHasNoInstallments() {
        loginAs(REGISTERED_USER);
        Activity pending = Robolectric.buildActivity(PendingEMIListActivity.class).setup().get();
        list(pending, R.id.recyclerView, 0);
    }
}
