/*
 * Sizes grid cells for the most-used template list in the activity's two-column layout: view type
 * 1 takes one column and any other type fills the whole row.
 */
package com.selrevia.postermaker.editor;

import androidx.recyclerview.widget.GridLayoutManager;

class PosterSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final TemplateActionActivity templateActivity;

    PosterSpanLookup(TemplateActionActivity templateActionActivity) {
        this.templateActivity = templateActionActivity;
    }

    @Override
    public int getSpanSize(int position) {
        return (templateActivity.posterAdapter.getItemViewType(position) != 1) ? 2 : 1;
    }
}
