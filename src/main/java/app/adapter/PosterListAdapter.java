/*
 * Shows a mixed list where each entry is a PosterData, the string "Ads", or null. getItemViewType
 * maps these to a poster card, a native ad slot and a loading spinner, and onCreateViewHolder and
 * onBindViewHolder switch on the same three codes. Paging uses addLoadingItem to append a null
 * spinner at the end, removeLoadingItem to drop it, and refresh to append the next page. Poster
 * taps reach TemplateActionActivity when that is the host; with any other activity they do
 * nothing.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.NativeAdManager;
import com.selrevia.postermaker.editor.TemplateActionActivity;
import com.selrevia.postermaker.model.PosterData;
import com.selrevia.postermaker.utils.PreferenceClass;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import db.ApiConstants;

public class PosterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String tag = this.getClass().getSimpleName();
    private Activity activity;
    /**
     * Holds PosterData entries, "Ads" markers and null loading markers. The list is the caller's
     * own object, so refresh also grows the caller's list.
     */
    private ArrayList<Object> items;
    private PreferenceClass preferences;
    RecyclerView recyclerView;
    String ratio;

    public PosterListAdapter(ArrayList<Object> items, String ratio, Activity activity, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        this.ratio = ratio;
        preferences = new PreferenceClass(activity);
        this.recyclerView = recyclerView;
    }

    /**
     * Appends rather than replaces: 20 items plus a page of 10 gives 30. A loading marker still
     * present would stay in the middle, so remove it first.
     */
    public void refresh(List<Object> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The lock visibility set during binding picks the route, and posterData is the item bound
     * into this holder.
     */
    private void onPosterClick(PosterCardViewHolder holder, PosterData posterData, View view) {
        if(activity instanceof TemplateActionActivity){
            TemplateActionActivity actionActivity = (TemplateActionActivity) activity;
            if (holder.lockImage.getVisibility() == View.VISIBLE){
                actionActivity.onItemSelected(posterData.getId());
            }else {
                actionActivity.requestStoragePermission(posterData.getId());
            }

        }

    }

    public void addLoadingItem() {
        // The Handler binds to the calling thread's looper, so the null is appended only when that
        // looper runs the post. A removeLoadingItem call before then would remove the last real
        // entry instead.
        new Handler().post(new Runnable() {
            public void run() {
                PosterListAdapter.this.items.add(null);
                PosterListAdapter adapter = PosterListAdapter.this;
                adapter.notifyItemInserted(adapter.items.size() - 1);
            }
        });
    }

    public void removeLoadingItem() {
        // Expects the last entry to be the loading marker; on an empty list remove(-1) throws.
        // After removal, items.size() equals the removed index: 11 entries with the marker at 10
        // leave a size of 10.
        int position = items.size() - 1;
        items.remove(position);
        notifyItemRemoved(items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the slot and not the poster.
        return position;
    }


    @Override
    public int getItemViewType(int position) { /* Rt 0:- Loading View ie "Progress", 1:- Data Type, 2:- Ad Type */
        // Null is checked first so equals is never called on null. Any other non-"Ads" value is
        // treated as a poster and cast to PosterData when bound.
        return (items.get(position) == null) ? 0 : (items.get(position).equals("Ads")) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for codes other than 0, 1 or 2, which getItemViewType does not return.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.progress_view, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_more_poster, parent, false);
            viewHolder = new PosterCardViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.framelayout, parent, false);
            viewHolder = new AdViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {

            PosterCardViewHolder holder = (PosterCardViewHolder) viewHolder;
            PosterData posterData = (PosterData) items.get(position);
            // fitCenter shows the whole thumbnail inside the view without cropping.
            RequestOptions requestOptions = new RequestOptions()
                    .fitCenter()
                    .priority(Priority.HIGH);

            holder.ratingText.setText(""+ posterData.getId ());
            // The tenth-size pass shows first. The progress bar hides only when a resource is
            // ready, and returning false lets Glide set the image itself.
            Glide.with(activity)
                    .load(ApiConstants.BASE_URL + "thumb/" + posterData.getPostThumb())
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
            // With ads enabled, positions from 10 up that are multiples of 3 get a lock: 12 and 15
            // do, while 13 and 9 do not. The lock depends on the slot, not on the poster.
            if (!preferences.getBoolean("isAdsDisabled",false) && position > 9){
                if (position % 3 == 0){
                    holder.lockImage.setVisibility(View.VISIBLE);
                }else {
                    holder.lockImage.setVisibility(View.GONE);
                }
            }else {
                holder.lockImage.setVisibility(View.GONE);
            }
            holder.cardView.setOnClickListener(v -> onPosterClick(holder, posterData, v));
        } else if (viewType == 2) {
            // A new manager loads a fresh native ad into the frame each time the slot is bound,
            // with the loading view passed along.
            NativeAdManager nativeAdManager1 = new NativeAdManager();
            AdViewHolder holder1 = (AdViewHolder) viewHolder;
            nativeAdManager1.loadNativeAd(activity, holder1.getFrameLayout(), holder1.getLoadingView(), false);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Static, unlike the other holders, so it keeps no reference to the adapter instance.
     */
    public static class PosterCardViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, rateUsImage, lockImage;
        TextView ratingText;
        CardView cardView;
        ProgressBar progressBar;

        public PosterCardViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_image);
            rateUsImage = v.findViewById(R.id.iv_rate_us);
            lockImage = v.findViewById(R.id.iv_lock);
            ratingText = v.findViewById(R.id.ratingTextView);
            cardView = v.findViewById(R.id.cv_image);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout frameLayout;
        private RelativeLayout loadingView;

        AdViewHolder(View view) {
            super(view);
            frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
            loadingView = (RelativeLayout) view.findViewById(R.id.loading_view);
        }

        public FrameLayout getFrameLayout() {
            return frameLayout;
        }

        public RelativeLayout getLoadingView() {
            return loadingView;
        }
    }
}
