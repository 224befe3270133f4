/*
 * Reads the LinearLayoutManager's item count and last visible row on every scroll. When the end is
 * near it asks the subclass once for more rows, then waits until the count grows before asking
 * again.
 */
package air.lovby.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// Calls onLoadMore when the list is scrolled near its end. The pages it reports count from 1,
// the page already shown, so the callers load page + 1.
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * With 20 items, a last visible position of 16 or more triggers a load, since 16 + 5 > 20,
     * while 15 does not, since 15 + 5 is not greater than 20.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so nothing is requested until the first rows arrive. If a request fails and the
     * count never grows, it stays true and no further load is requested.
     */
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The list was replaced by a shorter one: start again from its first page.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            // Storing the smaller count lets the next growth be recognised as a page arriving.
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // The requested page has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
