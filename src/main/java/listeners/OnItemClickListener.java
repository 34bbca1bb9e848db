package listeners;

/**
 * Reports a tapped item: its position and the item.
 */
public interface OnItemClickListener<K, V> {
    void onItemClick(K position, V item);
}
