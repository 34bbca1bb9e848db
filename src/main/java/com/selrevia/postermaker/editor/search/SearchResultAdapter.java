/*
 * Keeps image results in one list, where a null entry stands for a progress row. View type 0
 * inflates progress_view and type 1 inflates a thumbnail row that Glide fills. Callers wrap each
 * page load in addLoadingView and removeLoadingView, add the page with addItems, and read the
 * results back with getImages.
 */
package com.selrevia.postermaker.editor.search;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.pojoClass.ImageModel;

import java.util.ArrayList;

import listeners.OnItemClickListener;

/**
 * The found images as thumbnails, in a list of its own; a null item is the loading row at the end.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ImageModel> items;
    private OnItemClickListener<Integer, ImageModel> listener;

    public SearchResultAdapter(ArrayList<ImageModel> items) {
        // The list is copied, so later changes to the caller's list do not change the rows.
        this.items = new ArrayList<>(items);
    }

    public void setOnItemClickListener(OnItemClickListener<Integer, ImageModel> listener) {
        this.listener = listener;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<ImageModel> newItems) {
        // This does not notify the RecyclerView, so the caller has to notify it before the new
        // rows appear.
        items.addAll(newItems);
    }

    /** The images shown, without the loading row. */
    public ArrayList<ImageModel> getImages() {
        ArrayList<ImageModel> images = new ArrayList<>(items);
        // remove(Object) drops only the first null, which is enough when the single progress row
        // sits at the end.
        images.remove(null);
        return images;
    }

    public void addLoadingView() {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoadingView() {
        if (!items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            // After the removal, size() equals the old last index. For example, 11 entries with
            // the null at 10 leave size 10, and notifyItemRemoved(10) names the removed row.
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.progress_view : R.layout.background_image_listrow;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageModel model = items.get(position);
        if (model == null) {
            return;
        }
        // Progress rows returned above, so only image rows reach this point, and each one loads
        // model.source into thumbnail_image.
        Glide.with(holder.itemView).load(model.source).into((ImageView) holder.itemView.findViewById(R.id.thumbnail_image));
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The position is read at click time rather than captured at bind time, because
                // inserting or removing the progress row can shift rows without rebinding them.
                listener.onItemClick(holder.getAdapterPosition(), model);
            }
        });
    }
}
