/*
 * Lists DesignRecord items in a grid through ArrayAdapter, reusing row views through a ThumbHolder
 * stored as the view's tag. In "MY_TEMP" mode a thumbnail path containing "thumb" is loaded as a
 * file, and one containing "raw" is read as a serialized ImageData whose data field Glide loads.
 * Tapping the card hands the record to the ItemSelectionListener. The delete button opens a
 * confirm dialog that removes the database row first, and only on success deletes the thumbnail
 * file and drops the item from the grid.
 */
package adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import app.calnodex.DesignRecord;
import app.calnodex.ImageData;
import app.calnodex.PosterDatabase;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrevia.postermaker.R;

import db.ItemSelectionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * Grid of DesignRecord items. In mode "MY_TEMP", thumbnails come from saved files and can be
 * deleted. In any other mode, getThumbUri() is read as a drawable resource name.
 */
public class DesignTemplateAdapter extends ArrayAdapter<DesignRecord> {

    Context context;
    String mode;
    int layoutRes;
    private ItemSelectionListener<DesignRecord> selectionListener;


    public DesignTemplateAdapter(Context context, List<DesignRecord> files, String mode, int layoutRes, ItemSelectionListener<DesignRecord> selectionListener) {
        super(context, 0, files);
        this.context = context;
        this.mode = mode;
        this.layoutRes = layoutRes;

        this.selectionListener = selectionListener;
    }

    /**
     * Tries three ways in turn: File.delete, then delete on the canonical path, then the app's
     * private file with the same name. Each retry runs only while the file still exists, and the
     * result is that of the last attempt.
     */
    private boolean deleteUriFile(Uri picUri) {
        boolean result = false;
        try {
            File fdelete = new File(picUri.getPath());
            result = fdelete.delete();
            if (fdelete.exists()) {
                try {
                    result = fdelete.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fdelete.exists()) {
                    result = context.getApplicationContext().deleteFile(fdelete.getName());
                }
            }
            // Sends a media-scan broadcast for the deleted path through the FileProvider authority
            // "<package>.provider". If building that URI throws, the exception is logged and the
            // delete result gathered so far is still returned.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", fdelete)));
        } catch (Exception e) {
            Log.e("DesignTemplateAdapter", "deleteFile: " + e);
        }
        return result;
    }

    private ImageData readDesignFile(String str) {
        // Reads one object with Java serialization and casts it to ImageData. Any read or class
        // failure returns null.
        try (ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(new File(str)))) {
            ImageData imageData = (ImageData) objectInputStream.readObject();
            return imageData;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so it closes only through one of
     * its two buttons.
     */
    private void showDeleteDialog(DesignRecord data) {

        final Dialog dialog = new Dialog(context,R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.delete_popup);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.txtTitle);
        TextView description = dialog.findViewById(R.id.txtDescription);
        Button deleteNo = dialog.findViewById(R.id.btnCancel);
        Button deleteYes = dialog.findViewById(R.id.btnDelete);
        deleteYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosterDatabase database = PosterDatabase.getInstance(context);
                // The database row goes first. If it is not deleted, the file and the list entry
                // are kept, a toast is shown and the dialog stays open.
                boolean delstatus = database.deleteTemplate(data.getTemplateId());
                database.close();
                if (delstatus) {
                    // The stored URI's path is deleted through deleteUriFile. Its result is not
                    // checked, so the item leaves the grid even if the file remains.
                    deleteUriFile(Uri.parse(data.getThumbUri()));
                    remove(data);
                    notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
        deleteNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ThumbHolder holder;
        // The first use of a row inflates it and stores the holder as the tag. Later reuses fetch
        // the holder back and skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_itemthumb, null);
            holder = new ThumbHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ThumbHolder) convertView.getTag();
        }


        DesignRecord design = getItem(position);

        if (mode.equals("MY_TEMP")) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            try {
                // "thumb" is tested before "raw", so a path containing both is loaded as a plain
                // file.
                if (design.getThumbUri().contains("thumb")) {
                    Glide.with(context)
                            .load(new File(design.getThumbUri()).getAbsoluteFile())
                            .thumbnail(0.1f)
                            .apply(new RequestOptions()
                                    .dontAnimate()
                                    .placeholder(R.drawable.no_image)
                                    .error(R.drawable.no_image))

                            .into(holder.thumbnail);
                } else if (design.getThumbUri().contains("raw")) {

                    Glide.with(context)

                            .load(readDesignFile(Uri.parse(design.getThumbUri()).getPath()).data)
                            .thumbnail(0.1f)
                            .apply(new RequestOptions()
                                    .dontAnimate()
                                    .placeholder(R.drawable.no_image)
                                    .error(R.drawable.no_image))

                            .into(holder.thumbnail);
                }
            } catch (NullPointerException e) {

                e.printStackTrace();

                holder.thumbnail.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), com.selrevia.postermaker.R.drawable.no_image));
            }
        } else {

            Glide.with(context)
                    .load(context.getResources().getIdentifier(design.getThumbUri(), "drawable", context.getPackageName()))
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .placeholder(R.drawable.no_image)
                            .error(R.drawable.no_image))

                    .into(holder.thumbnail);
        }
        // The delete listener is attached in every mode, but this method makes the button visible
        // only in MY_TEMP.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(design);
            }
        });
        // Selection is taken from taps on the card, not the whole row, and does nothing while no
        // listener was given.
        holder.headerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    Log.e("click","=-===");
                    selectionListener.onItemSelected(design);
                }
            }
        });
        return convertView;

    }

    class ThumbHolder {

        ImageView thumbnail, deleteButton;
        CardView headerCard;

        public ThumbHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.image);
            deleteButton = (ImageView) view.findViewById(R.id.imgDeletePoster);
            headerCard = (CardView) view.findViewById(R.id.header);
        }
    }
}
