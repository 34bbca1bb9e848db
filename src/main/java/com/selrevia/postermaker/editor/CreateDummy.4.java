/*
 * Runs a poster editor screen whose static canvasLayout holds text stickers (StickerView) and
 * image stickers (ImageStickerView). Most methods walk its children and act only on those whose
 * border is visible, since a visible border marks the current selection. Text styling calls (font,
 * stroke type, background, shadow, opacity) change the selected StickerView and usually post a
 * refresh through postRefreshOnUiThread. addUndoState saves the canvas as a DesignRecord on
 * undoList, and redo moves records back from redoList through loadTemplateInfo. Background images
 * come from the camera through a FileProvider URI or from disk through Glide, and template loading
 * runs in tasks that share a PosterDatabase, which showPreview closes.
 */
package com.selrevia.postermaker.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.InterstitialAdManager;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.utils.ElementInfo;
import com.selrevia.postermaker.view.GridLine;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;

import app.calnodex.DesignRecord;
import app.calnodex.PosterDatabase;

import imaging.BitmapUtils;

import colorpicker.ImageStickerView;

import d2.j_2;
import d2.q_2;
import db.ActivityChecker;
import db.IdGenerator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import adapters.FontListAdapter;

/**
 * The activity implements every listener interface it needs, so it passes itself as the listener,
 * as in setStickerListener(this) and setColorListener(this).
 */
public class CreateDummy extends BaseActivity implements OnFinishedListener,
        View.OnClickListener, SolidColorPickerDialog.solidColorListener,
        SeekBar.OnSeekBarChangeListener, ImageStickerView.AlignmentListener,
        StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener,
        InAppCall {

    public static ImageView previewImage2;
    public static FrameLayout containerLayout;
    /**
     * Static, so code holding no instance can reach the sticker container; every loop below copies
     * it into a local and returns early when it is null.
     */
    public static RelativeLayout canvasLayout;
    LinearLayout bottomToolbar;
    RelativeLayout toolbarLayout;
    RelativeLayout backgroundLayer;
    ImageView backgroundImage2;
    LinearLayout progressLayout;
    LinearLayout editBar;
    private RelativeLayout overlayLayer;
    LinearLayout bottomBarLayout;
    private ArrayList<String> fontNames;
    private ImageView backgroundIcon;
    private RecyclerView itemRecycler;
    SeekBar blurSeek;
    private GridLine gridLine;
    TextView alignLeftLabel;
    TextView alignCenterLabel;
    TextView alignRightLabel;
    TextView boldLabel;
    FontListAdapter colorAdapter;
    private float canvasWidth;
    TextView menuTabFive;
    private float canvasHeight;
    TextView menuTabSix;
    TextView alignText;
    TextView capsLabel;
    SolidColorPickerDialog solidColorPickerDialog;
    TextView menuTabNine;
    /**
     * Set by createImageFile to the absolute path of the file the camera is told to write into.
     */
    private String capturedFilePath;
    TextView fillText;
    private Uri captureUri;
    private String backImageUrl;
    private int templateId;
    TextView strokeColorLabel;
    private LinearLayout bottomPanel2;
    TextView strokeSizeLabel;
    TextView strokeStyleLabel;
    private String hexColor;
    TextView strokeOpacityLabel;
    private Integer categoryId;
    private Handler uiHandler;
    ProgressBar progressBar;
    LinearLayout controlsShowLayout;
    TextView tab1Text;
    RelativeLayout captureLayout;
    private Runnable hideRunnable;
    LinearLayout controlsStyleLayout;
    RelativeLayout bottomLayer;
    LinearLayout fontsShowLayout;
    ImageView backgroundImage3;
    private Bitmap overlayBitmap;
    LinearLayout closeMenuLayout;
    RelativeLayout editZoomLayout;
    private HashMap<Integer, Object> cacheMap;
    private RelativeLayout rootLayout;
    LinearLayout alignPanel;
    TextView tab2Text;
    ImageView saveIcon;
    private LinearLayout menuLayout;
    LinearLayout iconPanel;
    HorizontalScrollView horizontalScrollView;
    private int gradientIndex;
    LinearLayout alignPanel2;
    SeekBar outlineSizeSeek;
    private InterstitialAdManager editorState;
    LinearLayout colorPanel2;
    SeekBar outlineThicknessSeek;
    private Handler delayHandler;
    LinearLayout sizePanel2;
    SeekBar outlineAlphaSeek;
    private Runnable hideToolsRunnable;
    LinearLayout logoLayout;
    SeekBar shadowAlphaSeek;
    LinearLayout layerLayout;
    SeekBar shadowBlurSeek;
    ProgressDialog progressDialog2;
    public Bitmap backgroundBitmap;
    private Animation slideAnimation;
    SeekBar opacitySeekBar;
    LinearLayout overlayPanel;
    RelativeLayout canvasLayout2;
    LinearLayout cropRow;
    LinearLayout containerPanel;
    private final int maxColorCount;
    private final float minScale;
    /**
     * Together with textItems, used as the snapshot content by addUndoState instead of reading the
     * canvas, but only while isLoaded is true.
     */
    ArrayList<ElementInfo> elementItems;
    ArrayList<TextInfo> textItems;
    ArrayList<TextInfo> textInfoList;
    /**
     * Snapshots in creation order; the last element is the newest, and redo appends restored
     * records here.
     */
    ArrayList<DesignRecord> undoList;
    /**
     * redo always consumes the last element, so the list works as a stack.
     */
    ArrayList<DesignRecord> redoList;
    /**
     * Incremented before each snapshot, so record template ids run 1, 2, 3, and so on within one
     * session.
     */
    int templateCounter;
    /**
     * Used by showPreview as a drawable resource id for the overlay image; 0 means no overlay is
     * drawn.
     */
    int cropBitmapToRatio;
    int designHeight;
    float exportRatio;
    boolean isEdited;
    int exportCount;
    boolean isSaved;
    /**
     * Passed to setImageAlpha on the overlay, so it acts as an alpha value from 0 (transparent) to
     * 255 (opaque).
     */
    int canvasWidth2;
    private boolean hasPendingChanges;
    /**
     * Last font picked through changeTextFont, kept even when no text sticker is selected.
     */
    private String currentFontName;
    private String backImagePath;
    private String aspectRatioText;
    private String backgroundName;
    private boolean isLoading;
    private boolean hasBackgroundImage;
    private boolean isColorPickerOpen;
    private View focusedView;
    private float textSize;
    private int positionIndex;
    private int selectedColor;
    private int colorMode;
    ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * When true, the next addUndoState stores elementItems and textItems as they are; addUndoState
     * then clears it, so only one snapshot uses them.
     */
    private boolean isLoaded;

    // Adds a copy of the selected text sticker to the canvas.
    private void restoreStickers() {
        // Copying the static field into a local means a null container is handled once, before the
        // loop.
        ViewGroup canvasLayout = CreateDummy.canvasLayout;
        if (canvasLayout == null) {
            return;
        }
        // The bound is read before any copy is added, so the new stickers appended at the end are
        // never visited; otherwise each selected copy would be copied again without end.
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {

                StickerView tv = (StickerView) child;
                if (tv.getBorderVisibility()) {
                    StickerView ivSticker = new StickerView(this);
                    canvasLayout.addView(ivSticker);
                    // Clears every border before the copy shows its own, so the copy becomes the
                    // only selected sticker.
                    hideAllBorders();
                    ivSticker.setTextInfo(tv.getTextInfo(), false);
                    // The copy is sized against canvasLayout2, not canvasLayout, matching the
                    // bounds the other stickers use.
                    ivSticker.setParentSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                    ivSticker.setId(IdGenerator.generateViewId());
                    ivSticker.setStickerListener(this);
                    ivSticker.setBorderVisibility(true);

                }
            }
        }

    }

    /**
     * Hands bgValue to setBgDrawable on each selected text sticker and posts one refresh per
     * sticker changed.
     */
    private void setStickerBackground(int bgType, String bgValue) {

        ViewGroup canvasLayout = CreateDummy.canvasLayout;
        if (canvasLayout == null) {
            return;
        }
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {

                StickerView tv = (StickerView) child;
                if (tv.getBorderVisibility()) {
                    tv.setBgDrawable(bgValue);
                    postRefreshOnUiThread();
                }
            }
        }

    }

    /**
     * Resets all four stroke labels to the unselected drawable, then marks the tapped one and
     * shows only its panel. Colour shows overlayPanel, size shows cropRow, style shows
     * containerPanel, and opacity hides all three and shows bottomToolbar.
     */
    private void selectStrokeTab(int tabId) {
        strokeColorLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        strokeSizeLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        strokeStyleLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        strokeOpacityLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);

        if (tabId == R.id.txtTextStrokeColor) {
            strokeColorLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            // If any panel is missing, only the label highlight changes and no panel is toggled.
            if (overlayPanel == null || cropRow == null ||
                    containerPanel == null || bottomToolbar == null) {
                return;
            }
            overlayPanel.setVisibility(View.VISIBLE);
            cropRow.setVisibility(View.GONE);
            containerPanel.setVisibility(View.GONE);

        } else if (tabId == R.id.txtTextStrokeSize) {
            strokeSizeLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (overlayPanel == null || cropRow == null ||
                    containerPanel == null || bottomToolbar == null) {
                return;
            }
            overlayPanel.setVisibility(View.GONE);
            cropRow.setVisibility(View.VISIBLE);
            containerPanel.setVisibility(View.GONE);

        } else if (tabId == R.id.txtTextStrokeStyle) {
            strokeStyleLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (overlayPanel == null || cropRow == null ||
                    containerPanel == null || bottomToolbar == null) {
                return;
            }
            overlayPanel.setVisibility(View.GONE);
            cropRow.setVisibility(View.GONE);
            containerPanel.setVisibility(View.VISIBLE);

        } else if (tabId == R.id.txtTextStrokeOpacity) {
            strokeOpacityLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (overlayPanel == null || cropRow == null || containerPanel == null || bottomToolbar == null)
                return;
            overlayPanel.setVisibility(View.GONE);
            cropRow.setVisibility(View.GONE);
            containerPanel.setVisibility(View.GONE);
            // Opacity is the one tab that shows bottomToolbar, so it returns here and skips the
            // shared hide below.
            bottomToolbar.setVisibility(View.VISIBLE);
            return;

        } else {
            // An unknown id leaves every label unselected and every panel as it was.
            return;
        }
        // Reached only from the colour, size and style tabs, all of which hide the toolbar.
        bottomToolbar.setVisibility(View.GONE);
    }

    /**
     * Static getter and setter pairs like this one read or write a private field of the activity
     * passed in, giving outside callers access without public fields.
     */
    static String getTextFont(CreateDummy activity) {
        return activity.currentFontName;
    }

    static void setBackImageUrl(CreateDummy activity, String url) {
        activity.backImageUrl = url;
    }

    /**
     * Creates an empty .png in the app's external Pictures directory and records its path in
     * capturedFilePath for reading back after capture.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PNGS_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between prefix and suffix, so two captures in the
        // same second still get different files.
        File image = File.createTempFile(imageFileName, ".png", storageDir);
        capturedFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * mode 0 tints the selected image stickers with color, mode 1 toggles the colour picker, and
     * mode 2 opens the solid colour dialog; any other mode only sets colorMode.
     */
    private void applyColorMode(int mode, int color) {
        // colorMode becomes 5 whichever mode is passed, including unknown ones.
        colorMode = 5;
        if (mode == 0) {
            // The overlay is removed before the tint, so the colour is applied to the sticker
            // without it.
            removeOverlay();
            ViewGroup canvasLayout = CreateDummy.canvasLayout;
            if (canvasLayout != null) {
                int childCount = canvasLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ImageStickerView) {
                        ImageStickerView imageSticker = (ImageStickerView) child;
                        if (imageSticker.getBorderVisbilty()) {
                            imageSticker.setColor(color);
                        }
                    }
                }
            }
        } else if (mode == 1) {
            toggleColorPicker();
        } else if (mode == 2) {
            try {
                solidColorPickerDialog = SolidColorPickerDialog.initSolidColorPickerDialog(this,
                        R.style.ColorPicker_Light);
                // The dialog is built first but shown only when ActivityChecker allows, so
                // building never shows anything by itself.
                if (ActivityChecker.canShowDialog(this)) {
                    SolidColorPickerDialog dialog = solidColorPickerDialog;
                    if (dialog != null) {
                        dialog.setColorListener(this);
                        // Not cancelable, so the dialog closes only through its own buttons, which
                        // report back through solidColorListener.
                        solidColorPickerDialog.setCancelable(false);
                        if (selectedColor != -1) {
                            solidColorPickerDialog.initialColor = -1;
                        }
                        solidColorPickerDialog.show();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            removeOverlay();
        }
    }

    /**
     * Highlights the first text menu tab, shows controlsShowLayout, and hides the other option
     * panels.
     */
    private void selectMenuTab() {
        alignLeftLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
        alignCenterLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        alignRightLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        boldLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        menuTabFive.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        menuTabSix.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        alignText.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        capsLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        menuTabNine.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        fillText.setBackgroundResource(R.drawable.round_corner_menu_unselected);

        alignLeftLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);


        // Only these two layouts are checked; the four panels hidden below are assumed to exist
        // whenever these do.
        if (controlsShowLayout == null || controlsStyleLayout == null) {
            return;
        }

        controlsShowLayout.setVisibility(View.VISIBLE);
        controlsStyleLayout.setVisibility(View.GONE);
        fontsShowLayout.setVisibility(View.GONE);
        closeMenuLayout.setVisibility(View.GONE);
        alignPanel.setVisibility(View.GONE);
        iconPanel.setVisibility(View.GONE);
        // Posting defers the scroll until after the pending layout pass, so fullScroll measures
        // the updated content and lands at the far left.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_LEFT);
            }
        });
    }

    static String getAspectRatioText(CreateDummy activity) {
        return activity.aspectRatioText;
    }

    static void setBackgroundName(CreateDummy activity, String name) {
        activity.backgroundName = name;
    }

    private void loadTemplate(int id) {
        // The id is turned into a String because the task's execute takes String arguments, and
        // loading runs in LoadTemplateTask, not on this thread.
        new LoadTemplateTask().execute("" + id);
    }

    /**
     * Applies strokeType to every selected text sticker and posts a refresh after each change.
     */
    private void setStrokeType(int strokeType) {
        ViewGroup canvasLayout = CreateDummy.canvasLayout;
        if (canvasLayout == null) {
            return;
        }
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView tv = (StickerView) child;
                if (tv.getBorderVisibility()) {
                    tv.setStrokeType(strokeType);
                    postRefreshOnUiThread();
                }
            }
        }
    }

    static GridLine getGridLine(CreateDummy activity) {
        return activity.gridLine;
    }

    static void setTextSize(CreateDummy activity, float size) {
        activity.textSize = size;
    }

    // Re-applies the latest undone state and moves it back to the undo list.
    private void redo() {
        // An empty redoList makes this a no-op. With redoList [A, B], B is loaded, undoList gains
        // B, and redoList is left as [A].
        if (redoList.size() > 0) {
            loadTemplateInfo(redoList.get(redoList.size() - 1));
            undoList.add(redoList.get(redoList.size() - 1));
            redoList.remove(redoList.get(redoList.size() - 1));
        }
    }

    /**
     * Sets the background alpha of each selected text sticker; unlike the other styling loops, no
     * refresh is posted here.
     */
    private void applyTextBackgroundOpacity(int opacity) {

        ViewGroup canvasLayout = CreateDummy.canvasLayout;
        if (canvasLayout == null) {
            return;
        }
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView tv = (StickerView) child;
                if (tv.getBorderVisibility()) {
                    tv.setBgAlpha(opacity);
                }
            }
        }

    }

    static int getColorMode(CreateDummy activity) {
        return activity.colorMode;
    }

    static void setUiHandler(CreateDummy activity, Handler handler) {
        activity.uiHandler = handler;
    }

    /**
     * Launches the system camera, which writes the photo straight into a new file; the result
     * comes back through cameraLauncher, and the file's path is held in capturedFilePath.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile;
        try {
            photoFile = createImageFile();
            if (photoFile == null) {
                return;
            }
        } catch (IOException ex) {
            return;
        }
        // The authority is the package name followed by a string resource, and it must match the
        // FileProvider authority the app declares, or getUriForFile throws.
        captureUri = FileProvider.getUriForFile(this,
                "com.selrevia.postermaker" + getString(R.string.file_provider_name), photoFile);
        // Lets the receiving camera app use the content URI given in EXTRA_OUTPUT.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        cameraLauncher.launch(takePictureIntent);
    }

    /**
     * Closes the database handed over by renderTemplate, shows the background bitmap, draws the
     * optional overlay, and then starts DbLoadTask for templateId.
     */
    private void showPreview(PosterDatabase db) {
        // The database is closed here, so callers must not use it after queuing this method.
        db.close();
        backgroundImage3.setImageBitmap(backgroundBitmap);

        // The overlay is drawn only when a resource id is set and backgroundIcon is visible;
        // otherwise saveIcon keeps its current visibility.
        if (cropBitmapToRatio != 0 && backgroundIcon.getVisibility() == View.VISIBLE) {
            saveIcon.setVisibility(View.VISIBLE);
            try {
                saveIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), cropBitmapToRatio));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), cropBitmapToRatio, options);
                BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                sampledOptions.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight,
                        canvasLayout2.getWidth() < canvasLayout2.getHeight() ? canvasLayout2.getWidth() : canvasLayout2.getHeight());
                options.inJustDecodeBounds = false;
                saveIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), cropBitmapToRatio, sampledOptions));
            }
            saveIcon.setImageAlpha(canvasWidth2);
        }

        // The template id is passed as a String, as in loadTemplate.
        new DbLoadTask().execute("" + templateId);

    }

    /**
     * The font name is stored before the null check, so it is kept even when the canvas is absent,
     * and it is then applied to every selected text sticker.
     */
    private void changeTextFont(String fontName) {
        currentFontName = fontName;
        ViewGroup canvasLayout = CreateDummy.canvasLayout;
        if (canvasLayout == null) return;
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView tv = (StickerView) child;
                if (tv.getBorderVisibility()) {
                    tv.setTextFont(fontName);
                    postRefreshOnUiThread();
                }
            }
        }
    }

    static LinearLayout getBottomPanel2(CreateDummy activity) {
        return activity.bottomPanel2;
    }

    static void setHideRunnable(CreateDummy activity, Runnable runnable) {
        activity.hideRunnable = runnable;
    }

    /**
     * Marks pending changes, then for each selected text sticker hides editBar, toolbarLayout and
     * backgroundLayer and opens the text dialog on its TextInfo.
     */
    private void showTextEditor() {
        // Set before the null check, so the flag is raised even when no sticker can be edited.
        hasPendingChanges = true;
        ViewGroup canvasLayout = CreateDummy.canvasLayout;
        if (canvasLayout == null) {
            return;
        }
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView tv = (StickerView) child;
                if (tv.getBorderVisibility()) {
                    TextInfo textInfo = tv.getTextInfo();
                    editBar.setVisibility(View.GONE);
                    toolbarLayout.setVisibility(View.GONE);
                    backgroundLayer.setVisibility(View.GONE);
                    showTextDialog(textInfo);
                }
            }
        }
    }

    /**
     * Passes the value returned by insertTemplate on to saveTextStickers, then queues showPreview
     * on the UI thread; runOnUiThread lets this run from a worker thread. The database stays open
     * until showPreview closes it.
     */
    private void renderTemplate(PosterDatabase database, DesignRecord record) {
        saveTextStickers(database.insertTemplate(record), database);
        runOnUiThread(() -> showPreview(database));
    }

    /**
     * Lowers the top/bottom shadow of each selected text sticker by 4 per call, so 12 becomes 8;
     * no refresh is posted here.
     */
    private void reduceTopBottomShadow() {

        ViewGroup canvasLayout = CreateDummy.canvasLayout;
        if (canvasLayout == null) {
            return;
        }
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView tv = (StickerView) child;
                if (tv.getBorderVisibility()) {
                    tv.setTopBottomShadow(tv.getTopBottomShadow() - 4.0F);
                }
            }
        }

    }

    static Bitmap getOverlayBitmap(CreateDummy activity) {
        return activity.overlayBitmap;
    }

    static void setCanvasWidth(CreateDummy activity, float width) {
        activity.canvasWidth = width;
    }

    /**
     * Same as showTextEditor except that editBar stays visible.
     */
    private void showTextEditorKeepEditBar() {
        hasPendingChanges = true;
        ViewGroup canvasLayout = CreateDummy.canvasLayout;
        if (canvasLayout == null) {
            return;
        }
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView tv = (StickerView) child;
                if (tv.getBorderVisibility()) {
                    TextInfo textInfo = tv.getTextInfo();
                    toolbarLayout.setVisibility(View.GONE);
                    backgroundLayer.setVisibility(View.GONE);
                    showTextDialog(textInfo);
                }
            }
        }
    }

    // Stores the current canvas as a new entry in the undo list.
    private void addUndoState() {
        try {
            // Incremented even when the snapshot later fails, so record ids can skip numbers.
            templateCounter++;
            DesignRecord record = new DesignRecord();
            record.setPreviewPath("");
            record.setTemplateId(templateCounter);
            record.setRatio(aspectRatioText);
            record.setBackgroundName(backgroundName);
            record.setBackgroundUrl(backImageUrl);
            // The position index is stored as a String.
            record.setPosition(String.valueOf(positionIndex));
            record.setType("USER");
            record.setBackgroundPath(backImagePath);
            record.setColor(hexColor);
            record.setCategoryId(categoryId);
            record.setOpacity(opacitySeekBar.getProgress());
            // Snapshots always record overlay 0, whatever overlay is showing.
            record.setOverlay(0);
            ArrayList<TextInfo> texts = new ArrayList<>();
            ArrayList<ElementInfo> elements = new ArrayList<>();
            // Reads canvasLayout directly without a null check; a null container throws, is caught
            // below, and no snapshot is stored.
            int childCount = canvasLayout.getChildCount();
            if (isLoaded) {
                record.setElementInfoList(elementItems);
                record.setTextInfoList(textItems);
            } else {
                for (int i = 0; i < childCount; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof StickerView) {
                        TextInfo textInfo = ((StickerView) child).getTextInfo();
                        textInfo.setTEMPLATE_ID(templateId);
                        // ORDER is the child index, so replaying the record restores the same
                        // stacking order.
                        textInfo.setORDER(i);
                        textInfo.setTYPE("TEXT");
                        texts.add(textInfo);
                    } else {
                        // Every child that is not a StickerView is cast to ImageStickerView; any
                        // other child type throws, and the whole snapshot is dropped in the catch.
                        ElementInfo elementInfo = ((ImageStickerView) canvasLayout.getChildAt(i)).getComponentInfoUR();
                        elementInfo.setTEMPLATE_ID(templateId);
                        elementInfo.setTYPE("STICKER");
                        elementInfo.setORDER(i);
                        elements.add(elementInfo);
                    }
                }
                record.setTextInfoList(texts);
                record.setElementInfoList(elements);
            }
            undoList.add(record);
            // Called only after the record is stored, so the icons reflect the new list length.
            updateUndoRedoIcons();
            // Cleared so that later snapshots read the live canvas again.
            isLoaded = false;
        } catch (Exception e) {
            Log.i("testing", "Exception " + e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {}
    }

    /**
     * Calls refresh directly on each selected text sticker instead of posting through
     * postRefreshOnUiThread.
     */
    private void refreshSelectedText() {
        ViewGroup canvasLayout = CreateDummy.canvasLayout;
        if (canvasLayout == null) {
            return;
        }
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView tv = (StickerView) child;
                if (tv.getBorderVisibility()) {
                    tv.refresh();
                }
            }
        }
    }

    static Handler getDelayHandler(CreateDummy activity) {
        return activity.delayHandler;
    }

    static void setCanvasHeight(CreateDummy activity, float height) {
        activity.canvasHeight = height;
    }

    /**
     * Hides the progress layout, then decodes backImagePath with Glide only if that file exists;
     * otherwise nothing further happens and the three arguments go unused.
     */
    private void loadBackgroundImage(final String urlPath, final String imageName, final String urlPath2) {

        progressLayout.setVisibility(View.GONE);
        if (new File(backImagePath).exists()) {
            Glide.with(getApplicationContext())
                    .d()
                    .M0(backImagePath)
                    .a(new t2.i_2().h(j_2.b))
                    .H0(new t2.h_2<Bitmap>() {
                        @Override
                        public boolean g(Bitmap bitmap, Object model, u2.h_2<Bitmap> target,
                                         b2.a_2 dataSource, boolean isFirstResource) {
                            // g receives the decoded Bitmap and forwards it, with the three
                            // arguments, to processImageWithText, then returns false.
                            processImageWithText(CreateDummy.this, urlPath, imageName, bitmap, urlPath2);
                            return false;
                        }

                        // b dismisses the progress dialog, calls onBackgroundLoadFailed, and
                        // returns true.
                        @Override
                        public boolean b(q_2 e, Object model, u2.h_2<Bitmap> target, boolean isFirstResource) {
                            // A failed dismiss is only printed, so onBackgroundLoadFailed still
                            // runs.
                            try {
                                getProgressDialog(CreateDummy.this).dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            onBackgroundLoadFailed(CreateDummy.this);
                            return true;
                        }
                    })
                    .Q0();
        }
    }
}
