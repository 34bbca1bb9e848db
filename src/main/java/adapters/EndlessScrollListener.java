/*
 * Watches downward scrolling of a grid-backed RecyclerView and asks a listener for more items once
 * the last visible item is within a threshold of the end of the list. A loading flag lets the
 * request fire once per batch. onScrolled sets the flag after calling onLoadMore, and the caller
 * must call setLoaded once the new items are in, or no further request is made.
 */
package adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import listeners.OnLoadMoreListener;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private RecyclerView.LayoutManager layoutManager;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Number of items before the end at which loading starts; the constructor scales it by the
     * span count.
     */
    private int visibleThreshold = 5;

    public EndlessScrollListener(GridLayoutManager layoutManager2) {
        this.layoutManager = layoutManager2;
        // One grid row holds spanCount items, so this keeps the trigger five rows from the end;
        // with 3 spans the threshold is 15.
        this.visibleThreshold = 5 * layoutManager2.getSpanCount();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener2) {
        this.loadMoreListener = loadMoreListener2;
    }

    /**
     * Returns the largest of the per-span last positions, e.g. [7, 9, 8] gives 9; an empty array
     * gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // only check for more items while scrolling down
        if (dy > 0) {
            this.totalItemCount = this.layoutManager.getItemCount();
            RecyclerView.LayoutManager manager = this.layoutManager;
            if (manager instanceof StaggeredGridLayoutManager) {
                this.lastVisibleItem = getLastVisibleItem(((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null));
            } else if (manager instanceof GridLayoutManager) {
                this.lastVisibleItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
            } else if (manager instanceof LinearLayoutManager) {
                this.lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            }
            // Example with 40 items, a threshold of 15 and item 25 last visible: 40 <= 25 + 15, so
            // more items are requested. The flag is set even when no listener is registered.
            if (!this.loading && this.totalItemCount <= this.lastVisibleItem + this.visibleThreshold) {
                if (this.loadMoreListener != null) {
                    this.loadMoreListener.onLoadMore();
                }
                this.loading = true;
            }
        }
    }

    public void setLoaded() {
        this.loading = false;
    }
}
