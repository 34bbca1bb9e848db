/*
 * Shows background choices as pager, grid or vertical rows, binding each position from the
 * backgrounds list. Rows 0 to 4 load a remote image with Glide, and rows from 5 on show a "see
 * more" tile that reports the click to the OnItemClickListener. A thumbnail tap is sent back to
 * the hosting BGImageActivity: mode 1 calls uploadImage, and any other mode calls
 * onSourceSelected. Because those calls cast the context, the adapter must be built with a
 * BGImageActivity.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.editor.BGImageActivity;
import com.selrevia.postermaker.model.Background;

import db.ApiConstants;
import db.ResultCallback;

import listeners.OnItemClickListener;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

    private ResultCallback<ArrayList<String>, Integer, String, Activity, String> callback;
    private boolean isGrid;
    private ArrayList<Background> backgrounds;
    private boolean isPager;
    SharedPreferences prefs;
    OnItemClickListener listener;
    Context context;
    int mode;
    private int columnCount;

    /**
     * The list is kept by reference, so changes the caller makes to it show up only after that
     * caller notifies the adapter.
     */
    public BackgroundAdapter(Context context, boolean isGrid, boolean isPager, ArrayList<Background> backgroundArrayList, int mode, int columnCount, OnItemClickListener listener) {
        this.isGrid = isGrid;
        this.backgrounds = backgroundArrayList;
        this.isPager = isPager;
        this.context = context;
        this.mode = mode;
        this.columnCount = columnCount;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        this.listener = listener;
    }

    /**
     * The superclass returns the same type for every position, so all rows share one view type and
     * one layout per adapter.
     */
    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public void setCallback(ResultCallback<ArrayList<String>, Integer, String, Activity, String> callback) {
        this.callback = callback;
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // isPager wins over isGrid, and when both are false the vertical row layout is used.
        if (isPager) {
            return new BackgroundHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_pager, viewGroup, false));
        } else if (isGrid)
            return new BackgroundHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter, viewGroup, false));
        return new BackgroundHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_vertical, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(BackgroundHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Read once here so the "see more" click passes the same Background the row was bound
        // with, even if the click comes later.
        final Background backgroundImage = backgrounds.get(position);
        // items after the fifth show the "see more" tile instead of an image
        if (position > 4) {
            // A recycled holder may have been an image row, so the thumbnail is made INVISIBLE to
            // keep its space while the tile is shown over it.
            holder.lockIcon.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.INVISIBLE);
            holder.seeMoreLayout.setVisibility(View.VISIBLE);
            holder.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(position, backgroundImage);
                }
            });

        } else {
            // The reverse of the tile branch: a holder reused from a "see more" row needs its
            // thumbnail shown again and the tile hidden.
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.seeMoreLayout.setVisibility(View.GONE);

            RequestOptions options = new RequestOptions().priority(Priority.HIGH);
            // The stored image name is appended to ApiConstants.imageBaseUrl, so a name like
            // "a.jpg" loads from that base plus "a.jpg".
            String imageUrl = ApiConstants.imageBaseUrl + backgrounds.get(position).getImage();
            String tempUrl = ApiConstants.baseUrl;
            String medium = backgrounds.get(position).getMedium();


            // Requests a copy at one tenth of the size first so something appears quickly, then
            // loads the full image at HIGH priority.
            Glide.with(context)
                    .load(imageUrl)
                    .thumbnail(0.1f)
                    .apply(options)

                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide still place the image into the target;
                            // the listener only hides the progress spinner.
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // Returning false leaves failure handling to Glide, and the progress
                            // bar stays visible.
                            return false;
                        }
                    })
                    .into(holder.thumbnail);
            holder.lockIcon.setVisibility(View.GONE);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap acts only while the lock icon is not VISIBLE. This branch has just
                    // set it to GONE, so the tap passes unless something later shows the icon.
                    if (holder.lockIcon.getVisibility() != View.VISIBLE) {
                        if (mode == 1) {
                            ((BGImageActivity) context).uploadImage(imageUrl);
                        } else {
                            ((BGImageActivity) context).onSourceSelected(imageUrl, holder.lockIcon.getVisibility());
                        }
                    }
                }
            });
        }
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;
        public TextView ratingText;

        public TextView nameText;

        public ProgressBar progressBar;
        public RelativeLayout seeMoreLayout;
        ImageView lockIcon;


        public BackgroundHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.imageView);
            lockIcon = itemView.findViewById(R.id.iv_lock);

            nameText = itemView.findViewById(R.id.nameTextView);
            ratingText = itemView.findViewById(R.id.ratingTextView);
            progressBar = itemView.findViewById(R.id.progressBar1);
            seeMoreLayout = itemView.findViewById(R.id.rl_see_more);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
