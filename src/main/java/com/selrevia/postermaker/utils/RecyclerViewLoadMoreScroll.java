package com.selrevia.postermaker.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import imagesearch.OnLoadMoreListener;

/**
 * Asks for the next page when a downward scroll brings the end of the grid into view; no more is
 * asked until setLoaded says the page arrived.
 */
public class RecyclerViewLoadMoreScroll extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 4;

    private final StaggeredGridLayoutManager layoutManager;
    private OnLoadMoreListener listener;
    private boolean loading;
    private int page;

    public RecyclerViewLoadMoreScroll(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || loading || listener == null) {
            return;
        }
        int last = 0;
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            last = Math.max(last, position);
        }
        if (last + VISIBLE_THRESHOLD >= layoutManager.getItemCount()) {
            loading = true;
            listener.onLoadMore(++page);
        }
    }
}
