package imagesearch;

/**
 * Asked for the given page of the image search results.
 */
public interface OnLoadMoreListener {
    void onLoadMore(int page);
}
