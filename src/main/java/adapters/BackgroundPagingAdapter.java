/*
 * Shows background images in a paged list in which a null entry in the shared backgrounds list
 * stands for a "loading" row at the end. The caller adds that row with postLoadingItem while more
 * pages are fetched and removes it with removeLoadingItem before appending new data. Image rows
 * load a 200×200 Glide thumbnail and lock some positions unless the "isAdsDisabled" preference is
 * set. A tap passes the image URL and the lock icon's visibility to the hosting BGImageActivity.
 */
package adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.IntCacheKey;
import com.selrevia.postermaker.editor.BGImageActivity;
import com.selrevia.postermaker.model.Background;
import com.selrevia.postermaker.utils.PreferenceClass;

import db.ApiConstants;
import db.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class BackgroundPagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These two constants are the view types: getItemViewType picks between them and
     * onCreateViewHolder switches on them.
     */
    public final int itemType = 0, loadingType = 1;
    ArrayList<Background> backgrounds;
    private PreferenceClass prefs;
    private ResultCallback<ArrayList<String>, Integer, String, Activity, String> callback;
    Activity activity;

    public BackgroundPagingAdapter(Activity activity, ArrayList<Background> backgroundArrayList) {
        this.activity = activity;
        prefs = new PreferenceClass(activity);
        this.backgrounds = backgroundArrayList;
    }

    public void updateData(List<Background> items) {
        notifyDataSetChanged();
    }

    public void postLoadingItem() {
        // The insertion runs as a later message on the current thread's looper, not inline, so the
        // list and its notification change after the caller's current work finishes.
        new Handler().post(() -> addLoadingItem());
    }

    // a null entry is shown as the loading row
    private void addLoadingItem() {
        backgrounds.add(null);
        notifyItemInserted(backgrounds.size() - 1);
    }

    public void removeLoadingItem() {
        // The last entry is assumed to be the loading row, and an empty list throws here. After
        // the removal, size() equals the old last index: with 11 entries, index 10 is removed,
        // size becomes 10, and item 10 is reported removed.
        backgrounds.remove(backgrounds.size() - 1);
        notifyItemRemoved(backgrounds.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but the other methods still index into it directly.
        return backgrounds == null ? 0 : backgrounds.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so it changes whenever items before it are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return backgrounds.get(position) == null ? loadingType : itemType;
    }

    public void setCallback(ResultCallback<ArrayList<String>, Integer, String, Activity, String> callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Loading rows bind nothing; their progress layout is shown as inflated.
        if (getItemViewType(position) == itemType) {
            final ImageHolder holder = (ImageHolder) viewHolder;
            holder.downloadProgress.setVisibility(View.GONE);

            if (prefs.getBoolean("isAdsDisabled", false)) {
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                // Without the preference, positions 0–9 are open, and from 10 on even positions
                // are locked. For example, 10 is locked, 11 is open and 12 is locked.
                holder.lockIcon.setVisibility(position > 9 ? (position % 2 == 0 ? View.VISIBLE : View.GONE) : View.GONE);
            }

            String imageUrl = ApiConstants.imageBaseUrl + backgrounds.get(position).getImage();
            String tempUrl = ApiConstants.baseUrl;
            String medium = backgrounds.get(position).getMedium();

            holder.downloadLayout.setVisibility(View.GONE);
            // The cache signature from ApiConstants is part of the disk-cache key, so changing it
            // makes Glide fetch images again instead of reusing cached copies.
            RequestOptions profileOptions1 = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new IntCacheKey(ApiConstants.getCacheSignature()))
                    .dontAnimate()
                    .override(200, 200)
                    .fitCenter()

                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image);
            Glide.with(activity)
                    .load(imageUrl)
                    .thumbnail(0.1f)
                    .apply(profileOptions1)
                    .into(holder.thumbnail);

            holder.container.setOnClickListener(view -> {
                openBackground(imageUrl, holder, view);
            });
        }
    }


    /**
     * Only a NullPointerException is caught. A host that is not a BGImageActivity still throws
     * ClassCastException.
     */
    private void openBackground(String imageUrl, ImageHolder holder, View view) {
        try {
            ((BGImageActivity) activity).onSourceSelected(imageUrl, holder.lockIcon.getVisibility());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        // Any type other than itemType, meaning loadingType, gets the progress row.
        if (type == itemType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.background_image_listrow, viewGroup, false);
            return new ImageHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_view, viewGroup, false);
            return new ProgressHolder(view);
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView lockIcon;
        RelativeLayout downloadLayout;
        ConstraintLayout container;

        ProgressBar downloadProgress;

        public ImageHolder(View itemView) {
            super(itemView);
            downloadLayout = itemView.findViewById(R.id.imgDownload);
            thumbnail = itemView.findViewById(R.id.thumbnail_image);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            container = itemView.findViewById(R.id.main);
            downloadProgress = itemView.findViewById(R.id.downloadProgress);


        }
    }

    /**
     * Holds the progress_view row for a null entry and has no fields, since nothing is bound into
     * it.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View view) {
            super(view);
        }
    }
}
