/*
 * Watches a RecyclerView's downward scrolling and calls onLoadMore when the last visible item
 * comes within a threshold of the end of the list. The loading flag stops repeated calls until the
 * item count grows past the count seen last time. A drop in the count resets the page back to the
 * starting index.
 */
package app.main.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * How many items from the end trigger the next load.
     */
    private int visibleThreshold = 3;
    private int currentPage = 1;
    private int previousTotal = 0;
    /**
     * Starts as true, so the first growth in item count only records a baseline and does not
     * request a page.
     */
    private boolean loading = true;
    private int startingPageIndex = 1;

    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Only react to downward scrolling
        if (dy <= 0)
            return;
        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();
        // Staggered grids report one last position for each span, so the largest of them is used.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = findMax(lastVisibleItemPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // A smaller count means the data was replaced; the page is reset, and an empty list
        // re-arms the loading state until items arrive.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPageIndex;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // Growth in the count means the page that was requested has arrived, so loading is
        // cleared.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 20 items, the last visible at 18 and a threshold of 3, 18 + 3 = 21 > 20,
        // so page 2 is requested and loading blocks more calls until the count grows.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    /**
     * Returns 0 for an empty array; otherwise it returns the largest entry, starting from the
     * first one.
     */
    public int findMax(int[] lastVisibleItemPositions) {
        int max = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                max = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > max) {
                max = lastVisibleItemPositions[i];
            }
        }
        return max;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
