package imagesearch;

/**
 * Asks for the given page of results.
 */
public interface OnLoadMoreListener {
    void onLoadMore(int page);
}
