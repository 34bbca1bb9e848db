/*
 * Binds a list of GradientColor entries to a RecyclerView as gradient swatch cards, with null
 * entries shown as a static item offering none and plus choices. The adapter keeps one selected
 * gradient in gradientColor. Each bind compares it with the row through checkBothColor to draw the
 * selected border and tick, and a null selection highlights the static item instead. Taps go
 * through the two view holders, which update the selection, report to the
 * ItemClickFromRecyclerView listener and rebind the whole list. Taps change the selection only
 * once a listener has been set through setItemClickFromRecyclerView.
 */
package com.selrevia.postermaker.view.gradient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import colorpicker.ColorUtils;

public class GradientBgColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "GradientColorAdapter";
    /**
     * Backing list, which the constructor replaces with the caller's own list; null entries become
     * static option rows and all other entries become swatch cards.
     */
    public ArrayList<GradientColor> gradientColors = new ArrayList<>();
    public ItemClickFromRecyclerView itemClickFromRecyclerView;
    /**
     * Current selection, shared by binding and both view holders; null means the none option is
     * selected.
     */
    public GradientColor gradientColor;

    /**
     * The context argument is not kept, and the list is stored by reference, so the caller must
     * notify the adapter after changing it.
     */
    public GradientBgColorAdapter(Context context, ArrayList<GradientColor> gradientColors) {
        this.gradientColors = gradientColors;
    }

    /**
     * True only when both gradients are non-null, have element-wise equal color arrays
     * (Arrays.equals, so two null arrays also match) and share a type; types 0 and 2 then compare
     * angle, any other type compares radius. Example: two type-0 gradients with the same colors
     * but angles 45 and 90 give false, while two type-1 gradients with those angles and equal
     * radii give true.
     */
    public boolean checkBothColor(GradientColor gradientColor, GradientColor nGradient) {
        boolean isEqualGradient = false;
        if (gradientColor != null && nGradient != null && Arrays.equals(gradientColor.getColorList(), nGradient.getColorList())
                && gradientColor.getGradientType() != null && nGradient.getGradientType() != null && gradientColor.getGradientType().equals(nGradient.getGradientType())) {
            // Linear (0) and sweep (2) gradients are compared by angle, the others by radius
            if (gradientColor.getGradientType() == 0 || gradientColor.getGradientType() == 2) {
                isEqualGradient = gradientColor.getAngle().equals(nGradient.getAngle());
            } else {
                isEqualGradient = gradientColor.getGradientRadius().equals(nGradient.getGradientRadius());
            }
        }
        return isEqualGradient;
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the static none/plus options item
        if (gradientColors.get(position) == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return gradientColors.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 inflates the swatch card layout, and any other
        // value inflates the static options layout.
        if (viewType == 0) {
            return new CardGradientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.backgorun_card_gradient, parent, false));
        } else {
            return new GradientStaticViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_background_gradient_static_options, parent, false));
        }
    }

    /**
     * Every swatch drawable uses the same fixed constructor arguments except type and radius;
     * callers set the colors afterwards.
     */
    public GradientDrawable initGradientDrawable(GradientDrawable.GradientTypeEnum gradientType, Float radius) {
        return new GradientDrawable(gradientType, null, null, 0.0F, null, radius, 0, 94);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardGradientViewHolder) {
            GradientColor item = gradientColors.get(position);
            if (item != null) {
                GradientDrawable drawable = null;
                ((CardGradientViewHolder) holder).proLabel.setVisibility(View.GONE);

                // A swatch needs a type and at least two colors. Otherwise layGradient's
                // background is cleared in this bind.
                ((CardGradientViewHolder) holder).layGradient.setBackgroundDrawable(null);
                if (item.getGradientType() != null && item.getColorList() != null && item.getColorList().length >= 2) {
                    // Type 0 maps to LINEAR, 1 to RADIAL with a fixed radius of 30, and 2 to
                    // SWEEP; the item's own angle and radius are not read when drawing.
                    if (item.getGradientType() == 0) {
                        drawable = initGradientDrawable(GradientDrawable.GradientTypeEnum.LINEAR, null);
                        drawable.mScalPy = 0.0F;
                        drawable.invalidate();
                        // ColorUtils.parseColors converts the stored color strings into the
                        // drawable's colors, which are assigned after mScalPy has been set.
                        drawable.colors = ColorUtils.parseColors(item.getColorList());
                        drawable.invalidate();
                        ((CardGradientViewHolder) holder).layGradient.setBackgroundDrawable(drawable);
                    } else if (item.getGradientType() == 1) {
                        drawable = initGradientDrawable(GradientDrawable.GradientTypeEnum.RADIAL, 30f);
                        drawable.colors = ColorUtils.parseColors(item.getColorList());
                        drawable.invalidate();
                        ((CardGradientViewHolder) holder).layGradient.setBackgroundDrawable(drawable);
                    } else if (item.getGradientType() == 2) {
                        drawable = initGradientDrawable(GradientDrawable.GradientTypeEnum.SWEEP, null);
                        drawable.mScalPy = 0.0F;
                        drawable.invalidate();
                        drawable.colors = ColorUtils.parseColors(item.getColorList());
                        drawable.invalidate();
                        ((CardGradientViewHolder) holder).layGradient.setBackgroundDrawable(drawable);
                    }
                }

                // The selected row gets the highlighted border and the tick. Every other row is
                // reset to the white border with the tick hidden, which also clears a tick left on
                // a recycled view.
                if (checkBothColor(gradientColor, item)) {
                    ((CardGradientViewHolder) holder).laySelectGradient.setBackgroundResource(R.drawable.select_bkg_pattern_border);
                    ((CardGradientViewHolder) holder).imgSelectRight.setVisibility(View.VISIBLE);
                } else {
                    ((CardGradientViewHolder) holder).laySelectGradient.setBackgroundResource(R.drawable.select_bkg_pattern_border_white);
                    ((CardGradientViewHolder) holder).imgSelectRight.setVisibility(View.GONE);
                }
            }
        } else {
            // The static item is highlighted only while gradientColor is null, which happens after
            // a tap on cardNone.
            if (gradientColor == null) {
                ((GradientStaticViewHolder) holder).transBorderLayout.setBackgroundResource(R.drawable.select_bkg_pattern_border);
            } else {
                ((GradientStaticViewHolder) holder).transBorderLayout.setBackgroundResource(R.drawable.select_bkg_pattern_border_white);
            }

            ((GradientStaticViewHolder) holder).proLabel.setVisibility(View.VISIBLE);
        }
    }


    public void setItemClickFromRecyclerView(ItemClickFromRecyclerView itemClickFromRecyclerView) {
        this.itemClickFromRecyclerView = itemClickFromRecyclerView;
    }

    /**
     * Stores the gradient to mark as selected and returns it. No notify call is made here, so
     * visible rows change only on the next rebind.
     */
    public GradientColor setSelectedPosition(GradientColor gradientColor) {
        Objects.toString(gradientColor);
        this.gradientColor = gradientColor;
        return gradientColor;
    }


    public class GradientStaticViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardNone;
        public CardView cardPlus;
        public RelativeLayout transBorderLayout;
        public ImageView proLabel;


        public GradientStaticViewHolder(View itemView) {
            super(itemView);
            ImageView layGradient = itemView.findViewById(R.id.layGradient);
            cardNone = itemView.findViewById(R.id.cardNone);
            cardPlus = itemView.findViewById(R.id.cardPlus);
            transBorderLayout = itemView.findViewById(R.id.transBorderlayout);
            proLabel = itemView.findViewById(R.id.proLabel);

            // Only the two cards take taps; the rest of the static row has no listener.
            cardNone.setOnClickListener(this);
            cardPlus.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // None reports the tap with an empty string in place of a GradientColor, clears the
            // selection and rebinds every row, so the static border lights up.
            if (view.getId() == R.id.cardNone) {
                if (itemClickFromRecyclerView != null) {
                    itemClickFromRecyclerView.onItemClick(getAdapterPosition(), "");
                    gradientColor = null;
                    notifyDataSetChanged();
                }
            } else if (view.getId() == R.id.cardPlus) {
                // Plus only reports the tap, and the current selection stays as it is.
                if (itemClickFromRecyclerView != null) {
                    itemClickFromRecyclerView.onItemChecked(getAdapterPosition(), true);
                }
            }
        }
    }

    public class CardGradientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView layGradient, imgSelectGradient;
        public CardView laySelectGradient;
        public ImageView imgSelectRight;
        public ImageView proLabel;

        public CardGradientViewHolder(View itemView) {
            super(itemView);
            // A tap anywhere on the card selects it, but the tick image gets its own listener
            // below, so a tap on the tick goes to onItem instead.
            itemView.setOnClickListener(this);
            layGradient = itemView.findViewById(R.id.layGradient);
            imgSelectGradient = itemView.findViewById(R.id.imgSelectGradient);
            laySelectGradient = itemView.findViewById(R.id.laySelectGradient);
            imgSelectRight = itemView.findViewById(R.id.imgSelectRight);
            proLabel = itemView.findViewById(R.id.proLabel);
            imgSelectRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tick is visible only on the selected row, so this branch can be reached only
            // there.
            if (v.getId() == R.id.imgSelectRight) {
                if (itemClickFromRecyclerView != null) {
                    itemClickFromRecyclerView.onItem();
                }
            } else {
                // getAdapterPosition returns -1 when the holder has no current position. The get
                // then throws, and the catch ends the tap without changing the selection.
                try {
                    GradientColor item = gradientColors.get(getAdapterPosition());
                    if (itemClickFromRecyclerView != null) {
                        // The selection is stored before the listener runs, so anything the
                        // listener reads from the adapter already sees the new gradient.
                        gradientColor = item;
                        itemClickFromRecyclerView.onItemClick(getAdapterPosition(), item);
                        imgSelectRight.setVisibility(View.VISIBLE);
                        // Rebinding every row is what hides the tick and border on the previously
                        // selected card.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
