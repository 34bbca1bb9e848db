package listeners;

/**
 * Reports a tapped item and an optional extra.
 */
public interface OnItemClickListener2 {
    void onItemClick(Object item, Object extra);
}
