package db;

/**
 * Reports the item the user picked.
 */
public interface ItemSelectionListener<T> {
    void onItemSelected(T item);
}
