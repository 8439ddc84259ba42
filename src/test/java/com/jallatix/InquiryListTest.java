package com.jallatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatix.activity.UserLeadFollowupActivity;
import com.jallatix.model.LeadInquiry;

import org.junit.Test;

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
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, server.rows("leads").size());
        row(recyclerView, 1).findViewById(R.id.ivDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(1, server.rows("leads").size());

        RecyclerView.Adapter<?> before = recyclerView.getAdapter();
        swipe(leads);
        waitUntil(() -> recyclerView.getAdapter() != before);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void adaptersFilterLeadsByNameAndFollowupsByDetails() {
        Activity leads = openInquiries();
        RecyclerView leadList = list(leads, R.id.recyclerView, 2);
        filter(leadList, "SUNIL", 1);
        assertEquals("Sunil Patil", text(row(list(leads, R.id.recyclerView, 1), 0), R.id.tvName));
        filter(leadList, "", 2);

        leadList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity followups = open(leads);
        RecyclerView followupList = list(followups, R.id.recyclerView, 2);
        filter(followupList, "Documents", 1);
        assertEquals("Called, asked for documents", text(row(list(followups, R.id.recyclerView, 1), 0), R.id.tvDetails));
        filter(followupList, "", 2);
    }

    private static void filter(RecyclerView recyclerView, String query, int rows) {
        ((Filterable) recyclerView.getAdapter()).getFilter().filter(query);
        waitUntil(() -> recyclerView.getAdapter().getItemCount() == rows);
    }
}
