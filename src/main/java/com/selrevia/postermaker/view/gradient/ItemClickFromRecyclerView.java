/*
 * Declares click and check callbacks for list items, overloaded by parameter types. A String
 * argument selects onItemClick(int, String) over the Object version, because Java picks the most
 * specific overload.
 */
package com.selrevia.postermaker.view.gradient;

import android.view.View;

public interface ItemClickFromRecyclerView {

    void onItemClick(int pos, Object position, boolean g);

    void onItemClick(int pos, Object position);

    void onItemClick(int pos, String title);
    void onItemClick(View v, int pos);

    void onItemChecked(int pos, Boolean check);


    void onItemChecked(int pos, Boolean check, Object sticker);

    void onItemClickFromSyncBtn(final boolean isPro, boolean isChecked, final int adapterPos, final Object template);

    void onItem();

}
