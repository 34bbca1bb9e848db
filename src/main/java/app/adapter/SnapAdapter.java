/*
 * Builds a feed of category rows, with "Ads" entries as native ad slots and null entries as
 * progress rows. Each category row is a Snap1 whose first six posters go into a horizontal
 * RecyclerView driven by a new PosterAdapter. That adapter's layout choice follows the snap's
 * gravity. Both the row's see-more text and the PosterAdapter's see-more tile call
 * showCategoryFragment on the hosting PosterCatActivity. They pass the full poster list, not just
 * the six shown.
 */
package app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.NativeAdManager;
import com.selrevia.postermaker.editor.PosterCatActivity;
import com.selrevia.postermaker.model.Poster;
import com.selrevia.postermaker.pojoClass.Snap1;

import listener.OnItemClickListener;

import java.util.ArrayList;

public class SnapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Object> items;
    Activity activity;


    public SnapAdapter(Activity activity, ArrayList<Object> items) {
        this.items = items;
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) { /* Rt 0:- Loading View ie "Progress", 1:- Data Type, 2:- Ad Type */
        // Uses the same codes as PosterListAdapter: null is 0, "Ads" is 2, and anything else is a
        // Snap1 row.
        return (items.get(position) == null) ? 0 : (items.get(position).equals("Ads")) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any code other than 1 or 2 gets the progress row. Code 2 gets SnapLoadingViewHolder,
        // which wraps the ad frame and its loading view.
        if (viewType != 1) {
            if (viewType != 2) {
                View view = inflater.inflate(R.layout.progress_view, parent, false);
                viewHolder = new SnapProgressViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.framelayout, parent, false);
                viewHolder = new SnapLoadingViewHolder(view);
            }
        } else {
            View view = inflater.inflate(R.layout.adapter_snap, parent, false);
            viewHolder = new SnapViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Stops ancestors from intercepting the gesture that starts on the view. It returns false so
     * the view still handles the event itself.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        // Progress rows need no binding, and ad rows load a fresh native ad on each bind.
        if (viewType != 1) {
            if (viewType == 2) {
                NativeAdManager nativeAdManager1 = new NativeAdManager();
                SnapLoadingViewHolder holder1 = (SnapLoadingViewHolder) viewHolder;
                nativeAdManager1.loadNativeAd(activity, holder1.getFrameLayout(), holder1.getLoadingView(), false);
            }
        } else {
            SnapViewHolder holder = (SnapViewHolder) viewHolder;
            Snap1 snap = (Snap1) items.get(position);
            // A category with no posters collapses its row.
            if (snap.getPosterThumbFulls().size() == 0) {
                holder.itemLayout.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setVisibility(View.VISIBLE);
            }
            holder.snapText.setText(snap.getText ().toUpperCase ());
            // Clears any fling listener the recycled inner list carried from a previous bind. Each
            // bind also installs a new layout manager and adapter.
            holder.recyclerView.setOnFlingListener(null);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            ArrayList<Poster> temp = new ArrayList<>();
            // A category with 9 posters shows its first 6. One with 4 shows all 4, passing the
            // snap's own list.
            if (snap.getPosterThumbFulls().size() >= 6) {
                for (int i = 0; i < 6; i++) {
                    temp.add(snap.getPosterThumbFulls().get(i));
                }
            } else {
                temp = snap.getPosterThumbFulls();
            }
            // compact is true for START, END and CENTER_HORIZONTAL, and isPager is true only for
            // CENTER. Any other gravity gives PosterAdapter's vertical layout. With six posters,
            // index 5 becomes PosterAdapter's see-more tile, and tapping it lands in this
            // listener.
            PosterAdapter posterAdapter = new PosterAdapter(activity, snap.getCat_id(), snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END || snap.getGravity() == Gravity.CENTER_HORIZONTAL, snap.getGravity() == Gravity.CENTER, temp, snap.getRatio(), new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    PosterCatActivity posterCatActivity = (PosterCatActivity) activity;
                    // The inner position is ignored. The full list, category id, title and ratio
                    // are passed instead.
                    posterCatActivity.showCategoryFragment(snap.getPosterThumbFulls(), snap.getCat_id(), snap.getText(), snap.getRatio());
                }
            });

            holder.recyclerView.setAdapter(posterAdapter);
            holder.seeMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PosterCatActivity posterCatActivity = (PosterCatActivity) activity;
                    posterCatActivity.showCategoryFragment(snap.getPosterThumbFulls(), snap.getCat_id(), snap.getText(), snap.getRatio());
                }
            });
        }
    }

    public class SnapViewHolder extends RecyclerView.ViewHolder {
        public TextView snapText;
        public TextView seeMoreText;
        public RecyclerView recyclerView;
        LinearLayout itemLayout;

        SnapViewHolder(View view) {
            super(view);
            snapText = (TextView) view.findViewById(R.id.snapTextView);
            seeMoreText = (TextView) view.findViewById(R.id.seeMoreTextView);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            itemLayout = view.findViewById(R.id.ll_item);
        }
    }

    public class SnapProgressViewHolder extends RecyclerView.ViewHolder {
        public SnapProgressViewHolder(View view) {
            super(view);
        }
    }

    public class SnapLoadingViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout frameLayout;
        private RelativeLayout loadingView;

        SnapLoadingViewHolder(View view) {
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
