/*
 * Shows crop shapes in a RecyclerView and remembers the tapped position in selected. Binding reads
 * selected to draw each shape filled or as an outline, with a highlight border. It reads the
 * ads-disabled preference to decide whether to show the lock. A tap updates selected, rebinds
 * every row and passes the shape's data to the listener, with the lock worked out at that moment.
 */
package db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.cropper.CropImageView.CropShape;
import com.selrevia.postermaker.utils.PreferenceClass;

import java.util.ArrayList;

/**
 * Horizontal strip of crop shapes. The first FREE_SHAPES are free; the others are locked until a
 * purchase sets the "isAdsDisabled" preference. A tap reports the shape, its filled and outline
 * drawables and whether it is locked.
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ViewHolder> {

    public interface OnShapeClickListener {
        void onShapeClick(CropShape shape, int shapeFillResId, int shapeFrameResId, boolean isPremium);
    }

    /**
     * Positions 0 to 4 are free, and position 5 onward is locked.
     */
    private static final int FREE_SHAPES = 5;
    private final ArrayList<ShapeItem> shapeItems;
    private final PreferenceClass preferences;
    private OnShapeClickListener onShapeClickListener;
    /**
     * -1 means nothing is picked, so every shape first shows as an outline.
     */
    private int selected = -1;

    public ShapeAdapter(ArrayList<ShapeItem> shapeItems, Context context) {
        this.shapeItems = shapeItems;
        preferences = new PreferenceClass(context);
    }

    public void setOnShapeClickListener(OnShapeClickListener listener) {
        onShapeClickListener = listener;
    }

    private boolean isLocked(int position) {
        // The preference is read on every call, so after a purchase the locks disappear on the
        // next rebind.
        return position >= FREE_SHAPES && !preferences.getBoolean("isAdsDisabled", false);
    }

    @Override
    public int getItemCount() {
        return shapeItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crop_shape_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShapeItem item = shapeItems.get(position);
        // The picked shape shows filled, the others as outlines.
        holder.imgShape.setImageResource(item.getDrawables()[position == selected ? 0 : 1]);
        // The picked row gets the visible border and the others a transparent one.
        holder.itemView.setBackgroundResource(position == selected ? R.drawable.ob_color_picker_select_border : R.drawable.ob_color_picker_selectborder_transperant);
        holder.imgShapeLock.setVisibility(isLocked(position) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time rather than the bound one, which may be stale.
            // NO_POSITION means the row is no longer backed by an item.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            selected = pos;
            // Rebinding everything also turns the previously picked row back into an outline.
            notifyDataSetChanged();
            if (onShapeClickListener != null) {
                ShapeItem picked = shapeItems.get(pos);
                // Locked shapes are still picked and reported, and the listener decides what to do
                // when isPremium is true.
                onShapeClickListener.onShapeClick(picked.getShape(), picked.getDrawables()[0], picked.getDrawables()[1], isLocked(pos));
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgShape;
        final ImageView imgShapeLock;

        ViewHolder(View view) {
            super(view);
            imgShape = view.findViewById(R.id.imgShape);
            imgShapeLock = view.findViewById(R.id.imgShapeLock);
        }
    }
}
