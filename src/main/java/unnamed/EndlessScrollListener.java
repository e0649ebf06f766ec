/*
 * Drives paging for a RecyclerView with a linear layout. Each scroll event compares the item count
 * with the count seen before and with the last visible position. Once the user is near the end, it
 * calls onLoadMore with the next page number. After a request it stays in the loading state until
 * the item count grows; a list that shrinks restarts the paging, and resetState does the same on
 * demand.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so no page is requested until the first items have arrived.
     */
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (totalItemCount < previousTotalItemCount) {
            // The list was replaced by a shorter one: start counting again.
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list stays loading until items arrive; a shorter list that is not empty
            // may request a page on this same event.
            loading = totalItemCount == 0;
        }
        // New items have arrived since the last request, so the next page may be asked for.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // For example, with 20 items and row 17 last visible, 17 + 3 >= 20 asks for page 1 and
        // then waits for the count to pass 20.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
