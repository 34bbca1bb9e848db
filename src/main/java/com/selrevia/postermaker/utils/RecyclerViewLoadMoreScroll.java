package com.selrevia.postermaker.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import imagesearch.OnLoadMoreListener;

/**
 * Asks for the next page (1, 2, ...) once, while scrolling down near the end of a staggered grid;
 * it stays quiet until setLoaded is called.
 */
public class RecyclerViewLoadMoreScroll extends RecyclerView.OnScrollListener {
    private final StaggeredGridLayoutManager layoutManager;
    private final int visibleThreshold;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private int page = 0;

    public RecyclerViewLoadMoreScroll(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = 5 * layoutManager.getSpanCount();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    /** Goes on after the given page: the next scroll near the end asks for page + 1. */
    public void setPage(int page) {
        this.page = page;
        loading = false;
    }

    /** After a page that failed to load: the next scroll near the end asks for it again. */
    public void setFailed() {
        setPage(page - 1);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        int lastVisible = 0;
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisible = Math.max(lastVisible, position);
        }
        if (!loading && layoutManager.getItemCount() <= lastVisible + visibleThreshold) {
            loading = true;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(++page);
            }
        }
    }
}
