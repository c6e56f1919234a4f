/*
 * Paging trigger for a staggered grid. On each scroll it takes the furthest visible position
 * across all spans and compares it with the item count. Between calls, loading blocks new requests
 * until the count grows, previousTotalItemCount keeps the count last seen, and currentPage numbers
 * the requests. The subclass's onLoadMore must add items, or loading stays true and no further
 * page is asked for.
 */
package com.example.humvid.activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once the last visible item comes within visibleThreshold of the end, and not
 * again until the list has grown.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private final StaggeredGridLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = -1;
        // Each span reports its own last visible item, and null lets the manager allocate the
        // array; with spans at 12 and 13 the result is 13.
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }
        int totalItemCount = layoutManager.getItemCount();

        // The list shrank, as when it was replaced: start over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list stays in the loading state, so an empty adapter never triggers
            // onLoadMore.
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 14 items and the last visible at 13, 13 + 5 = 18 > 14, so the next page is asked
        // for; at position 8, 13 is not above 14 and nothing happens.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemCount, RecyclerView view);
}
