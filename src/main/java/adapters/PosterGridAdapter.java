/*
 * Backs a grid of saved poster image files held in a fixed array. getView reuses or inflates a
 * thumbnail cell, sets its height from itemWidth and loads the file with Glide. It then wires the
 * delete icon to pass the listener a fresh list of all the files, the tapped position, that file's
 * absolute path and the context.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selrevia.postermaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of saved poster files, each shown itemWidth pixels high. The delete icon of an item reports
 * the files, the item's position, its path and the context to the action listener.
 */
public class PosterGridAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onItemAction(ArrayList<File> files, Integer position, String path, Context context);
    }

    private final Context context;
    private final File[] files;
    private final int itemWidth;
    private OnItemActionListener actionListener;

    public PosterGridAdapter(Context context, File[] files, int itemWidth) {
        this.context = context;
        this.files = files;
        this.itemWidth = itemWidth;
    }

    public void setOnItemActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public Object getItem(int position) {
        return files[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell arrives as convertView, so only a null one needs inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_itemthumb, parent, false);
        }
        ImageView thumbnail = convertView.findViewById(R.id.image);
        // The height is set on every bind, recycled cells included, and it takes the width value
        // the caller passed.
        thumbnail.getLayoutParams().height = itemWidth;
        Glide.with(context).load(files[position]).into(thumbnail);
        convertView.findViewById(R.id.imgDeletePoster).setOnClickListener(view -> {
            if (actionListener != null) {
                // The ArrayList copies the array, so the listener can change that list without
                // affecting this adapter, and getCount keeps the old length.
                actionListener.onItemAction(new ArrayList<>(Arrays.asList(files)), position, files[position].getAbsolutePath(), context);
            }
        });
        return convertView;
    }
}
