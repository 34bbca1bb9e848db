/*
 * Backs a paged poster grid. The caller appends a null loading row with addLoadingView, takes it
 * off with removeLoadingView and appends a page with addItems. Poster rows reuse
 * PosterListAdapter's card holder and load the thumbnail from BASE_URL plus "thumb/". Taps are
 * cast to PosterCatActivity, so the activity passed in must be one. The lock is decided at bind
 * time from the isAdsDisabled preference and the poster's paid flag.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.editor.PosterCatActivity;
import com.selrevia.postermaker.model.Poster;
import com.selrevia.postermaker.utils.PreferenceClass;

import java.util.ArrayList;

import db.ApiConstants;

/**
 * Grid of all posters of one category: a null entry is a loading row, anything else a Poster.
 * A tap opens the poster, or the plans when it is locked.
 */
public class PosterAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<Object> items;
    private final Activity activity;
    private final PreferenceClass preferences;

    public PosterAdapter2(ArrayList<Object> items, String ratio, Activity activity, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        preferences = new PreferenceClass(activity);
    }

    public void addLoadingView() {
        items.add(null);
        // Notifies only the new last slot; for example, 10 posters become 11 items and position 10
        // is inserted.
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoadingView() {
        // Removes whatever is last, so the loading null has to still be the final entry. For
        // example, with 11 items index 10 goes, and size() then returns 10, which is the removed
        // position.
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    public void addItems(ArrayList<Object> newItems) {
        items.addAll(newItems);
        // Refreshes everything; if the loading null is still last, the new posters land after it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new PosterListAdapter.PosterCardViewHolder(inflater.inflate(R.layout.item_more_poster, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progress_view, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Loading rows have nothing to bind.
        if (getItemViewType(position) != 1) {
            return;
        }
        PosterListAdapter.PosterCardViewHolder holder = (PosterListAdapter.PosterCardViewHolder) viewHolder;
        Poster poster = (Poster) items.get(position);
        // The rating text view shows the poster's id here.
        holder.ratingText.setText("" + poster.getId());
        holder.progressBar.setVisibility(View.GONE);
        Glide.with(activity).load(ApiConstants.BASE_URL + "thumb/" + poster.getPostThumb()).into(holder.imageView);
        // Paid posters show the lock unless ads are disabled, as in the category strips.
        boolean locked = !preferences.getBoolean("isAdsDisabled", false) && poster.getPaid() == 1;
        holder.lockImage.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.cardView.setOnClickListener(v -> {
            PosterCatActivity posterCatActivity = (PosterCatActivity) activity;
            // The tap reads the lock icon's visibility, so it follows whatever the last bind set.
            if (holder.lockImage.getVisibility() == View.VISIBLE) {
                // A locked poster goes to the plans screen, and an unlocked one goes through the
                // permission step.
                posterCatActivity.openProFeature(poster.getId());
            } else {
                posterCatActivity.ensurePermissions(poster.getId());
            }
        });
    }
}
