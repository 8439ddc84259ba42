/*
 * Submits the loan inquiry form reached from each of the home screen's three loan rows and checks
 * the lead row the test server stores. Each loan position opens the same form with different
 * required fields. Each test therefore submits first with the common fields only, to see that
 * loan's own check, then fills that field and reads back the stored values.
 */
package com.jallatix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jallatix.activity.UserLeadListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class InquiryTest extends AppTestBase {

    /** Opens the inquiry form of the home's loan at that position and fills the common fields. */
    private Activity openInquiry(int loan) {
        Activity home = loginAs(BORROWER);
        row(list(home, R.id.recyclerView, 3), loan).performClick();
        Activity inquiry = open(home);
        type(inquiry, R.id.etName, "Kiran Rao");
        type(inquiry, R.id.etContact, "9000000009");
        type(inquiry, R.id.etAmount, "500000");
        return inquiry;
    }

    /**
     * Submits, waits for the form to finish, and returns the last row of the leads table, which
     * the tests treat as the one just sent.
     */
    private JsonObject submitted(Activity inquiry) {
        click(inquiry, R.id.btnSubmit);
        waitUntil(inquiry::isFinishing);
        List<JsonObject> leads = server.rows("leads");
        return leads.get(leads.size() - 1);
    }

    private static String error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError().toString();
    }

    @Test
    public void homeLoanNeedsTheCityAndKeepsPositiveNotesAndDate() {
        Activity inquiry = openInquiry(0);
        assertEquals("Home Loan Inquiry", text(inquiry.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.VISIBLE, inquiry.findViewById(R.id.cvType1).getVisibility());
        // Name, contact and amount are already filled, so the first error reported is the home
        // loan's city.
        click(inquiry, R.id.btnSubmit);
        assertEquals("Enter city", error(inquiry, R.id.etCity));

        type(inquiry, R.id.etCity, "Pune");
        click(inquiry, R.id.rdoPositive);
        type(inquiry, R.id.etNotes, "Call after Diwali");
        FollowupTest.pickDate(inquiry, 2026, 11, 28);
        JsonObject lead = submitted(inquiry);
        assertEquals("Pune", lead.get("address").getAsString());
        assertEquals("1", lead.get("leadType").getAsString());
        // Month 11 is December in the zero-based picker, which gives 28-12-2026; the positive
        // choice is stored as lead type 1.
        assertEquals("28-12-2026", lead.get("followupDate").getAsString());

        Activity leads = Robolectric.buildActivity(UserLeadListActivity.class).setup().get();
        // A fresh lead list now has three rows, and the new lead in the third row shows the notes
        // as its details.
        assertEquals("Call after Diwali", text(row(list(leads, R.id.recyclerView, 3), 2), R.id.tvDetails));
    }

    @Test
    public void vehicleLoanNeedsTheVehicleTypeAndKeepsTheNegativeReason() {
        Activity inquiry = openInquiry(1);
        click(inquiry, R.id.btnSubmit);
        // A vehicle inquiry with no vehicle type is refused with a toast rather than a field
        // error.
        assertEquals("Select vehicle type", ShadowToast.getTextOfLatestToast());

        click(inquiry, R.id.rdoFourWheeler);
        click(inquiry, R.id.rdoNegative);
        type(inquiry, R.id.etReason, "Bought elsewhere");
        JsonObject lead = submitted(inquiry);
        // The four-wheeler choice is stored as vehicle type 4 and the negative choice as lead type
        // 2, with the reason kept in details.
        assertEquals("4", lead.get("vehicleType").getAsString());
        assertEquals("2", lead.get("leadType").getAsString());
        assertEquals("Bought elsewhere", lead.get("details").getAsString());
    }

    @Test
    public void emiLoanNeedsTheEmiAmountAndListsOnlyMatchingLoanTypes() {
        Activity inquiry = openInquiry(2);
        // Only two loan types are listed for this loan, Personal and then Business.
        RecyclerView loanTypes = list(inquiry, R.id.recyclerView, 2);
        assertEquals("Personal", text(row(loanTypes, 0), R.id.tvName));
        assertEquals("Business", text(row(loanTypes, 1), R.id.tvName));
        click(inquiry, R.id.btnSubmit);
        assertEquals("Enter emi amount", error(inquiry, R.id.etEMIAmount));

        type(inquiry, R.id.etEMIAmount, "12000");
        row(loanTypes, 0).performClick();
        JsonObject lead = submitted(inquiry);
        assertEquals("12000", lead.get("emiAmount").getAsString());
        // Tapping the first loan type sends id 1.
        assertEquals("1", lead.get("emiLoanTypeId").getAsString());
    }
}
