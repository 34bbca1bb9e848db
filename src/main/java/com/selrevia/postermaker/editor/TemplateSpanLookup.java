/*
 * Sizes grid cells for search results, reading the activity's current posterAdapter on each call:
 * view type 1 takes one of two columns, any other type both.
 */
package com.selrevia.postermaker.editor;

import androidx.recyclerview.widget.GridLayoutManager;

class TemplateSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final TemplateActionActivity templateActivity;

    TemplateSpanLookup(TemplateActionActivity templateActionActivity) {
        this.templateActivity = templateActionActivity;
    }

    @Override
    public int getSpanSize(int position) {
        return templateActivity.posterAdapter.getItemViewType(position) != 1 ? 2 : 1;
    }
}
