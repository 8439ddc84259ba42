/*
 * Checks the borrower home screen's navigation and what happens when home is relaunched after the
 * stored username has been changed. The first test presses each home button in turn and reads the
 * intent it started, then taps a loan row. The second test overwrites the session username and
 * relaunches home, expecting the login screen and a cleared session and Realm user.
 */
package com.jallatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatix.activity.AddLeadActivity;
import com.jallatix.activity.AddUserLeadActivity;
import com.jallatix.activity.LoginActivity;
import com.jallatix.activity.MainActivity;
import com.jallatix.activity.PaidEMIListActivity;
import com.jallatix.activity.PendingEMIListActivity;
import com.jallatix.activity.UserLeadListActivity;
import com.jallatix.utils.RealmController;
import com.jallatix.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

    @Test
    public void homeOpensEveryScreenAndALoanOpensItsInquiry() {
        MainActivity home = loginAs(BORROWER);
        // buttons and screens are parallel arrays: the button at index i must start the screen at
        // the same index.
        int[] buttons = {R.id.btnPaidEMI, R.id.btnPendingEMI, R.id.btnInquiry, R.id.btnAddLead};
        Class<?>[] screens = {PaidEMIListActivity.class, PendingEMIListActivity.class,
                UserLeadListActivity.class, AddLeadActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            // getNextStartedActivity takes the intent off the queue, so each pass reads only the
            // activity that its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        RecyclerView loans = list(home, R.id.recyclerView, 3);
        row(loans, 2).performClick();
        Intent inquiry = shadowOf(home).getNextStartedActivity();
        assertEquals(AddUserLeadActivity.class.getName(), inquiry.getComponent().getClassName());
        assertEquals("4", inquiry.getStringExtra("type"));
        assertEquals("3", inquiry.getStringExtra("loanId"));
        assertEquals("Personal Business Loan", inquiry.getStringExtra("loanName"));
    }

    @Test
    public void replyWithStatus99EndsTheSession() {
        MainActivity home = loginAs(BORROWER);
        SessionManager session = new SessionManager(home);
        // The session keeps the username Base64-encoded, so the replacement is encoded the same
        // way.
        session.setUsername(Base64.encodeToString("9999999999".getBytes(), Base64.DEFAULT));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class, open(again).getClass());
        assertEquals("", session.getUsername());
        assertEquals("", session.getLoginType());
        assertEquals(null, RealmController.with(home).getUser());
    }
}
