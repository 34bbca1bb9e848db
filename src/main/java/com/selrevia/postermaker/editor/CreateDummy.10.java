/*
 * Rebuilds a saved poster design from stored text and sticker records, stacks them as views in
 * ascending layer order, and captures the finished canvas as a bitmap for sharing or printing.
 * PosterLoadTask clears the visible canvas and starts FileCheckTask for the current template.
 * DbLoadTask reads the template's records from PosterDatabase, rescales them from the on-screen
 * canvas size to designWidth by designHeight, adds them to layerLayout and, half a second later,
 * snapshots captureLayout. ElementRenderTask instead rebuilds editable views on canvasLayout from
 * textInfoList and elementList. Both layer-building tasks key records by ORDER, so when a text and
 * a sticker share an order only the sticker, inserted second, survives.
 */
package com.selrevia.postermaker.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.utils.ElementInfo;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;

import imaging.BitmapUtils;
import app.calnodex.DesignRecord;
import app.calnodex.PosterDatabase;
import util.IdGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import colorpicker.ImageStickerView;

import adapters.ColorListAdapter;
import adapters.FontListAdapter2;
import adapters.PatternListAdapter;

/**
 * The activity is its own listener for the views it builds: ElementRenderTask passes it as the
 * alignment listener of each image sticker and as the operation listener of each text view, and it
 * also receives seek bar, colour picker and purchase callbacks.
 */
public class CreateDummy extends BaseActivity implements
        OnFinishedListener, View.OnClickListener,
        SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener,
        ImageStickerView.AlignmentListener, StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener, InAppCall {

    /**
     * Static, so the inner tasks and any other code reach the same editable canvas;
     * ElementRenderTask and PosterLoadTask both empty it before refilling.
     */
    public static RelativeLayout canvasLayout;
    LinearLayout bottomToolbar;
    LinearLayout closeStickerMenuButton;
    LinearLayout closeTextMenuButton;
    LinearLayout closeBackgroundColorTextMenuButton;
    LinearLayout alignPanel4;
    LinearLayout opacityPanel;
    LinearLayout colorPanel;
    LinearLayout fontPanel;
    ImageView alignLeftIcon;
    LinearLayout fontPanel2;
    LinearLayout alignPanel;
    TextView opactityText;
    TextView fontLabel;
    TextView backgroundLabel;
    ImageView alignCenterIcon;
    TextView shadowLabel;
    ImageView alignRightIcon;
    TextView fillText;
    PatternListAdapter backgroundAdapter;
    FontListAdapter2 fontSelector;
    TextView strokeColorLabel;
    TextView borderText;
    ColorListAdapter alignSlider;
    TextView fillText2;
    RecyclerView fontRecycler2;
    TextView borderText2;
    TextView opactityText2;
    TextView backgroundLabel2;
    TextView shadowLabel2;
    LinearLayout effectControl;
    TextView flipLabel;
    TextView effectLabel;
    TextView colorLabel;
    ImageView btnRedo;
    private int clickedPos;
    private DesignRecord defaultRecord;
    LinearLayout closeMove;
    TextView bgColorLabel;
    ImageView btnUndo;
    TextView alignLabel;
    ProgressBar progressBar;
    TextView effectLabel2;
    RelativeLayout bottomLayer;
    RelativeLayout captureLayout;
    ImageView backgroundImage3;
    RelativeLayout layerLayout;
    SeekBar blurSeekBar;
    SeekBar blurSeekBar2;
    LinearLayout alignRow;
    SeekBar opacitySeekBar3;
    LinearLayout alignCenterButton;
    SeekBar cornerSeek;
    ProgressDialog progressDialog2;
    LinearLayout alignRightButton;
    ImageView previewView;
    /**
     * Its measured width and height are the reference size that stored positions are scaled from
     * in DbLoadTask and that editable stickers are sized against in ElementRenderTask.
     */
    RelativeLayout canvasLayout2;
    private final float minScale;
    public boolean isEditing = false;
    /**
     * Together with textInfoList, the source that ElementRenderTask merges into the layer map;
     * neither list is filled in the tasks shown here.
     */
    ArrayList<ElementInfo> elementList;
    ArrayList<TextInfo> textInfoList;
    /**
     * Target size of the exported poster; DbLoadTask scales stored geometry up or down to it and
     * sizes every off-screen layer view to it.
     */
    int designWidth, designHeight;
    /**
     * When true, captureCanvas clears backgroundImage3 before taking the bitmap, so that image is
     * left out of the capture.
     */
    boolean hasBackgroundImage = false;
    /**
     * A value of 2 sends the captured bitmap to printing and skips the snapshot and watermark
     * steps in captureCanvas.
     */
    int exportFormat;
    /**
     * Hold the width and the height of canvasLayout2 respectively, copied when a DbLoadTask is
     * constructed, and serve as the divisors of the scale factors.
     */
    int canvasHeight2, canvasOffsetY;

    /**
     * Rebuilds the interactive editing canvas: the background step merges texts and stickers into
     * one map keyed by ORDER, and the UI step adds one view per entry from the lowest order
     * upwards, so higher orders are drawn on top.
     */
    private class ElementRenderTask extends AsyncTask<String, String, Boolean> {
        private ElementRenderTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // A fresh map on every run keeps layers from an earlier run out of this one; texts go
            // in before stickers, so a sticker replaces a text with the same order.
            CreateDummy.setLayerMap(CreateDummy.this, new HashMap<>());
            for (TextInfo item : textInfoList) {
                CreateDummy.getLayerMap(CreateDummy.this).put(item.getORDER(), item);
            }
            for (ElementInfo item2 : elementList) {
                CreateDummy.getLayerMap(CreateDummy.this).put(item2.getORDER(), item2);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            super.onPostExecute(loaded);
            // Clearing first means a repeated run replaces the canvas instead of stacking a second
            // copy of every layer.
            canvasLayout.removeAllViews();
            List<Integer> keys = new ArrayList<>(CreateDummy.getLayerMap(CreateDummy.this).keySet());
            // Views added later are drawn above earlier ones, so sorting the orders ascending
            // makes the stored ORDER the stacking order.
            Collections.sort(keys);
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                Object item = CreateDummy.getLayerMap(CreateDummy.this).get(keys.get(i));
                if (item instanceof ElementInfo) {
                    ElementInfo sticker = (ElementInfo) item;
                    String path = sticker.getSTKR_PATH();
                    // An empty path marks a sticker with no image file; it is sized with setSize,
                    // while file-backed stickers below use setCanvasSize with the same canvas
                    // dimensions.
                    if (path.equals("")) {
                        ImageStickerView imageStickerView = new ImageStickerView(CreateDummy.this, true);
                        canvasLayout.addView(imageStickerView);
                        imageStickerView.setBaseSize(CreateDummy.getRatioHeight(CreateDummy.this), CreateDummy.getRatioWidth(CreateDummy.this));
                        imageStickerView.setSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                        imageStickerView.setComponentInfo(sticker);
                        imageStickerView.setId(IdGenerator.nextId());
                        imageStickerView.setScale(1.0f, 1.0f);
                        imageStickerView.setAlignmentListener(CreateDummy.this);
                        imageStickerView.setBorderVisibility(false);
                    } else {
                        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1");
                        // If the sticker directory can neither be found nor created, a short toast
                        // is shown and the whole method returns, so the remaining layers are not
                        // added, the progress bar stays visible and undo and redo stay hidden.
                        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            Toast.makeText(CreateDummy.this, getResources().getString(R.string.create_dir_err), 0).show();
                            return;
                        } else if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1").exists()) {
                            File file = new File(path);
                            if (file.exists()) {
                                ImageStickerView imageStickerView2 = new ImageStickerView(CreateDummy.this, true);
                                canvasLayout.addView(imageStickerView2);
                                imageStickerView2.setBaseSize(CreateDummy.getRatioHeight(CreateDummy.this), CreateDummy.getRatioWidth(CreateDummy.this));
                                imageStickerView2.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                                imageStickerView2.setComponentInfo(sticker);
                                imageStickerView2.setId(IdGenerator.nextId());
                                imageStickerView2.setScale(1.0f, 1.0f);
                                imageStickerView2.setAlignmentListener(CreateDummy.this);
                                imageStickerView2.setBorderVisibility(false);
                            } else if (file.getName().replace(".png", "").length() < 7) {
                                CreateDummy.setHasProSticker(CreateDummy.this, false);
                                continue;
                            } else if (CreateDummy.isProCheckEnabled(CreateDummy.this)) {
                                CreateDummy.setHasProSticker(CreateDummy.this, true);
                                CreateDummy.mPro(CreateDummy.this);
                                CreateDummy.setProCheckEnabled(CreateDummy.this, false);
                            }
                        } else {
                            File file2 = new File(path);
                            if (file2.exists()) {
                                ImageStickerView imageStickerView3 = new ImageStickerView(CreateDummy.this, true);
                                canvasLayout.addView(imageStickerView3);
                                imageStickerView3.setBaseSize(CreateDummy.getRatioHeight(CreateDummy.this), CreateDummy.getRatioWidth(CreateDummy.this));
                                imageStickerView3.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                                imageStickerView3.setComponentInfo(sticker);
                                imageStickerView3.setId(IdGenerator.nextId());
                                imageStickerView3.setScale(1.0f, 1.0f);
                                imageStickerView3.setAlignmentListener(CreateDummy.this);
                                imageStickerView3.setBorderVisibility(false);
                            } else if (file2.getName().replace(".png", "").length() < 7) {
                                CreateDummy.setHasProSticker(CreateDummy.this, false);
                                continue;
                            } else if (CreateDummy.isProCheckEnabled(CreateDummy.this)) {
                                CreateDummy.setHasProSticker(CreateDummy.this, true);
                                CreateDummy.mPro(CreateDummy.this);
                                CreateDummy.setProCheckEnabled(CreateDummy.this, false);
                            }
                        }
                    }
                } else {
                    // Every non-sticker entry is taken to be a TextInfo; the cast fails for any
                    // other type in the map.
                    StickerView textElement = new StickerView(CreateDummy.this, true);
                    canvasLayout.addView(textElement);
                    TextInfo text = (TextInfo) item;
                    textElement.setTextInfo(text, false);
                    textElement.setId(IdGenerator.nextId());
                    textElement.setScale(1.0f, 1.0f);
                    textElement.setOperationListener(CreateDummy.this);
                    textElement.setBorderVisibility(false);
                    // These activity-wide text settings are overwritten by each text layer in
                    // turn, so after the loop they hold the values of the text with the highest
                    // order.
                    CreateDummy.setFontName(CreateDummy.this, text.getFONT_NAME());
                    CreateDummy.setTextColor(CreateDummy.this, text.getTEXT_COLOR());
                    CreateDummy.setShadowColor(CreateDummy.this, text.getSHADOW_COLOR());
                    CreateDummy.setStrokeColor(CreateDummy.this, text.getStrokeColor());
                    CreateDummy.setTextRotation(CreateDummy.this, text.getROTATION());
                    CreateDummy.setBgColor(CreateDummy.this, text.getBG_COLOR());
                }
                // Counts processed layers; the continue branches above bypass it, so skipped
                // stickers are not counted.
                CreateDummy.setCurrentIndex(CreateDummy.this, CreateDummy.getCurrentIndex(CreateDummy.this) + 1);
            }
            CreateDummy.this.progressBar.setVisibility(View.GONE);
            CreateDummy.this.btnUndo.setVisibility(View.VISIBLE);
            CreateDummy.this.btnRedo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the stored template off screen at full design size: records are loaded and rescaled
     * in the background, views are built into layerLayout on the UI thread, and captureCanvas runs
     * after a delay to turn the result into bitmaps.
     */
    private class DbLoadTask extends AsyncTask<String, String, Boolean> {
        HashMap<Integer, Object> itemsByOrder;

        /**
         * Must be constructed after canvasLayout2 has been laid out, since its size is captured
         * here and used as the divisor of every scale factor; a zero size would make those factors
         * infinite.
         */
        private DbLoadTask() {
            canvasHeight2 = canvasLayout2.getWidth();
            canvasOffsetY = canvasLayout2.getHeight();
        }

        /**
         * Produces the export bitmaps from captureLayout and the menu bar, in a fixed order:
         * capture, then either print or snapshot, then the optional watermark, then the grid
         * setup.
         */
        private void captureCanvas() {
            if (hasBackgroundImage) {
                backgroundImage3.setImageResource(0);
            }
            CreateDummy.setCanvasBitmap(CreateDummy.this, CreateDummy.captureViewBitmap(CreateDummy.this, captureLayout));
            if (exportFormat == 2) {
                CreateDummy.runPrint(CreateDummy.this);
                return;
            }
            CreateDummy.getMenuBar(CreateDummy.this).setVisibility(View.VISIBLE);
            CreateDummy.getMenuBar(CreateDummy.this).setDrawingCacheEnabled(true);
            // The bitmap is copied while the drawing cache is enabled, because turning the cache
            // off on the next line releases it.
            CreateDummy.setSnapshotBitmap(CreateDummy.this, Bitmap.createBitmap(CreateDummy.getMenuBar(CreateDummy.this).getDrawingCache()));
            CreateDummy.getMenuBar(CreateDummy.this).setDrawingCacheEnabled(false);
            CreateDummy.getMenuBar(CreateDummy.this).setVisibility(View.INVISIBLE);
            // ShareImageActivity.N receives the snapshot as taken, before any watermark is applied
            // below.
            ShareImageActivity.N = CreateDummy.getSnapshotBitmap(CreateDummy.this);
            // The watermark is added only when neither preference is set; it then also replaces
            // the canvas bitmap captured earlier.
            if (!CreateDummy.getPreference(CreateDummy.this).getBoolean("isAdsDisabled", false)
                    && !CreateDummy.getPreference(CreateDummy.this).getBoolean("removeWatermark", false)) {
                CreateDummy.setWatermarkedBitmap(CreateDummy.this, BitmapUtils.addWatermark(CreateDummy.getSnapshotBitmap(CreateDummy.this), CreateDummy.getWatermarkBitmap(CreateDummy.this)));
                CreateDummy.setCanvasBitmap(CreateDummy.this, CreateDummy.getWatermarkedBitmap(CreateDummy.this));
            }
            CreateDummy.setupGridView(CreateDummy.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean ok;
            PosterDatabase db = PosterDatabase.getInstance(getApplicationContext());
            try {
                // Both queries use the same template id, so texts and stickers come from one
                // design; any exception from loading or scaling makes the task report false.
                ArrayList<TextInfo> texts = db.getTextInfos(CreateDummy.getTemplateId(CreateDummy.this));
                ArrayList<ElementInfo> stickers = db.getComponents(CreateDummy.getTemplateId(CreateDummy.this), "STICKER");
                for (int i = 0; i < texts.size(); i++) {
                    // Scale factor is designWidth over canvasHeight2 horizontally and designHeight
                    // over canvasOffsetY vertically; for example a 1080-wide design on a 540-wide
                    // canvas gives 2.0, so a width of 200 becomes 400 and POS_X 50 becomes 100.
                    // Sizes are truncated to int, positions stay float.
                    int newWidth = (int) (((float) designWidth) / ((float) canvasHeight2) * texts.get(i).getWIDTH());
                    int newHeight = (int) (((float) designHeight) / ((float) canvasOffsetY) * texts.get(i).getHEIGHT());
                    float newX = ((float) designWidth) / ((float) canvasHeight2) * texts.get(i).getPOS_X();
                    float newY = ((float) designHeight) / ((float) canvasOffsetY) * texts.get(i).getPOS_Y();
                    texts.get(i).setWIDTH(newWidth);
                    texts.get(i).setHEIGHT(newHeight);
                    texts.get(i).setPOS_X(newX);
                    texts.get(i).setPOS_Y(newY);
                }
                for (int i2 = 0; i2 < stickers.size(); i2++) {
                    // Stickers get exactly the same rescaling as texts, so both kinds of layer
                    // stay aligned in the enlarged design.
                    int newWidth2 = (int) (((float) designWidth) / ((float) canvasHeight2) * stickers.get(i2).getWIDTH());
                    int newHeight2 = (int) (((float) designHeight) / ((float) canvasOffsetY) * stickers.get(i2).getHEIGHT());
                    float newX2 = ((float) designWidth) / ((float) canvasHeight2) * stickers.get(i2).getPOS_X();
                    float newY2 = ((float) designHeight) / ((float) canvasOffsetY) * stickers.get(i2).getPOS_Y();
                    stickers.get(i2).setWIDTH(newWidth2);
                    stickers.get(i2).setHEIGHT(newHeight2);
                    stickers.get(i2).setPOS_X(newX2);
                    stickers.get(i2).setPOS_Y(newY2);
                }
                // Built only after rescaling so the map holds the adjusted records; as in
                // ElementRenderTask, a sticker replaces a text with the same order.
                this.itemsByOrder = new HashMap<>();
                for (TextInfo ti : texts) {
                    this.itemsByOrder.put(ti.getORDER(), ti);
                }
                for (ElementInfo ci : stickers) {
                    this.itemsByOrder.put(ci.getORDER(), ci);
                }
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            return ok;
        }

        @Override
        protected void onPostExecute(Boolean dataLoaded) {
            super.onPostExecute(dataLoaded);
            // On failure the progress dialog is dismissed at once; on success it is left showing
            // for the later capture steps.
            if (dataLoaded) {
                List<Integer> keys = new ArrayList<>(this.itemsByOrder.keySet());
                Collections.sort(keys);
                int size = keys.size();
                for (int i = 0; i < size; i++) {
                    Object item = this.itemsByOrder.get(keys.get(i));
                    if (item instanceof ElementInfo) {
                        String path = ((ElementInfo) item).getSTKR_PATH();
                        if (path.equals("")) {
                            // Only ArrayIndexOutOfBoundsException is caught here, so that layer is
                            // dropped and the rest are still built; other exceptions are not
                            // handled.
                            try {
                                ImageStickerView imageStickerView = new ImageStickerView(CreateDummy.this, false);
                                layerLayout.addView(imageStickerView);
                                // Off-screen layers use the full design size for both base and
                                // current size, unlike the editable views, which are sized against
                                // canvasLayout2.
                                imageStickerView.setBaseSize(designWidth, designHeight);
                                imageStickerView.setSize(designWidth, designHeight);
                                imageStickerView.setComponentInfo((ElementInfo) item);
                                imageStickerView.setId(IdGenerator.nextId());
                                imageStickerView.setScale(1.0f, 1.0f);
                                imageStickerView.setBorderVisibility(false);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        } else {
                            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Poster Design Stickers/category1");
                            // When the directory cannot be found or created, only a log line is
                            // written and this sticker is left out, while the loop goes on with
                            // the next layer.
                            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                                Log.d("", "Can't create directory to save image.");
                            } else if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Poster DesignStickers/category1").exists()) {
                                File file = new File(path);
                                if (file.exists()) {
                                    ImageStickerView imageStickerView2 = new ImageStickerView(CreateDummy.this, false);
                                    layerLayout.addView(imageStickerView2);
                                    imageStickerView2.setBaseSize(designWidth, designHeight);
                                    imageStickerView2.setSize(designWidth, designHeight);
                                    imageStickerView2.setComponentInfo((ElementInfo) item);
                                    imageStickerView2.setId(IdGenerator.nextId());
                                    imageStickerView2.setScale(1.0f, 1.0f);
                                    imageStickerView2.setBorderVisibility(false);
                                }
                            } else if (new File(path).exists()) {
                                ImageStickerView imageStickerView3 = new ImageStickerView(CreateDummy.this, false);
                                layerLayout.addView(imageStickerView3);
                                imageStickerView3.setBaseSize(designWidth, designHeight);
                                imageStickerView3.setSize(designWidth, designHeight);
                                imageStickerView3.setComponentInfo((ElementInfo) item);
                                imageStickerView3.setId(IdGenerator.nextId());
                                imageStickerView3.setScale(1.0f, 1.0f);
                                imageStickerView3.setBorderVisibility(false);
                            }
                        }
                    } else {
                        StickerView textElement = new StickerView(CreateDummy.this, false);
                        layerLayout.addView(textElement);
                        textElement.setTextInfo((TextInfo) item, false);
                        textElement.setId(IdGenerator.nextId());
                        textElement.setScale(1.0f, 1.0f);
                        textElement.setBorderVisibility(false);
                    }
                }
                // Handler and runnable are stored on the activity, so the pending capture can be
                // reached outside this task; the 500 ms delay gives the new views time to lay out
                // and draw before captureLayout is captured.
                CreateDummy.setHandler(CreateDummy.this, new Handler());
                CreateDummy.setPendingRunnable(CreateDummy.this, () -> captureCanvas());
                CreateDummy.getHandler(CreateDummy.this).postDelayed(CreateDummy.getPendingRunnable(CreateDummy.this), 500L);
                return;
            }
            progressDialog2.dismiss();
        }
    }

    /**
     * Starts the load chain: it does no real background work and only clears canvasLayout before
     * launching FileCheckTask for the current template.
     */
    public class PosterLoadTask extends AsyncTask<String, Void, String> {
        Activity activity;
        Bitmap bitmap;
        ImageView imageView;

        public PosterLoadTask(Activity activity2, Bitmap bitmap2, ImageView imageView2) {
            this.activity = activity2;
            this.bitmap = bitmap2;
            this.imageView = imageView2;
        }

        @Override
        protected String doInBackground(String... strings) {
            return "yes";
        }

        @Override
        protected void onPostExecute(String str) {
            canvasLayout.removeAllViews();
            // Both branches run FileCheckTask with the template id turned into a string, so the
            // preview path does not change what happens next.
            if (CreateDummy.getPreviewPath(CreateDummy.this).equals("")) {
                new FileCheckTask().execute("" + CreateDummy.getTemplateId(CreateDummy.this));
            } else {
                new FileCheckTask().execute("" + CreateDummy.getTemplateId(CreateDummy.this));
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
