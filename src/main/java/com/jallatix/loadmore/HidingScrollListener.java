/*
 * Calls onHide or onShow when a StaggeredGridLayoutManager list scrolls down or up past a
 * threshold, and shows the controls again at the top. mControlsVisible remembers the last call, so
 * each callback fires once per change.
 */
package com.jallatix.loadmore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 10;
    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int[] firstCompletelyVisibleItemPositions = null;
        // Passing null makes the layout manager allocate an array with one entry per span.
        firstCompletelyVisibleItemPositions = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstCompletelyVisibleItemPositions);
        // Index [0] is the first span's first fully visible item, so a 0 there counts as the top
        // of the list.
        int firstItem = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstCompletelyVisibleItemPositions)[0];

        // At the top of the list the controls are always shown
        if (firstItem == 0) {
            if (!mControlsVisible) {
                onShow();
                mControlsVisible = true;
            }
        }
        else {

            // The check uses the distance summed from earlier events. With controls shown and dy
            // of 4, 4 and 4, the total reaches 12, and onHide fires on the next event.
            if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
                onHide();
                mControlsVisible = false;
                mScrolledDistance = 0;
            } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                onShow();
                mControlsVisible = true;
                mScrolledDistance = 0;
            }

        }
        // Only scrolling toward a change is summed; dy in the other direction is ignored.
        if((mControlsVisible && dy>0) || (!mControlsVisible && dy<0)) {
            mScrolledDistance += dy;
        }
    }

    public abstract void onHide();
    public abstract void onShow();

}
