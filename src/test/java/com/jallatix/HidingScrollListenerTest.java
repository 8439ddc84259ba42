/*
 * Exercises HidingScrollListener on a real RecyclerView of 100 fixed-height rows, counting its
 * onHide and onShow calls while the test scrolls by exact pixel amounts. The list is sized by hand
 * so every scroll offset is predictable, and the counters are checked after each group of scrolls.
 */
package com.jallatix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jallatix.loadmore.HidingScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HidingScrollListenerTest {

    /**
     * These are instance fields rather than locals because the anonymous listener has to increment
     * them, and Java lets inner classes change fields but not captured locals.
     */
    private int hides, shows;

    @Test
    public void scrollingPastTenPixelsHidesAndShowsTheControls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Each row is exactly 100px tall, so the 1000px viewport shows ten rows and the
                // whole list is 10000px long.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 100;
            }
        });
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hides++;
            }

            @Override
            public void onShow() {
                shows++;
            }
        });
        activity.setContentView(recyclerView);
        // Sizing the list by hand fixes the viewport height that the scroll offsets below depend
        // on.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1000);

        // The distance is counted after each check, so a second step down passes the threshold.
        recyclerView.scrollBy(0, 300);
        assertEquals(0, hides);
        recyclerView.scrollBy(0, 300);
        recyclerView.scrollBy(0, 300);
        assertEquals(1, hides);

        recyclerView.scrollBy(0, -300);
        recyclerView.scrollBy(0, -300);
        // The two upward steps bring the offset from 900 back to 300px, still past the first row.
        assertEquals(1, shows);

        // Near the top: hide again; one step back to the first item then shows at once.
        recyclerView.scrollBy(0, -290);
        recyclerView.scrollBy(0, 20);
        recyclerView.scrollBy(0, 20);
        // The offsets here run 10, 30 and then 50px, so the first row is still partly visible when
        // the second hide is counted.
        assertEquals(2, hides);
        // Scrolling back 50px brings the offset to exactly zero.
        recyclerView.scrollBy(0, -50);
        assertEquals(2, shows);
    }
}
