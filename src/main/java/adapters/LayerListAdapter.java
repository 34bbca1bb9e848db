/*
 * Builds a draggable layer list for the editor, one row per layer view, each held as a pair of an
 * id and the view. Binding renders a preview from the layer itself. An image layer is drawn to a
 * bitmap and cropped to its visible picture. A text layer has its text, typeface and colours
 * copied into a resizing text view, with its background shown behind it. Each row also has a lock
 * icon whose click toggles the layer's lock through applyLock and updates the icon to match.
 * DragItemAdapter does the dragging, using the handle id and flag passed to the constructor.
 */
package adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.view.ResizeTextView;
import com.woxthebox.draglistview.DragItemAdapter;

import colorpicker.ImageStickerView;
import db.ApiConstants;

import java.util.ArrayList;

public class LayerListAdapter extends DragItemAdapter<Pair<Long, View>, LayerListAdapter.LayerViewHolder> {
    Activity activity;
    private boolean dragEnabled;
    private int dragHandleId;
    /**
     * Layout resource inflated for every row.
     */
    private int layoutId;

    public LayerListAdapter(Activity activity1, ArrayList<Pair<Long, View>> viewArrayList, int resource, int dragHandleId2, boolean dragEnableFlag) {
        this.layoutId = resource;
        this.dragHandleId = dragHandleId2;
        this.activity = activity1;
        this.dragEnabled = dragEnableFlag;
        // setItemList stores the list as mItemList, which the id and bind methods read by
        // position.
        setItemList(viewArrayList);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's Long is the id the drag list uses to track a row while it moves.
        return mItemList.get(position).first.longValue();
    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayerViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The layer view is read once here and is used again by the lock click listener below.
        View imageStickerView = mItemList.get(position).second;
        try {
            if ((imageStickerView instanceof ImageStickerView)) {
                // The second child of an image layer is used as its ImageView; if the casts below
                // fail, control falls to the catch.
                View imageView = ((ImageStickerView) imageStickerView).getChildAt(1);
                // createBitmap throws if the view has not been laid out yet (width or height 0).
                // The row then shows no preview.
                Bitmap b = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
                imageView.draw(new Canvas(b));

                float[] f = new float[9];
                Matrix m = ((ImageView)imageView).getImageMatrix();
                // Values at index 0 and 4 of the 3x3 matrix are the x and y scale factors.
                m.getValues(f);

                float scaleWidth = f[0];
                float scaleHeight = f[4];

                Drawable original = ((ImageView) imageView).getDrawable();
                int originW = original.getIntrinsicWidth();
                int originH = original.getIntrinsicHeight();

                int scaledWidth = Math.round(originW * scaleWidth);
                // This is the drawable's size on screen: a 100x50 drawable at scale 2 covers
                // 200x100.
                int scaledHeight = Math.round(originH * scaleHeight);

                // crop the centered area actually covered by the scaled drawable
                int diffW = b.getWidth() - scaledWidth;
                int diffH = b.getHeight() - scaledHeight;

                // Example: a 300x200 view around that 200x100 drawable gives a start of (50, 50),
                // so the crop is the centred 200x100 area. The crop matches the picture when the
                // drawable sits centred in its view.
                int startX = diffW/2;
                int startY = diffH/2;

                Bitmap subBitmap = Bitmap.createBitmap(b,startX,startY, scaledWidth,scaledHeight);
                holder.imageView.setImageBitmap(subBitmap);
                // Carries a horizontal flip of the layer over to the preview.
                holder.imageView.setRotationY(imageView.getRotationY());
                holder.imageView.setTag(mItemList.get(position));
                holder.imageView.setAlpha(1.0F);
                // Clears text left in a recycled row that last showed a text layer.
                holder.textEditor.setText(" ");
            }
            if ((imageStickerView instanceof StickerView)) {
                // The third child of a text layer is its ResizeTextView, which supplies the text,
                // typeface and colours shown in the row.
                holder.textEditor.setText(((ResizeTextView) ((StickerView) imageStickerView).getChildAt(2)).getText());
                holder.textEditor.setTypeface(((ResizeTextView) ((StickerView) imageStickerView).getChildAt(2)).getTypeface());
                holder.textEditor.setTextColor(((ResizeTextView) ((StickerView) imageStickerView).getChildAt(2)).getTextColors());
                holder.textEditor.setGravity(Gravity.CENTER);
                // Lets the row text shrink down to size 10 so it fits the small preview.
                holder.textEditor.setMinTextSize(10.0F);
                // A non-zero background colour takes precedence over any background drawable.
                if (((StickerView) imageStickerView).getTextInfo().getBG_COLOR() != 0) {
                    // A 150x150 square filled with the colour; the ImageView scales it to the row.
                    Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(b);
                    canvas.drawColor(((StickerView) imageStickerView).getTextInfo().getBG_COLOR());
                    holder.imageView.setImageBitmap(b);
                    // BG_ALPHA runs from 0 to 255 and is mapped to view alpha, so 128 gives about
                    // 0.5.
                    holder.imageView.setAlpha(((StickerView) imageStickerView).getTextInfo().getBG_ALPHA() / 255.0F);
                } else if (((StickerView) imageStickerView).getTextInfo().getBG_DRAWABLE().equals("0")) {
                    holder.imageView.setAlpha(1.0F);
                    holder.imageView.setImageResource(R.drawable.trans);
                } else {
                    ImageView imageView2 = holder.imageView;
                    Activity activity1 = this.activity;
                    // Any other value is the file name of a texture in assets/shader/.
                    imageView2.setImageBitmap(ApiConstants.loadBitmap(activity1, ((StickerView) imageStickerView).getTextInfo().getBG_DRAWABLE()));
                    holder.imageView.setAlpha(((StickerView) imageStickerView).getTextInfo().getBG_ALPHA() / 255.0F);
                }
            }
        } catch (Exception e) {
            // Any failure in building the preview is logged and clears the row's preview, so a
            // recycled row shows no other layer's.
            e.printStackTrace();
            holder.imageView.setImageResource(R.drawable.trans);
        }
        // The lock icon is set outside the try, so it is updated even when the preview failed. A
        // locked layer shows ic_unlock and an unlocked one shows ic_lock.
        if ((imageStickerView instanceof ImageStickerView)) {
            if (((ImageStickerView) imageStickerView).locked) {
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
            } else {
                holder.lockIcon.setImageResource(R.drawable.ic_lock);
            }
        }
        if ((imageStickerView instanceof StickerView)) {
            if (((StickerView) imageStickerView).locked) {
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
            } else {
                holder.lockIcon.setImageResource(R.drawable.ic_lock);
            }
        }
        // A new listener is set on every bind, so a recycled row acts on the layer it currently
        // shows.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((imageStickerView instanceof ImageStickerView)) {
                    // Unlocking stores applyLock(false)'s result in locked and sets lockFlag to 1.
                    // Locking does the reverse, with applyLock(true) and lockFlag 0.
                    if (((ImageStickerView) imageStickerView).locked) {
                        ((ImageStickerView) imageStickerView).locked = ((ImageStickerView) imageStickerView).applyLock(false);
                        ((ImageStickerView) imageStickerView).lockFlag = 1;
                        holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    } else {
                        ((ImageStickerView) imageStickerView).locked = ((ImageStickerView) imageStickerView).applyLock(true);
                        ((ImageStickerView) imageStickerView).lockFlag = 0;
                        holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    }
                }
                // Layers that are not StickerView stop here.
                if (!(imageStickerView instanceof StickerView)) {
                    return;
                }
                if (((StickerView) imageStickerView).locked) {
                    ((StickerView) imageStickerView).locked = ((StickerView) imageStickerView).applyLock(false);
                    ((StickerView) imageStickerView).lockFlag = 1;
                    holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    return;
                }
                ((StickerView) imageStickerView).locked = ((StickerView) imageStickerView).applyLock(true);
                ((StickerView) imageStickerView).lockFlag = 0;
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
            }
        });
    }

    class LayerViewHolder extends DragItemAdapter.ViewHolder {
        TextView titleText;
        ImageView imageView;
        ImageView  lockIcon;
        ResizeTextView textEditor;

        LayerViewHolder(View itemView) {
            // Passes the drag handle view id and the drag flag to the drag list's holder.
            super(itemView, LayerListAdapter.this.dragHandleId, LayerListAdapter.this.dragEnabled);
            this.titleText = (TextView) itemView.findViewById(R.id.text);
            this.imageView = (ImageView) itemView.findViewById(R.id.image1);
            this.lockIcon = (ImageView) itemView.findViewById(R.id.img_lock);
            this.textEditor = (ResizeTextView) itemView.findViewById(R.id.auto_fit_edit_text);
        }

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long click.
            return true;
        }
    }
}
