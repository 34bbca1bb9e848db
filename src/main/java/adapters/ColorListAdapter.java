/*
 * Shows a list of colours as a RecyclerView row in which each Integer entry becomes a swatch and
 * each null entry becomes the tools card, with view type 1 for the card and 0 for a swatch. Both
 * setListener forms store their callback in the one OnColorClickListener field. The
 * OnColorSelectedListener form also fills opacityListener, and that field decides whether the
 * opacity button shows. A listener has to be set before any row is tapped, because the click
 * lambdas call it directly.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;

import java.util.ArrayList;

/**
 * A row of colour swatches. A null entry is the tools card: "pick" (take a colour from the canvas)
 * and "more" (the colour dialog), plus "opacity" when the listener handles it. The listener gets an
 * action with the colour: 0 a swatch was tapped, 1 pick, 2 more.
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorViewHolder> {
    public interface OnColorClickListener {
        void onColorClick(int action, int color);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int action, int color);

        void onOpacityClicked();
    }

    private final ArrayList<Integer> colors;
    private OnColorClickListener listener;
    private Runnable opacityListener;

    public ColorListAdapter(ArrayList<Integer> colors) {
        this.colors = colors;
    }

    public void setListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    public void setListener(OnColorSelectedListener listener) {
        // Method references split the two-method listener into the single action callback and a
        // Runnable, so binding only has to deal with those two fields.
        this.listener = listener::onColorSelected;
        this.opacityListener = listener::onOpacityClicked;
        // Rebinds every row so that a tools card already on screen shows its opacity button once
        // opacityListener is non-null.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [red, null, blue] gives the view types 0, 1, 0.
        return colors.get(position) == null ? 1 : 0;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType == 1 ? R.layout.color_static_item : R.layout.color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        Integer color = colors.get(position);
        if (color == null) {
            holder.itemView.findViewById(R.id.btnPickColor).setOnClickListener(v -> listener.onColorClick(1, 0));
            holder.itemView.findViewById(R.id.btnMoreColor).setOnClickListener(v -> listener.onColorClick(2, 0));
            View opacity = holder.itemView.findViewById(R.id.btnOpacity);
            // With only a plain OnColorClickListener set, opacityListener stays null and the
            // button is hidden.
            opacity.setVisibility(opacityListener == null ? View.GONE : View.VISIBLE);
            opacity.setOnClickListener(v -> opacityListener.run());
        } else {
            holder.itemView.findViewById(R.id.colorSwatch).setBackgroundColor(color);
            // A swatch sends action 0 with its own colour, while the pick and more buttons send 1
            // or 2 with colour 0, which carries nothing.
            holder.itemView.setOnClickListener(v -> listener.onColorClick(0, color));
        }
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ColorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
