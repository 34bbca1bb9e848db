/*
 * Builds a three-column grid from the arguments that newInstance stores, so the fragment has to be
 * created through newInstance for requireArguments to find stickers and sticker_color.
 * isAdsDisabled is read once per view creation, and locking then depends only on the position's
 * parity. A locked tap passes the remote image URL to StickerActivity. A free tap first fetches
 * the full image as a Bitmap, saves it in the sticker download folder and passes that local path.
 * The host activity must be a StickerActivity.
 */
package app.poster.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.editor.StickerActivity;
import com.selrevia.postermaker.pojoClass.BackgroundImage;
import com.selrevia.postermaker.utils.Configure;
import com.selrevia.postermaker.utils.PreferenceClass;

import java.io.File;
import java.util.ArrayList;

import db.ApiConstants;

/**
 * The stickers of one category in a grid. Unless ads are disabled, every second sticker is locked;
 * a tap hands the sticker to StickerActivity as type 8 (free, as a downloaded file) or 0 (locked).
 */
public class StickerListFragment extends Fragment {

    public static StickerListFragment newInstance(ArrayList<BackgroundImage> stickers, String stickerColor) {
        Bundle args = new Bundle();
        // Fragment arguments are kept when the fragment is recreated, so the stickers and the
        // colour survive it.
        args.putParcelableArrayList("stickers", stickers);
        args.putString("sticker_color", stickerColor);
        StickerListFragment fragment = new StickerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<BackgroundImage> stickers = requireArguments().getParcelableArrayList("stickers");
        String stickerColor = requireArguments().getString("sticker_color");
        // Read once, so the locks update only when the view is created again.
        boolean adsDisabled = new PreferenceClass(requireContext()).getBoolean("isAdsDisabled", false);
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_sticker_list, container, false);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.background_image_listrow, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                BackgroundImage sticker = stickers.get(position);
                // Odd positions are locked: 1, 3 and 5 show the lock while 0, 2 and 4 are free;
                // with ads disabled, none are locked.
                boolean locked = !adsDisabled && position % 2 == 1;
                holder.itemView.findViewById(R.id.iv_lock).setVisibility(locked ? View.VISIBLE : View.GONE);
                Glide.with(holder.itemView).load(ApiConstants.STICKER_URL + sticker.getThumb_url())
                        .into((ImageView) holder.itemView.findViewById(R.id.thumbnail_image));
                // The full image URL, as opposed to the thumb URL used for the grid cell.
                String url = ApiConstants.STICKER_URL + sticker.getImage_url();
                holder.itemView.setOnClickListener(view -> {
                    if (locked) {
                        ((StickerActivity) requireActivity()).onStickerSelected(stickers, url, stickerColor, 0);
                        return;
                    }
                    // The editor reads the sticker as a file, so it is downloaded into the sticker folder first.
                    Glide.with(view).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // The file is named by the sticker's image_url relative to the
                            // download folder, so the same sticker maps to the same file each
                            // time.
                            String path = new File(Configure.GetStickerDirDownload(view.getContext()), sticker.getImage_url()).getPath();
                            // Saved before onStickerSelected is called, and the path is then
                            // handed over with type 8.
                            ApiConstants.saveBitmap(view.getContext(), bitmap, path);
                            ((StickerActivity) requireActivity()).onStickerSelected(stickers, path, stickerColor, 8);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                });
            }

            @Override
            public int getItemCount() {
                return stickers.size();
            }
        });
        return grid;
    }
}
