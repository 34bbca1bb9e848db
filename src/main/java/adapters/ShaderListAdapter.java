/*
 * Lists shader textures stored in the app's assets under shader/ so one can be picked, with the
 * chosen one marked as selected. A static card stands for no shader. Each non-null entry is a file
 * name that Glide loads from the asset path. Picking one records it as selected, reports its name
 * to the OnShaderSelectedListener, and rebinds the old and new rows. The static card reports a
 * null shader instead.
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

public class ShaderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    OnShaderSelectedListener listener;
    /**
     * File names under assets/shader; null entries stand for the static card.
     */
    public List<String> shaders;
    public RecyclerView recyclerView;
    private int selectedPosition = -1;

    public interface OnShaderSelectedListener {
        void onShaderSelected(int i, String shader);
    }

    public ShaderListAdapter(List<String> stringList) {
        this.shaders = stringList;
    }

    public void setListener(OnShaderSelectedListener listener2) {
        this.listener = listener2;
    }

    @Override
    public int getItemCount() {
        return this.shaders.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives type 1, the static card that stands for no shader.
        return this.shaders.get(position) == null ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        this.recyclerView = recyclerView2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        if (holder instanceof ShaderViewHolder) {
            ShaderViewHolder shaderViewHolder = (ShaderViewHolder) holder;
            String path="file:///android_asset/shader/"+shaders.get(position);
            Glide.with(shaderViewHolder.gradientImage.getContext()).load(path).thumbnail(0.5f).into(shaderViewHolder.gradientImage);
            // The check mark and the border follow selectedPosition, so only a rebind moves them.
            shaderViewHolder.selectRightImage.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
            shaderViewHolder.selectCard.setBackgroundResource(this.selectedPosition == position ? R.drawable.select_bkg_pattern_border : R.drawable.select_bkg_pattern_border_white);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int previousSelectedPosition = ShaderListAdapter.this.selectedPosition;
                    ShaderListAdapter.this.selectedPosition = position;
                    // The listener is called without a null check, so setListener must run before
                    // the list can be clicked.
                    ShaderListAdapter.this.listener.onShaderSelected(position, ShaderListAdapter.this.shaders.get(position));
                    // Clears the mark on the previous row; on the first pick this position is -1.
                    ShaderListAdapter.this.notifyItemChanged(previousSelectedPosition);
                    ShaderListAdapter.this.notifyItemChanged(position);
                }
            });
        } else if (holder instanceof MoreViewHolder) {
            // Reports null as the shader but leaves selectedPosition unchanged, so the last picked
            // shader stays marked.
            holder.itemView.setOnClickListener(v -> ShaderListAdapter.this.listener.onShaderSelected(position, null));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the pattern_card layout, also used by PatternListAdapter; any other type
        // gets the static card.
        if (viewType == 0) {
            return new ShaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pattern_card, parent, false));
        }
        return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.patter_view_static_item, parent, false));
    }

    public static class ShaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView gradientImage;
        public CardView selectCard;
        public ImageView selectGradientImage;
        public ImageView selectRightImage;
        public ImageView proLabel;
        public ShaderViewHolder(View itemView) {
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
