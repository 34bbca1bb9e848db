/*
 * Shows a grid of pattern drawables plus a "more" card, with one pattern marked as selected. A
 * null list entry becomes the more card; every other entry is a drawable resource id loaded with
 * Glide. A click on a pattern goes through the OnPatternSelectedListener and rebinds the old and
 * new selected rows. A click on the more card calls onMoreClicked instead.
 */
package adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrevia.postermaker.R;

import java.util.List;

public class PatternListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    OnPatternSelectedListener listener;
    public List<Integer> patterns;
    public RecyclerView recyclerView;
    /**
     * -1 means no pattern is selected yet.
     */
    private int selectedPosition = -1;

    public interface OnPatternSelectedListener {
        void onMoreClicked();

        void onPatternSelected(int i, Integer num);
    }

    public PatternListAdapter(List<Integer> stringList) {
        this.patterns = stringList;
    }

    public void setListener(OnPatternSelectedListener listener2) {
        this.listener = listener2;
    }

    @Override
    public int getItemCount() {
        return this.patterns.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a null entry, the more card, and type 0 a pattern; onCreateViewHolder picks
        // layouts by the same numbers.
        return this.patterns.get(position) == null ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        this.recyclerView = recyclerView2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        if (holder instanceof PatternViewHolder) {
            PatternViewHolder patternViewHolder = (PatternViewHolder) holder;
            // Glide takes the Integer as a drawable resource id and first shows a half-size
            // thumbnail while the full image loads.
            Glide.with(patternViewHolder.gradientImage.getContext()).load(this.patterns.get(position)).thumbnail(0.5f).into(patternViewHolder.gradientImage);
            // The check mark and the border both follow selectedPosition, so only a rebind moves
            // them.
            patternViewHolder.selectRightImage.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
            patternViewHolder.selectCard.setBackgroundResource(this.selectedPosition == position ? R.drawable.select_bkg_pattern_border : R.drawable.select_bkg_pattern_border_white);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click changes nothing, not even the selection.
                    if (PatternListAdapter.this.listener != null) {
                        int previousSelectedPosition = PatternListAdapter.this.selectedPosition;
                        // position is the value captured when this row was bound; the SuppressLint
                        // on the parameter silences the lint check on using it here.
                        PatternListAdapter.this.selectedPosition = position;
                        PatternListAdapter.this.listener.onPatternSelected(position, PatternListAdapter.this.patterns.get(position));
                        // Rebinding the previous row removes its mark; on the first click this
                        // position is -1.
                        PatternListAdapter.this.notifyItemChanged(previousSelectedPosition);
                        PatternListAdapter.this.notifyItemChanged(position);
                    }
                }
            });
        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).moreCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more card only forwards the click and never becomes the selected row.
                    if (PatternListAdapter.this.listener != null) {
                        PatternListAdapter.this.listener.onMoreClicked();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the more card layout.
        if (viewType == 0) {
            return new PatternViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pattern_card, parent, false));
        }
        return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_view_static_item, parent, false));
    }


    public static class PatternViewHolder extends RecyclerView.ViewHolder {
        public ImageView gradientImage;
        public CardView selectCard;
        public ImageView selectGradientImage;
        public ImageView selectRightImage;
        public ImageView proLabel;
        public PatternViewHolder(View itemView) {
            super(itemView);
            this.gradientImage = (ImageView) itemView.findViewById(R.id.layGradient);
            this.selectGradientImage = (ImageView) itemView.findViewById(R.id.imgSelectGradient);
            this.selectCard = (CardView) itemView.findViewById(R.id.laySelectGradient);
            this.selectRightImage = (ImageView) itemView.findViewById(R.id.imgSelectRight);
            this.proLabel = itemView.findViewById(R.id.proLabel);
        }
    }

    private static class MoreViewHolder extends RecyclerView.ViewHolder {
        CardView moreCard;

        public MoreViewHolder(View view) {
            super(view);
            this.moreCard = (CardView) view.findViewById(R.id.cardSelectMore);
        }
    }

}
