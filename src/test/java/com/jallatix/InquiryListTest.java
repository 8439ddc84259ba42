/*
 * Tests the lead inquiry list and the filtering built into both the lead and follow-up adapters.
 * The first test checks row content, dialling, opening a lead, cancelling and then confirming a
 * delete, and the swipe reload. The second test filters each list down to one row and proves that
 * taps, dials and deletes act on the row shown, not on the row at that position in the full list.
 * filter drives an adapter's Filter in the same two steps Android uses.
 */
package com.jallatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatix.activity.UserLeadFollowupActivity;
import com.jallatix.model.LeadInquiry;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class InquiryListTest extends AppTestBase {

    @Test
    public void listOpensDialsAndDeletesAfterYes() {
        Activity leads = openInquiries();
        RecyclerView recyclerView = list(leads, R.id.recyclerView, 2);
        assertEquals("Anita Sharma", text(row(recyclerView, 0), R.id.tvName));
        assertEquals("Home Loan", text(row(recyclerView, 0), R.id.tvLoanType));
        assertEquals("Positive", text(row(recyclerView, 0), R.id.tvLeadType));
        assertEquals("Negative", text(row(recyclerView, 1), R.id.tvLeadType));

        row(recyclerView, 0).findViewById(R.id.ivContact).performClick();
        Intent dial = shadowOf(leads).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());

        row(recyclerView, 0).performClick();
        Intent followups = shadowOf(leads).getNextStartedActivity();
        assertEquals(UserLeadFollowupActivity.class.getName(), followups.getComponent().getClassName());
        assertEquals("1", ((LeadInquiry) followups.getSerializableExtra("details")).getId());

        row(recyclerView, 1).findViewById(R.id.ivDelete).performClick();
        // A negative answer must leave both server rows in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, server.rows("leads").size());
        row(recyclerView, 1).findViewById(R.id.ivDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(1, server.rows("leads").size());

        RecyclerView.Adapter<?> before = recyclerView.getAdapter();
        swipe(leads);
        // The reload is detected by a new adapter instance, and its single row shows that the
        // earlier delete held on the server.
        waitUntil(() -> recyclerView.getAdapter() != before);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void adaptersFilterLeadsByNameAndFollowupsByDetailsAndTapsActOnTheRowShown() {
        Activity leads = openInquiries();
        RecyclerView leadList = list(leads, R.id.recyclerView, 2);
        // The query is upper case, so the name match must ignore case for one row to remain.
        filter(leadList, "SUNIL", 1);
        RecyclerView filtered = list(leads, R.id.recyclerView, 1);
        assertEquals("Sunil Patil", text(row(filtered, 0), R.id.tvName));
        row(filtered, 0).performClick();
        assertEquals("2", ((LeadInquiry) shadowOf(leads).getNextStartedActivity().getSerializableExtra("details")).getId());
        row(filtered, 0).findViewById(R.id.ivContact).performClick();
        assertEquals("tel:9000000002", shadowOf(leads).getNextStartedActivity().getDataString());
        row(filtered, 0).findViewById(R.id.ivDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> server.rows("leads").size() == 1);
        // After the filtered row is deleted only lead 1 remains on the server, so the delete hit
        // lead 2 and not the first row of the unfiltered list.
        assertEquals("1", server.rows("leads").get(0).get("id").getAsString());
        // Clearing the query should restore the full list, which now holds one lead.
        filter(leadList, "", 1);

        row(list(leads, R.id.recyclerView, 1), 0).performClick();
        Activity followups = open(leads);
        RecyclerView followupList = list(followups, R.id.recyclerView, 2);
        // n/a matches the follow-up shown as N/A, so deleting the single filtered row should leave
        // only follow-up 1.
        filter(followupList, "n/a", 1);
        row(list(followups, R.id.recyclerView, 1), 0).findViewById(R.id.ivDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> server.rows("followups").size() == 1);
        assertEquals("1", server.rows("followups").get(0).get("id").getAsString());
        filter(followupList, "", 1);
    }

    /** Filters a list; the rows shown stay until the result is published on the main thread. */
    private static void filter(RecyclerView recyclerView, String query, int rows) {
        Filter filter = ((Filterable) recyclerView.getAdapter()).getFilter();
        int shown = recyclerView.getAdapter().getItemCount();
        // Android runs this step on a worker thread; Robolectric runs filter() all at once.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ReflectionHelpers.ClassParameter.from(CharSequence.class, query));
        assertEquals(shown, recyclerView.getAdapter().getItemCount());
        filter.filter(query);
        waitUntil(() -> recyclerView.getAdapter().getItemCount() == rows);
    }
}
