/*
 * Fills a RecyclerView with color swatches from a list of color strings and tracks one selected
 * swatch by position, where -1 means none. Each bound row paints its swatch, and shows the
 * selection border and check mark only when its position equals selected. A click looks up the
 * row's adapter position through the RecyclerView captured in onAttachedToRecyclerView. It then
 * pushes the parsed color, its hex form and its index into the SolidColorPickerDialog, records the
 * new selection and rebinds every row so the old highlight is cleared.
 */
package com.selrevia.postermaker.view.solidcolor;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;

import java.util.ArrayList;

import colorpicker.ColorUtils;

public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int selected = -1;
    public RecyclerView myRecyclerView;
    SolidColorPickerDialog solidColorPickerDialog;
    /**
     * Each entry must be a string that Color.parseColor accepts, such as "#FF0000"; any other
     * string throws IllegalArgumentException when the row is bound or clicked.
     */
    public final ArrayList<String> colorArrayList;

    public ColorPickerAdapter(SolidColorPickerDialog solidColorPickerDialog1, ArrayList<String> colorsArrayList) {
        solidColorPickerDialog = solidColorPickerDialog1;
        colorArrayList = colorsArrayList;
    }

    public ArrayList<String> getColorArrayList() {
        return colorArrayList;
    }

    @Override
    public int getItemCount() {
        return this.colorArrayList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView myRecyclerView1) {
        // The click handler relies on this reference to find positions, so it has to be set before
        // any row is clicked.
        myRecyclerView = myRecyclerView1;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder23, final int position) {
        final ViewHolder holder = (ViewHolder) holder23;
        holder.layGradient.setBackgroundColor(Color.parseColor(colorArrayList.get(position)));
        if (selected == position) {
            holder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_select_border);
            holder.imgSelectRight.setVisibility(View.VISIBLE);
        } else {
            holder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_selectborder_transperant);
            holder.imgSelectRight.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // The adapter position at click time picks the color string and the index handed to
            // the dialog.
            int pos = myRecyclerView.getChildAdapterPosition(v);
            myRecyclerView.findViewHolderForAdapterPosition(selected);
            holder.imgSelectRight.setVisibility(View.GONE);
            holder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_selectborder_transperant);
            int currentColor = Color.parseColor(colorArrayList.get(pos));
            if(solidColorPickerDialog!=null) {
                // For "#FF0000" the parsed int is 0xFFFF0000, which Integer.toHexString renders as
                // "ffff0000" before it goes through ColorUtils.lastSixChars.
                solidColorPickerDialog.hexValue=ColorUtils.lastSixChars(Integer.toHexString(currentColor));
                solidColorPickerDialog.indexOfColorTemp=pos;
                solidColorPickerDialog.setColorWithoutChange(currentColor, true);
            }
            selected = position;
            holder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_select_border);
            holder.imgSelectRight.setVisibility(View.VISIBLE);
            // Rebinding every row redraws the previously selected swatch without its border, and
            // it overwrites the direct view changes made above.
            notifyDataSetChanged();
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ob_color_picker_coll_card_gradient, viewGroup, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView layGradient;
        public ImageView imgSelectRight;
        public CardView laySelectGradient;

        public ViewHolder(View view) {
            super(view);
            this.layGradient = (ImageView) view.findViewById(R.id.layGradientColor);
            this.laySelectGradient = (CardView) view.findViewById(R.id.laySelectGradient);
            this.imgSelectRight = (ImageView) view.findViewById(R.id.imgSelectRight);
            ImageView proLabel = (ImageView) view.findViewById(R.id.proLabel);
        }
    }
}
