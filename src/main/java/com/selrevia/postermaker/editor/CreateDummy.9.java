/*
 * Runs the poster editor screen, where a template's background, text stickers and image stickers
 * are laid out on a canvas and adjusted by seek bars, color and gradient pickers and touch.
 * Touches and guide events from the sticker views come back through listener callbacks that either
 * forward to selection handling or switch the alignment guides on the grid line. Seek bar changes
 * are applied live to every sticker whose border is showing, which marks the current selection,
 * and a refresh is posted when tracking stops. loadColorData fills the color and gradient palettes
 * from assets, and loadTemplateInfo copies a design record into fields before starting a
 * background render task. onDestroy tears all of this down in a fixed order: bitmaps, views,
 * collections, handler callbacks, then the Glide caches.
 */
package com.selrevia.postermaker.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.InterstitialAdManager;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.model.StickerInfo;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.utils.ElementInfo;
import com.selrevia.postermaker.view.GridLine;
import com.selrevia.postermaker.view.gradient.GradientBgColorAdapter;
import com.selrevia.postermaker.view.gradient.GradientColor;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.gradient.GradientDrawable;
import com.selrevia.postermaker.view.gradient.GradientModel;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;
import com.selrevia.postermaker.view.zoomlayout.ZoomLayout;
import db.ApiConstants;
import db.ProjectStore;
import app.calnodex.DesignRecord;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import colorpicker.ColorUtils;
import colorpicker.ImageStickerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateDummy extends BaseActivity implements com.selrevia.postermaker.activity.OnFinishedListener, View.OnClickListener, SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener, ImageStickerView.AlignmentListener, com.selrevia.postermaker.stickerlibrary.StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener, InAppCall {

    // ── Bitmap resources ───────────────────────────────────────────────────
    private Bitmap canvasBitmap;
    private Bitmap overlayBitmap;
    private Bitmap cachedBitmap;
    public Bitmap backgroundBitmap;
    private Bitmap blurBitmap;

    // ── UI references ──────────────────────────────────────────────────────
    RelativeLayout captureLayout;
    RelativeLayout bottomLayer;
    private RelativeLayout pictureLayout;
    /**
     * Static, so this layout belongs to the class and not to one activity instance; it holds the
     * sticker views that the seek bar handlers walk through, and onDestroy detaches its children
     * but leaves the field itself set.
     */
    public static RelativeLayout stickerContainer;
    private RelativeLayout maskLayer;
    private RelativeLayout overlayLayer;
    private RelativeLayout flipLayout;
    private RelativeLayout addStickerButton;
    private RelativeLayout addTextButton;
    private LinearLayout logoLayout;
    LinearLayout editBar;
    LinearLayout alignPanel;
    LinearLayout fontsShowLayout;
    LinearLayout controlsShowLayout;
    RelativeLayout canvasLayout2;
    ZoomLayout zoomLayout;
    RelativeLayout centerLayout;
    RelativeLayout layerLayout;
    RelativeLayout artworkLayer;
    RelativeLayout backgroundLayer;
    /**
     * Adapter whose selection is updated when a gradient is picked in color mode 1 (border);
     * gradientAdapter below plays the same role for mode 4 (background).
     */
    public GradientBgColorAdapter colorAdapterPublic;
    GradientBgColorAdapter gradientAdapter;
    private GridLine gridLine;
    ProgressBar progressBar;
    ImageView backgroundImage3;
    private ImageView backgroundIcon;
    ImageView closeImage;
    ImageView btnUndo;
    ImageView btnRedo;
    TextView backButtonIcon;
    TextView titleView;
    TextView colorLabel;
    TextView sizeLabel;
    private TextView addStickerButton2;
    private TextView backgroundButton;
    SeekBar alphaSeekBar;
    private RecyclerView colorRecycler;

    // ── Editor state ───────────────────────────────────────────────────────
    private ProjectStore editorFragment;
    private List<WeakReference<Fragment>> fragmentRefs;
    private Animation fadeAnimation;
    private Animation slideAnimation;
    private View colorPickerView;
    private View focusedView;
    /**
     * delayHandler carries hideRunnable and uiHandler carries hideToolsRunnable; both are used
     * from touch callbacks, so onDestroy removes their callbacks and messages to stop them running
     * after the screen is gone.
     */
    private Handler uiHandler;
    private Handler delayHandler;
    private Runnable hideRunnable;
    private Runnable hideToolsRunnable;
    private InterstitialAdManager editorState;

    // ── Design / template data ─────────────────────────────────────────────
    public ArrayList<Integer> colorList;
    public ArrayList<GradientColor> gradientColors;
    ArrayList<TextInfo> textInfoList;
    ArrayList<ElementInfo> elementList;
    private List<DesignRecord> designList;
    private ArrayList<com.selrevia.postermaker.model.TextInfo> textItems;
    private ArrayList<StickerInfo> savedStickers;
    private HashMap<Integer, Object> cacheMap;
    private ArrayList<String> fontNames;
    private String[] fontList2;

    // ── Constants / limits ─────────────────────────────────────────────────
    private final int maxColorCount;
    private final float minScale;
    private final float maxSize;
    private final float minSize;
    private final int maxItems;
    private final int gradientLimit;

    // ── Flags / state ──────────────────────────────────────────────────────
    public boolean isEditing;
    private boolean isLoading;
    private boolean isLocked;
    private int colorCount;
    /**
     * Chooses what a picked color or gradient applies to; onSelectedGradientPlatte acts only on 1
     * (border) and 4 (background) and ignores other values.
     */
    private int colorMode;
    private int colorSlot;
    private int currentMode;
    private int orderIndex;

    // ── Template / design metadata ─────────────────────────────────────────
    private int templateId;
    int gridOffset;
    /**
     * Besides its other uses, this field receives the raw progress of the effect opacity seek bar
     * while the background icon is visible.
     */
    int canvasWidth2;
    int canvasHeight2;
    int canvasOffsetY;
    int designHeight;
    int exportCount;
    int exportFormat;
    private float fontSize2;
    float exportRatio;

    private String backgroundName;
    private String backImageUrl;
    private String backImagePath;
    private String aspectRatioText;
    private String fontName;
    private String hexColor;
    private Integer categoryId;

    // ── CAMERA / IMAGE PICKER ──────────────────────────────────────────────
    private String capturedFilePath;
    private Uri captureUri;

    @Override
    protected void onDestroy() {
        // The superclass teardown runs first; everything after it is wrapped in one try so that a
        // failure at any step is logged and the closing forceGc still runs.
        super.onDestroy();
        try {
            // ── 1. Recycle ALL bitmaps ──────────────────────────────────────
            if (canvasBitmap != null) {
                canvasBitmap.recycle();
                canvasBitmap = null;
            }
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            // ── 2. Clear image views ────────────────────────────────────────
            if (backgroundImage3 != null) {
                backgroundImage3.setImageBitmap(null);
                backgroundImage3 = null;
            }

            // ── 3. Clear captureLayout and all children ─────────────────────────
            if (captureLayout != null) {
                if (bottomLayer != null) {
                    detachLayerViews(bottomLayer);
                    unbindDrawables(captureLayout);
                    captureLayout.removeAllViews();
                }
            }

            // ── 4. Null out individual view references ──────────────────────
            maskLayer = null;
            overlayLayer = null;
            flipLayout = null;
            addStickerButton = null;
            logoLayout = null;
            addTextButton = null;
            addStickerButton2 = null;
            editBar = null;
            alignPanel = null;
            backgroundLayer = null;
            fadeAnimation = null;
            slideAnimation = null;
            backgroundIcon = null;
            gridLine = null;
            colorPickerView = null;
            focusedView = null;
            backButtonIcon = null;

            // ── 5. Clear collections ────────────────────────────────────────
            if (cacheMap != null) {
                cacheMap.clear();
            }
            if (textItems != null) {
                textItems.clear();
            }
            if (savedStickers != null) {
                savedStickers.clear();
            }
            if (designList != null) {
                designList.clear();
            }
            if (textInfoList != null) {
                textInfoList.clear();
            }
            if (elementList != null) {
                elementList.clear();
            }

            // ── 6. Release remaining references ──────────────────────────────
            controlsShowLayout = null;
            fontsShowLayout = null;
            editorFragment = null;
            fragmentRefs = null;

            // ── 7. Remove handler callbacks to prevent leaks ────────────────
            if (delayHandler != null) {
                // hideRunnable is removed explicitly and then removeCallbacksAndMessages(null)
                // drops everything else still queued on this handler.
                delayHandler.removeCallbacks(hideRunnable);
                delayHandler.removeCallbacksAndMessages(null);
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacks(hideToolsRunnable);
                uiHandler.removeCallbacksAndMessages(null);
            }

            // ── 8. Release views ─────────────────────────────────────────────
            releaseViews();

            // ── 9. Clear sticker layer + views
            if (centerLayout != null && canvasLayout2 != null && artworkLayer != null) {
                // The sticker container is static, so its views are detached here to keep them
                // from holding on to this activity after it is destroyed.
                if (stickerContainer != null) {
                    detachLayerViews(stickerContainer);
                    unbindDrawables(pictureLayout);
                }
            }

            // ── 10. Clear Glide caches (disk cache in background) ────────────
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(CreateDummy.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }).start();
            Glide.get(this).clearMemory();

            // forceGc runs once inside the try and again after it, so a collection is still
            // requested when an earlier step throws.
            forceGc();

        } catch (Throwable th) {
            th.printStackTrace();
        }
        forceGc();
    }

    @Override
    public void onGradientNone() {
    }

    @Override
    public void onMidX(View view) {
        // Guide callbacks map to the two flags of setGuides: onMidX shows only the first guide,
        // onMidY only the second, onMidXY both and onXY hides both.
        gridLine.setGuides(true, false);
    }

    @Override
    public void onMidXY(View view) {
        gridLine.setGuides(true, true);
    }

    @Override
    public void onMidY(View view) {
        gridLine.setGuides(false, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each branch below is chosen by the id of the seek bar that moved; sticker branches
        // change only stickers whose border is visible, which is how the currently selected item
        // is picked out of the container.
        if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarStrokeSize) {
            ViewGroup viewGroup = stickerContainer;
            if (viewGroup != null) {
                int childCount = viewGroup.getChildCount();
                // The child count is read once before the loop, so views added or removed while
                // the loop runs are not taken into account.
                for (int i = 0; i < childCount; i++) {
                    View childAt = stickerContainer.getChildAt(i);
                    if (childAt instanceof com.selrevia.postermaker.stickerlibrary.StickerView) {
                        com.selrevia.postermaker.stickerlibrary.StickerView stickerView = (com.selrevia.postermaker.stickerlibrary.StickerView) childAt;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setStrokeWidth(progress);
                        }
                    }
                }
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarStrokeOpacity) {
            ViewGroup viewGroup2 = stickerContainer;
            if (viewGroup2 != null) {
                int childCount2 = viewGroup2.getChildCount();
                for (int i2 = 0; i2 < childCount2; i2++) {
                    View childAt2 = stickerContainer.getChildAt(i2);
                    if (childAt2 instanceof com.selrevia.postermaker.stickerlibrary.StickerView) {
                        com.selrevia.postermaker.stickerlibrary.StickerView stickerView2 = (com.selrevia.postermaker.stickerlibrary.StickerView) childAt2;
                        if (stickerView2.getBorderVisibility()) {
                            stickerView2.setStrokeOpacity(progress);
                        }
                    }
                }
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarShadowRadius) {
            ViewGroup viewGroup3 = stickerContainer;
            if (viewGroup3 != null) {
                int childCount3 = viewGroup3.getChildCount();
                for (int i3 = 0; i3 < childCount3; i3++) {
                    View childAt3 = stickerContainer.getChildAt(i3);
                    if (childAt3 instanceof com.selrevia.postermaker.stickerlibrary.StickerView) {
                        com.selrevia.postermaker.stickerlibrary.StickerView stickerView3 = (com.selrevia.postermaker.stickerlibrary.StickerView) childAt3;
                        if (stickerView3.getBorderVisibility()) {
                            stickerView3.setTextShadowProg(progress);
                        }
                    }
                }
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarShadowOpacity) {
            ViewGroup viewGroup4 = stickerContainer;
            if (viewGroup4 != null) {
                int childCount4 = viewGroup4.getChildCount();
                for (int i4 = 0; i4 < childCount4; i4++) {
                    View childAt4 = stickerContainer.getChildAt(i4);
                    if (childAt4 instanceof com.selrevia.postermaker.stickerlibrary.StickerView) {
                        com.selrevia.postermaker.stickerlibrary.StickerView stickerView4 = (com.selrevia.postermaker.stickerlibrary.StickerView) childAt4;
                        if (stickerView4.getBorderVisibility()) {
                            stickerView4.setTextShadowOpacity(progress);
                            // Changing the shadow opacity also switches the text shadow on, so
                            // moving this bar shows a shadow even if it was turned off before.
                            stickerView4.setTextShadowOnOff(1);
                        }
                    }
                }
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarLetterSpacing) {
            // Integer division scales the raw progress: progress 10 gives letter spacing 3, and
            // any progress from 0 to 2 gives 0.
            applyLetterSpacing(progress / 3);
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarLineSpacing) {
            // Likewise halved with integer division, so progress 7 and progress 6 both give line
            // spacing 3.
            applyLineSpacing(progress / 2);
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarTextBackgroundOpacity) {
            applyTextBackgroundOpacity(progress);
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarStickerOpacity) {
            ViewGroup viewGroup5 = stickerContainer;
            if (viewGroup5 != null) {
                int childCount5 = viewGroup5.getChildCount();
                for (int i5 = 0; i5 < childCount5; i5++) {
                    View childAt5 = stickerContainer.getChildAt(i5);
                    if (childAt5 instanceof ImageStickerView) {
                        ImageStickerView imageStickerView = (ImageStickerView) childAt5;
                        if (imageStickerView.getBorderVisbilty()) {
                            imageStickerView.setAlphaProg(progress);
                        }
                    }
                }
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarEffectOpacity) {
            View view = backgroundIcon;
            // The opacity is applied only while the background icon is visible; when it is hidden
            // or null, moving the bar changes nothing, not even the stored value.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                canvasWidth2 = progress;
                backgroundIcon.setImageAlpha(progress);
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarColorHue) {
            ViewGroup viewGroup6 = stickerContainer;
            if (viewGroup6 != null) {
                int childCount6 = viewGroup6.getChildCount();
                for (int i6 = 0; i6 < childCount6; i6++) {
                    View childAt6 = stickerContainer.getChildAt(i6);
                    if (childAt6 instanceof ImageStickerView) {
                        ImageStickerView imageStickerView2 = (ImageStickerView) childAt6;
                        if (imageStickerView2.getBorderVisbilty()) {
                            imageStickerView2.setHueProg(progress);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RelativeLayout relativeLayout = bottomLayer;
        if (relativeLayout != null) {
            // Every return to the screen detaches and removes whatever views the bottom layer
            // holds, so it starts empty each time the activity resumes.
            detachLayerViews(relativeLayout);
            bottomLayer.removeAllViews();
        }
    }

    @Override
    public void onSelectedColor(int color, String str) {
        // The color is applied only while this context is still usable, so a pick that arrives
        // after the screen has gone away is dropped; the target comes from colorMode.
        if (ApiConstants.isContextValid(this)) {
            applyColorSelection(color, colorMode);
        }
    }

    @Override
    public void onSelectedGradientPlatte(GradientDrawable gradientDrawable, GradientModel gradientModel, int i) {
        GradientColor gradientColor = new GradientColor();
        // A model with a null or empty color array is ignored entirely, so no GradientColor is
        // applied and no adapter is touched.
        if (gradientModel.getColorArray() != null && gradientModel.getColorArray().length > 0) {
            gradientColor.setAngle((float) gradientModel.getAngle());
            gradientColor.setGradientRadius(gradientModel.getGradientRadius());
            gradientColor.setGradientType(gradientModel.getGradientType());
            gradientColor.setColorList(ColorUtils.toHexStrings(gradientModel.getColorArray()));
            gradientColor.setIsFree(i);
            int i2 = colorMode;
            if (i2 == 1) {
                applyBorderGradient(gradientColor);
                GradientBgColorAdapter gradientBgColorAdapter = this.colorAdapterPublic;
                // When the adapter is missing the gradient has already been applied to the border;
                // only the palette highlight update is skipped.
                if (gradientBgColorAdapter == null) {
                    return;
                }
                gradientBgColorAdapter.setSelectedPosition(gradientColor);
                this.colorAdapterPublic.notifyDataSetChanged();
            } else if (i2 == 4) {
                applyBackgroundGradient(gradientColor);
                GradientBgColorAdapter gradientBgColorAdapter2 = this.gradientAdapter;
                if (gradientBgColorAdapter2 == null) {
                    return;
                }
                gradientBgColorAdapter2.setSelectedPosition(gradientColor);
                this.gradientAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Moving a seek bar only changes views live; releasing it is what posts the refresh, so
        // one drag produces a single refresh.
        postRefreshOnUiThread();
    }

    @Override
    public void onTouchMoveUpClick(View view) {
        postRefreshOnUiThread();
    }

    @Override
    public void onXY(View view) {
        gridLine.setGuides(false, false);
    }

    @Override
    public void proTime(int i) {
    }

    @Override
    public void onStickerTouch(View view, MotionEvent motionEvent) {
        onElementTouch(view, motionEvent);
    }

    @Override
    public void onStickerMove(View view, MotionEvent motionEvent) {
        handleSelectionTouch(view, motionEvent);
    }

    @Override
    public void onStickerTouchDown(View view, MotionEvent motionEvent) {
        // Cancel the pending delayed action before handling the touch
        isLocked = false;
        delayHandler.removeCallbacks(hideRunnable);
        handleSelectionTouch(view, motionEvent);
    }

    @Override
    public void setupDone(int i) {
    }

    @Override
    public void onStickerTouchUp(View view, MotionEvent motionEvent) {
        handleSelectionTouch(view, motionEvent);
    }

    public void refreshPalette() {
        // Only forwards to the editor state object's showAd; no palette data is touched here.
        editorState.showAd();
    }

    public void loadColorData() {
        colorList.clear();
        // Slot 0 is a null placeholder so real colors start at index 1.
        colorList.add(null);

        try {
            // Each color entry's "rgb" string is normalized and upper-cased before
            // Color.parseColor, which throws on anything it cannot parse.
            JSONArray jSONArray = new JSONObject(ColorUtils.readAssetText(this, "color.json")).getJSONArray("colors");
            for (int i = 0; i < jSONArray.length(); i++) {
                colorList.add(Color.parseColor(ColorUtils.normalizeColor(jSONArray.getJSONObject(i).getString("rgb")).toUpperCase()));
            }
            // The count includes the null placeholder, so a file with 20 colors gives 21; if
            // parsing fails partway, the list keeps the colors added so far but the count is not
            // updated.
            this.colorCount = colorList.size();
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // Each asset load sits in its own try, so a missing or malformed file leaves only that
        // list incomplete and the later loads still run.
        try {
            JSONArray jSONArray2 = new JSONObject(ColorUtils.readAssetText(this, "obColorPickerGradientColors.json")).getJSONArray("gradient_colors");
            this.gradientColors.clear();
            this.gradientColors.add(null);
            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                JSONObject jSONObject = jSONArray2.getJSONObject(i2);
                int i3 = jSONObject.getInt("gradientType");
                int i4 = jSONObject.getInt("isFree");
                JSONArray jSONArray3 = jSONObject.getJSONArray("colors");
                ArrayList arrayList2 = new ArrayList();
                for (int i5 = 0; i5 < jSONArray3.length(); i5++) {
                    arrayList2.add(Color.parseColor(ColorUtils.normalizeColor(jSONArray3.get(i5).toString())));
                }
                GradientColor gradientColor = new GradientColor();
                gradientColor.setGradientType(i3);
                gradientColor.setIsFree(i4);
                // Gradients from the asset file always start with angle 0 and radius 100; only the
                // type, the free flag and the colors come from the JSON.
                gradientColor.setAngle(0.0f);
                gradientColor.setGradientRadius(100.0f);
                int[] iArr = new int[arrayList2.size()];
                for (int i6 = 0; i6 < iArr.length; i6++) {
                    iArr[i6] = ((Integer) arrayList2.get(i6)).intValue();
                }
                gradientColor.setColorList(ColorUtils.toHexStrings(iArr));
                this.gradientColors.add(gradientColor);
            }
            this.gradientColors.size();
        } catch (Throwable th2) {
            th2.printStackTrace();
        }

        try {
            this.fontList2 = getAssets().list("shader");
        } catch (Throwable th3) {
            th3.printStackTrace();
        }

        try {
            this.fontNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(com.selrevia.postermaker.R.array.fonts_array)));
        } catch (Throwable th4) {
            th4.printStackTrace();
        }
    }

    @Override
    public void onContentReset() {
        enterTextEditMode();
    }

    public void unbindDrawables(View view) {
        // Works recursively: a background's callback is cleared first, an ImageView loses its
        // bitmap, and a ViewGroup has each child unbound before its own children are removed.
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    unbindDrawables(group.getChildAt(i));
                }
                // AdapterView does not support removeAllViews and throws
                // UnsupportedOperationException, so its children are unbound but left attached.
                if (!(view instanceof AdapterView)) {
                    group.removeAllViews();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forceGc() {
        // Requests finalization and then a collection twice; the JVM is free to treat these calls
        // as hints.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void loadTemplateInfo(DesignRecord data) {
        this.templateId = data.getTemplateId();
        this.backImageUrl = data.getBackImageUrl();
        this.backImagePath = data.getBackImagePath();
        this.aspectRatioText = data.getAspectRatioText();
        this.backgroundName = data.getBackgroundName();
        // exportCount receives the template id as well, and that value is what the render task is
        // started with below.
        this.exportCount = data.getTemplateId();
        String orderText = data.getOrderText();
        this.hexColor = data.getHexColor();
        this.categoryId = data.getCategoryId();
        this.colorSlot = data.getColorSlot();
        this.currentMode = data.getCurrentMode();
        // Integer.parseInt throws NumberFormatException when the order text is null or not a
        // number, and then the progress bar and the render task below are never reached.
        this.orderIndex = Integer.parseInt(orderText);
        this.textInfoList = data.getTextInfoList();
        this.elementList = data.getElementList();
        // The progress bar is shown and undo and redo are hidden before the render task starts, so
        // they stay that way until other code changes them.
        this.progressBar.setVisibility(View.VISIBLE);
        this.btnRedo.setVisibility(View.GONE);
        this.btnUndo.setVisibility(View.GONE);
        new ElementRenderTask().execute(new String[]{"" + this.exportCount});
    }

    public int getColorCompat(Context context, int i) {
        // Context.getColor exists from API 23; older devices fall back to Resources.getColor,
        // which does the same lookup without a theme.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(i);
        }
        return context.getResources().getColor(i);
    }

    public Drawable getDrawableCompat(Context context, int i) {
        return context.getDrawable(i);
    }

    @Override
    public void onFinished() {
        resetEditorState();
    }

    public void onRefreshRequest() {
        openCamera();
    }

    public void openImagePicker() {
        // Asks any app that can open images for one, limited through the MIME types extra to JPEG
        // and PNG; the result comes back through onActivityResult with request code 807.
        Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*").addCategory("android.intent.category.OPENABLE");
        intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg", "image/png"});
        startActivityForResult(Intent.createChooser(intent, getString(com.selrevia.postermaker.R.string.select_picture)), 807);
    }

    int percentToWidth(float f, float f2) {
        // Converts a span between two percentages of the canvas width to pixels: a 1080 px wide
        // canvas with f 10 and f2 60 gives 1080 * 50 / 100 = 540; the result is truncated toward
        // zero.
        return (int) ((((float) this.canvasLayout2.getWidth()) * (f2 - f)) / 100.0f);
    }

    float percentToWidthFloat(float f) {
        // Converts one percentage of the canvas width to pixels without rounding, for example 25
        // on a 1080 px canvas gives 270.0.
        return (((float) this.canvasLayout2.getWidth()) * f) / 100.0f;
    }

    int percentToHeight(float f, float f2) {
        // Same span conversion as percentToWidth but on the canvas height: 1920 px with f 0 and f2
        // 10 gives 192.
        return (int) ((((float) this.canvasLayout2.getHeight()) * (f2 - f)) / 100.0f);
    }

    int percentToHeightWithPad(float f, float f2) {
        // Adds half of the span to its truncated value: 1920 px with f 0 and f2 10 gives 192.0,
        // then 192 + 96 = 288.
        float height = (((float) this.canvasLayout2.getHeight()) * (f2 - f)) / 100.0f;
        return (int) (((float) ((int) height)) + (height / 2.0f));
    }

}
