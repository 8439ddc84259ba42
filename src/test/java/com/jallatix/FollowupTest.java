/*
 * Covers a lead's follow-up screen and the form that adds follow-ups. openFirstLead walks from the
 * inquiry list into the first lead. The first test checks the header, the two follow-up rows,
 * dialling, a delete after a positive answer, and the reload once the add form hands back its
 * result. The second test steps through the form's checks one missing field at a time until a
 * positive follow-up is stored. pickDate is package-visible so other tests can use it on any
 * screen with a tvNextDate view.
 */
package com.jallatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FollowupTest extends AppTestBase {

    /**
     * Taps the first of the two inquiry rows and returns the activity that tap started.
     */
    private Activity openFirstLead() {
        Activity leads = openInquiries();
        row(list(leads, R.id.recyclerView, 2), 0).performClick();
        return open(leads);
    }

    /** Picks the date through the screen's date picker. */
    static void pickDate(Activity activity, int year, int month, int day) {
        click(activity, R.id.tvNextDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 11 here means December; pickDate(add, 2026, 11, 24)
        // is stored as 24-12-2026.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so any work the button click queued has run before the caller
        // reads the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leadShowsItsFollowupsDeletesAfterYesAndReloadsAfterAdding() {
        Activity lead = openFirstLead();
        assertEquals("Anita Sharma", text(lead.getWindow().getDecorView(), R.id.tvName));
        assertEquals("9000000001", text(lead.getWindow().getDecorView(), R.id.tvContact));
        assertEquals("Nashik", text(lead.getWindow().getDecorView(), R.id.tvAddress));
        assertEquals("Home Loan", text(lead.getWindow().getDecorView(), R.id.tvLoanType));
        assertEquals("Positive", text(lead.getWindow().getDecorView(), R.id.tvStatus));

        RecyclerView recyclerView = list(lead, R.id.recyclerView, 2);
        assertEquals("18-12-2026", text(row(recyclerView, 0), R.id.tvFollowupDate));
        // The second row is expected to show N/A as its details and to hide its date block, unlike
        // the dated first row.
        assertEquals("N/A", text(row(recyclerView, 1), R.id.tvDetails));
        assertEquals(View.GONE, row(recyclerView, 1).findViewById(R.id.llFollowupDate).getVisibility());
        assertEquals("Negative", text(row(recyclerView, 1), R.id.tvStatus));

        click(lead, R.id.ivContact);
        assertEquals("tel:9000000001", shadowOf(lead).getNextStartedActivity().getDataString());

        row(recyclerView, 1).findViewById(R.id.ivDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The row count drops to one only after the server delete completes, so the test waits
        // before it checks the server table.
        waitUntil(() -> recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(1, server.rows("followups").size());

        click(lead, R.id.btnAddFollowup);
        Activity add = open(lead);
        click(add, R.id.rdoNegative);
        type(add, R.id.etReason, "Moved to another city");
        click(add, R.id.btnSubmit);
        // The add form's result is handed back to the lead screen, which must reload to show the
        // new follow-up as the second row.
        returnResult(add, lead);
        waitUntil(() -> recyclerView.getAdapter().getItemCount() == 2);
        assertEquals("Moved to another city", text(row(list(lead, R.id.recyclerView, 2), 1), R.id.tvDetails));
    }

    @Test
    public void positiveFollowupNeedsNotesAndADateNegativeAReason() {
        Activity lead = openFirstLead();
        click(lead, R.id.btnAddFollowup);
        Activity add = open(lead);

        // The checks run in a fixed order: with no lead type only a toast appears, a negative type
        // then needs a reason, and a positive type needs notes and finally a date.
        click(add, R.id.btnSubmit);
        assertEquals("Select lead type", ShadowToast.getTextOfLatestToast());
        click(add, R.id.rdoNegative);
        click(add, R.id.btnSubmit);
        assertEquals("Enter reason", ((EditText) add.findViewById(R.id.etReason)).getError().toString());

        click(add, R.id.rdoPositive);
        click(add, R.id.btnSubmit);
        assertEquals("Enter notes", ((EditText) add.findViewById(R.id.etNotes)).getError().toString());
        type(add, R.id.etNotes, "Visit with papers");
        click(add, R.id.btnSubmit);
        assertEquals("Select followup date", ((TextView) add.findViewById(R.id.tvNextDate)).getError().toString());
        pickDate(add, 2026, 11, 24);
        click(add, R.id.btnSubmit);
        waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        List<JsonObject> rows = server.rows("followups");
        JsonObject added = rows.get(rows.size() - 1);
        assertEquals("Visit with papers", added.get("details").getAsString());
        assertEquals("24-12-2026", added.get("followupDate").getAsString());
        // The positive choice is stored as status 1.
        assertEquals("1", added.get("status").getAsString());
    }
}
