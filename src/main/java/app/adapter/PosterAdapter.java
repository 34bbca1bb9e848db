/*
 * Binds a short row of poster thumbnails, with a "see more" tile after the first five. Each poster
 * cell is sized from its "w:h" ratio string and loads its thumbnail from the API thumb path with
 * Glide. It shows a lock when the poster is paid and ads are not disabled in preferences. Taps go
 * to the hosting PosterCatActivity: a locked poster opens the pro feature, and an unlocked one
 * asks for permissions. The see-more tile calls the supplied listener instead. The layout is
 * chosen from the isPager and compact flags.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.editor.PosterCatActivity;
import com.selrevia.postermaker.model.MyCardView;
import com.selrevia.postermaker.model.Poster;
import com.selrevia.postermaker.utils.PreferenceClass;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import listener.OnItemClickListener;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import db.ApiConstants;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterItemViewHolder> {
    Context context;
    int categoryId;
    private ArrayList<Poster> posters;
    private boolean compact;
    private boolean isPager;
    public PreferenceClass preferences;
    OnItemClickListener clickListener;
    String ratio;

    public PosterAdapter(Context mContext, int category, boolean compact, boolean isPager, ArrayList<Poster> posters, String ratio, OnItemClickListener onItemClickListener) {
        this.compact = compact;
        this.posters = posters;
        this.isPager = isPager;
        context = mContext;
        categoryId = category;
        this.ratio = ratio;
        preferences = new PreferenceClass(mContext);
        clickListener = onItemClickListener;
    }

    /**
     * The view is ignored, and a null listener makes the tap do nothing.
     */
    private void onMoreClicked(int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    /**
     * Decides by the lock icon's current visibility, so it follows whatever onBindViewHolder last
     * set for this holder. The context must be a PosterCatActivity or the cast throws.
     */
    private void onPosterClick(PosterItemViewHolder holder, int position, View view) {
        PosterCatActivity posterCatActivity = (PosterCatActivity) context;
        if (holder.lockImage.getVisibility() == View.VISIBLE) {
            posterCatActivity.openProFeature(posters.get(position).getId());
        } else {
            posterCatActivity.ensurePermissions(posters.get(position).getId());
        }
    }

    @Override
    public void onBindViewHolder(PosterItemViewHolder holder, int position) {
        // Positions 0 to 4 are posters and any later position is a square see-more tile.
        // SnapAdapter passes at most six posters, so there the sixth slot becomes the tile.
        if (position > 4) {
            // A ratio of 1 with both sides 1 gives a square cell.
            holder.itemContainer.setViewSize(1.0f, 1.0f, 1.0f);
            holder.lockImage.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the image's space in the cell.
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.seeMoreLayout.setVisibility(View.VISIBLE);
            holder.seeMoreLayout.setOnClickListener(view -> onMoreClicked(position, view));

        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.seeMoreLayout.setVisibility(View.GONE);
            // A ratio of "4:5" gives 4/5 = 0.8 plus the parts 4 and 5. A string without a colon
            // throws ArrayIndexOutOfBoundsException, and a non-number throws
            // NumberFormatException.
            String ratioArray[] = posters.get(position).getRatio().split(":");
            holder.itemContainer.setViewSize(Float.parseFloat(ratioArray[0]) / Float.parseFloat(ratioArray[1]), Float.parseFloat(ratioArray[0]), Float.parseFloat(ratioArray[1]));
            // Paid posters show the lock only while the "isAdsDisabled" preference is false, which
            // is its default. Once it is true, no poster is locked.
            if (!preferences.getBoolean("isAdsDisabled", false) && posters.get(position).getPaid() == 1) {
                holder.lockImage.setVisibility(View.VISIBLE);
            } else {
                holder.lockImage.setVisibility(View.GONE);
            }
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.HIGH);
            // Writes the poster id into the rating text view.
            holder.ratingText.setText(""+ posters.get(position).getId ());
            // A low-resolution pass at a tenth of the size shows first, then the full image
            // cross-fades in. Both callbacks return false, so Glide still sets the image or error
            // drawable itself. The progress bar is hidden only when a resource is ready.
            Glide.with(context)
                    .load(ApiConstants.BASE_URL + "thumb/" + posters.get(position).getPostThumb())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .thumbnail(.1f)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            holder.progressBar.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .into(holder.imageView);
            // Passes the holder so onPosterClick can read the lock visibility set above.
            holder.imageView.setOnClickListener(v -> onPosterClick(holder, position, v));

        }
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public PosterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // isPager takes precedence over compact. Otherwise compact selects R.layout.adapter and
        // non-compact selects R.layout.adapter_vertical.
        if (isPager) {
            return new PosterItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_pager, parent, false));
        } else {
            return compact ? new PosterItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter, parent, false)) : new PosterItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_vertical, parent, false));
        }

    }

    @Override
    public int getItemCount() {
        return posters.size();
    }

    public class PosterItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MyCardView itemContainer;
        public ImageView imageView;
        public TextView nameText;
        public TextView ratingText;
        public RelativeLayout seeMoreLayout;
        ImageView lockImage;
        public ProgressBar progressBar;

        public PosterItemViewHolder(View view) {
            super(view);
            // The holder's own onClick does nothing. The working handlers are set on imageView and
            // seeMoreLayout during binding.
            view.setOnClickListener(this);
            itemContainer = view.findViewById(R.id.itemContainer);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            lockImage = view.findViewById(R.id.iv_lock);
            nameText = (TextView) view.findViewById(R.id.nameTextView);
            ratingText = (TextView) view.findViewById(R.id.ratingTextView);
            progressBar = view.findViewById(R.id.progressBar1);
            seeMoreLayout = view.findViewById(R.id.rl_see_more);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
