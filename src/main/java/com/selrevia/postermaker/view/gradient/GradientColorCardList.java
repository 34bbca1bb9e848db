/*
 * Shows a list of preset gradient swatches as cards and tracks which one is selected. Each row is
 * bound from a ColorGradientListLocal, drawn with the adapter-wide gradientType, marked with a pro
 * label unless the item is free, and outlined when its position equals selected. Tapping a row
 * clears the old highlight, hands the chosen preset to the shared GradientColorPickerDialog,
 * resets that dialog's reverse toggle and rotation, and then rebinds every row. setSelectedColor
 * lets callers preselect the row whose colors match an existing gradient.
 */
package com.selrevia.postermaker.view.gradient;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;

import java.util.ArrayList;
import java.util.Arrays;

public class GradientColorCardList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<ColorGradientListLocal> colorGradientListLocals;
    public RecyclerView recyclerView;
    /**
     * Adapter position of the highlighted row; -1 means no row is highlighted.
     */
    public int selected = -1;
    /**
     * GradientDrawable type applied to every row instead of each item's own type; 0 is
     * GradientDrawable.LINEAR_GRADIENT.
     */
    public int gradientType = 0;
    public GradientColorPickerDialog gradientColorPickerDialog;
    public final CallBackListener CallBackListener;

    public GradientColorCardList(GradientColorPickerDialog gradientColorPickerDialog, CallBackListener mCallBackListener, ArrayList<ColorGradientListLocal> colorGradientListLocals) {
        this.gradientColorPickerDialog = gradientColorPickerDialog;
        this.colorGradientListLocals = colorGradientListLocals;
        this.CallBackListener = mCallBackListener;
    }

    @Override
    public int getItemCount() {
        return colorGradientListLocals.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView m) {
        // Kept so that a click can look up the holder of the previously selected row.
        recyclerView = m;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            final ColorGradientListLocal colorGradientList = colorGradientListLocals.get(position);
            cardViewHolder.bind(colorGradientList, gradientType);
            // Only an isFree value of exactly 1 hides the pro label; any other value shows it.
            if (colorGradientList.getIsFree() == 1) {
                cardViewHolder.proLabel.setVisibility(View.GONE);
            } else {
                cardViewHolder.proLabel.setVisibility(View.VISIBLE);
            }
            if (selected == position) {
                cardViewHolder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_select_border);
                cardViewHolder.imgSelectRight.setVisibility(View.VISIBLE);
            } else {
                cardViewHolder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_selectborder_transperant);
                cardViewHolder.imgSelectRight.setVisibility(View.GONE);
            }
            cardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener supplied, taps are ignored entirely and the selection never
                    // moves.
                    if (GradientColorCardList.this.CallBackListener != null) {
                        // Returns null when the old row is off screen or selected is -1; then
                        // there is nothing to clear directly, and the full rebind at the end
                        // restores the right look.
                        CardViewHolder onClicklastHolder = (CardViewHolder) recyclerView.findViewHolderForAdapterPosition(selected);
                        if (onClicklastHolder != null) {
                            onClicklastHolder.imgSelectRight.setVisibility(View.GONE);
                            onClicklastHolder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_selectborder_transperant);
                        }
                        ColorGradientListLocal currentColorGradientList = colorGradientListLocals.get(position);
                        if (currentColorGradientList != null) {
                            // The dialog is updated only when all four of its views exist;
                            // otherwise only the adapter's own selection changes.
                            if (gradientColorPickerDialog.chkReverse != null && gradientColorPickerDialog.imageMatrix != null && gradientColorPickerDialog.btnLinearGradientRotation != null && gradientColorPickerDialog.txtLinearDegree != null) {
                                gradientColorPickerDialog.colorGradientListLocal = currentColorGradientList;
                                gradientColorPickerDialog.selectedColorIndex = position;

                                // The listener is detached around setChecked so that resetting the
                                // box does not fire the dialog's onCheckedChanged, and the dialog
                                // is reattached afterwards.
                                gradientColorPickerDialog.chkReverse.setOnCheckedChangeListener(null);
                                gradientColorPickerDialog.chkReverse.setChecked(false);
                                gradientColorPickerDialog.chkReverse.setOnCheckedChangeListener(gradientColorPickerDialog);

                                gradientColorPickerDialog.mRotationAngle = 0;
                                // Rotates the preview about its centre by mRotation - 360 degrees,
                                // e.g. mRotation 270 turns it by -90; after the next assignment
                                // mRotation is 360, so an immediate second reset rotates by 0.
                                gradientColorPickerDialog.imageMatrix.postRotate(gradientColorPickerDialog.mRotation - 360, gradientColorPickerDialog.linearGradientRotationWidth / 2f, gradientColorPickerDialog.linearGradientRotationHeight / 2f);
                                gradientColorPickerDialog.btnLinearGradientRotation.setImageMatrix(gradientColorPickerDialog.imageMatrix);

                                gradientColorPickerDialog.mRotation = 360 - gradientColorPickerDialog.mRotationAngle;
                                // Shows the angle followed by a degree sign, which here is always
                                // "0°".
                                gradientColorPickerDialog.txtLinearDegree.setText(String.format("%s%s", String.valueOf(gradientColorPickerDialog.mRotationAngle), Character.valueOf('\u00b0')));

                                if (gradientColorPickerDialog.colorGradientListLocal != null) {
                                    // Copies the chosen preset's colors into the dialog; what the
                                    // false flag controls lies in createCopyColorList.
                                    gradientColorPickerDialog.createCopyColorList(gradientColorPickerDialog.colorGradientListLocal.getColorList(), false);
                                }
                            }
                        }
                        GradientColorCardList.this.selected = position;
                        cardViewHolder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_select_border);
                        cardViewHolder.imgSelectRight.setVisibility(View.VISIBLE);
                        // Rebinds every row, so rows that were off screen also pick up the new
                        // highlight from selected.
                        GradientColorCardList.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the card layout with no parent view.
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ob_color_picker_coll_card_gradient, null));
    }

    /**
     * Scans in list order for the first preset whose colors match selectedColors element by
     * element, stores its index in selected and returns it. With no match or an empty list it
     * returns -1 and leaves selected unchanged. It does not notify the adapter, so rows show the
     * change only after they rebind.
     */
    public int setSelectedColor(int[] selectedColors) {
        if (colorGradientListLocals != null && colorGradientListLocals.size() > 0) {
            for (ColorGradientListLocal localGradientColor : colorGradientListLocals) {
                if (Arrays.equals(localGradientColor.getColorList(), selectedColors)) {
                    selected = colorGradientListLocals.indexOf(localGradientColor);
                    return selected;
                }
            }
        }
        return -1;
    }

    public interface CallBackListener {
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView layGradient;
        public final CardView laySelectGradient;
        public final ImageView imgSelectRight;
        public final ImageView proLabel;
        public GradientDrawable gradientDrawable;

        public CardViewHolder(@NonNull View v) {
            super(v);
            layGradient = v.findViewById(R.id.layGradientColor);
            laySelectGradient = v.findViewById(R.id.laySelectGradient);
            imgSelectRight = v.findViewById(R.id.imgSelectRight);
            proLabel = v.findViewById(R.id.proLabel);
        }

        /**
         * Builds a left-to-right gradient from the item's colors. The item's own gradient type is
         * only checked for null; the type that is drawn comes from the parameter. Radial gradients
         * get a fixed radius of 20 pixels. If the colors or the type are null, nothing is set, and
         * a recycled view keeps its previous background.
         */
        public void bind(@NonNull ColorGradientListLocal colorListName, int gradientType) {
            if (colorListName != null && colorListName.getColorList() != null && colorListName.getGradientType() != null) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorListName.getColorList());
                gradientDrawable.setGradientType(gradientType);
                if (gradientType == GradientDrawable.RADIAL_GRADIENT) {
                    gradientDrawable.setGradientRadius(20F);
                }
                layGradient.setBackground(gradientDrawable);
            }
        }
    }
}
