/*
 * Lists sticker categories, with null entries drawn as a progress footer (type 0) and Snap entries
 * as category cards (type 1). Binding a card loads the thumbnail of the category's first sticker
 * from STICKER_URL. A tap passes the category's whole BackgroundImage list and the colour, as
 * text, to StickerActivity.showStickers.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.editor.StickerActivity;
import com.selrevia.postermaker.pojoClass.Snap;

import java.util.ArrayList;

import db.ApiConstants;

/**
 * Sticker categories: a Snap row shows the category's name and its first sticker, and a tap opens
 * the category's stickers in the given sticker colour; a null row is the loading footer.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final StickerActivity activity;
    private final ArrayList<Object> items;
    private final int stickerColor;

    public StickerAdapter(StickerActivity activity, ArrayList<Object> items, RecyclerView recyclerView, int stickerColor) {
        this.activity = activity;
        this.items = items;
        this.stickerColor = stickerColor;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [snap, snap, null] gives 1, 1, 0, and the last row is the footer.
        return items.get(position) == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
            // footer has nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progress_view, parent, false)) {
            };
        }
        return new CategoryHolder(inflater.inflate(R.layout.sticker_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders return early, since only a CategoryHolder row holds a Snap.
        if (!(viewHolder instanceof CategoryHolder)) {
            return;
        }
        CategoryHolder holder = (CategoryHolder) viewHolder;
        Snap snap = (Snap) items.get(position);
        holder.title.setText(snap.getText());
        // A category with no stickers has no thumbnail, and get(0) would throw on it.
        if (!snap.getBackgroundImages().isEmpty()) {
            Glide.with(activity).load(ApiConstants.STICKER_URL + snap.getBackgroundImages().get(0).getThumb_url()).into(holder.preview);
        }
        // stickerColor is turned into a String for showStickers; the Snap's own list is passed,
        // not a copy.
        holder.itemView.setOnClickListener(view -> activity.showStickers(snap.getBackgroundImages(), String.valueOf(stickerColor)));
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView preview;

        CategoryHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txtCategory);
            preview = view.findViewById(R.id.imgPreview);
        }
    }
}
