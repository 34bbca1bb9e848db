/*
 * Sets up the poster editing screen. It measures the display to size the canvas, binds the canvas,
 * panels and zoom views, and connects the color, gradient, pattern, font and effect pickers to
 * helpers that restyle the sticker views inside the shared canvas layout. onCreate runs in a fixed
 * order: layout and initialiser calls first, then the picker lists, then a design source chosen
 * from the launching Intent, and last the zoom and save-area setup. The picker adapters are built
 * only if their source lists are already non-null at that point. Most handlers go through static
 * CreateDummy helpers that take this activity, so mode and selection state lives on the activity
 * while each sticker view holds its own applied style.
 */
package com.selrevia.postermaker.editor;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.InterstitialAdManager;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.model.PosterData;
import com.selrevia.postermaker.model.StickerInfo;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.utils.PreferenceClass;
import com.selrevia.postermaker.view.GridLine;
import com.selrevia.postermaker.view.gradient.GradientBgColorAdapter;
import com.selrevia.postermaker.view.gradient.GradientColor;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.gradient.ItemClickFromRecyclerView;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;
import com.selrevia.postermaker.view.zoomlayout.ZoomLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.calnodex.DesignRecord;
import app.calnodex.PosterDatabase;
import bitmap.BitmapUtils;
import colorpicker.ColorUtils;
import colorpicker.ImageStickerView;
import common.ApiConstants;

import adapters.FontListAdapter;
import adapters.PatternListAdapter;
import adapters.ShaderListAdapter;
import adapters.ColorListAdapter;
import adapters.FontListAdapter2;

/**
 * Implements the dialog, seek bar, alignment, sticker, gradient and billing callback interfaces,
 * so every picker and sticker view calls straight back into this one activity instead of using
 * separate listener objects.
 */
public class CreateDummy extends BaseActivity implements OnFinishedListener,
        View.OnClickListener, SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener, ImageStickerView.AlignmentListener,
        StickerView.StickerListener,
        GradientColorPickerDialog.GradientColorPickListener, InAppCall {

    /**
     * These three views are static, so other classes and the static helpers can reach them without
     * an instance; each new activity overwrites them in onCreate, and they then point at the
     * newest screen's views.
     */
    public static ImageView previewImage2;
    public static FrameLayout containerLayout;
    /**
     * Parent of every StickerView and ImageStickerView on the poster; the background color handler
     * and the zoom listeners find their targets by walking this layout's children.
     */
    public static RelativeLayout canvasLayout;
    RelativeLayout artworkLayer;
    ImageView zoomButton;
    private RecyclerView textGradientRecycler;
    RelativeLayout stickerMainLayout;
    TextView zoomText;
    private RecyclerView textBgGradientRecycler;
    RelativeLayout textMainLayout;
    LinearLayout stickerLayout;
    ImageView btnUndo;
    private SharedPreferences preferences;
    LinearLayout effectsLayout;
    ImageView btnUp;
    private PreferenceClass preferenceClass;
    SeekBar tailSeekBar;
    ImageView btnCopy;
    private ImageView previewImage;
    GradientBgColorAdapter textBgGradientAdapter;
    LinearLayout textEditingPanel;
    private RelativeLayout flipLayout;
    LinearLayout textColorPanel;
    private RelativeLayout shadowLayout;
    LinearLayout textStrokePanel;
    private RelativeLayout borderLayout;
    private String[] patternNames;
    LinearLayout textShadowPanel;
    private ArrayList<String> fontNames;
    LinearLayout textBackgroundPanel;
    private ImageView transparentImage;
    private RecyclerView textPatternRecycler;
    LinearLayout textBgOpacityPanel;
    private GridLine gridLine;
    private RecyclerView textBgPatternRecycler;
    private RecyclerView fontRecycler;
    FontListAdapter2 textColorAdapter;
    ImageView flipImage;
    private RecyclerView textShadowColorRecycler;
    FontListAdapter2 strokeColorAdapter;
    private RecyclerView textStrokeColorRecycler;
    FontListAdapter2 shadowColorAdapter;
    /**
     * Screen height minus a fixed 105 dp strip, set in onCreate; for example, if dpToPx returns
     * 276 on a display 2340 pixels tall, this becomes 2064.
     */
    private float canvasHeight;
    TextView titleText;
    FontListAdapter2 stickerColorAdapter;
    ImageView btnAlignLeft;
    /**
     * Full screen width in pixels, used with canvasHeight as the target size when a cropped bitmap
     * is resized for display.
     */
    private float canvasWidth;
    ColorListAdapter textBgColorAdapter;
    ImageView btnAlignCenter;
    private int categoryId;
    ShaderListAdapter textPatternAdapter;
    ImageView btnShadowRight;
    private int positionId;
    ShaderListAdapter textBgPatternAdapter;
    SolidColorPickerDialog solidColorDialog;
    PatternListAdapter effectImageAdapter;
    FontListAdapter fontAdapter;
    RecyclerView textColorRecycler;
    RecyclerView textBgColorRecycler;
    private String profileName;
    RecyclerView stickerColorRecycler;
    private RecyclerView effectImageRecycler;
    TextView colorLabel;
    private int templateId;
    TextView alignLabel;
    private LinearLayout logoLayout;
    private String hexColor;
    TextView sizeLabel;
    TextView borderText;
    ImageView gridToolIcon;
    private int currentMode;
    private int gradientType;
    private ProgressDialog loadingDialog;
    private RelativeLayout pictureLayout;
    TextView alignText;
    RelativeLayout backButton;
    private String positionText;
    TextView doneButton;
    RelativeLayout saveLayout;
    ImageView saveBackgroundImage;
    RelativeLayout stickerSaveLayout;
    private HashMap<Integer, Object> cacheMap;
    private RelativeLayout editZoomLayout;
    ImageView saveTransparentImage;
    private LinearLayout restoreZoomLayout;
    HorizontalScrollView horizontalScrollView;
    private int positionIndex;
    LinearLayout alignPanel;
    SeekBar blurSeekBar;
    private InterstitialAdManager adManager;
    private Handler handler;
    private Runnable repeatRunnable;
    SeekBar cornerSeekBar;
    public GradientBgColorAdapter textGradientAdapter;
    LinearLayout sizePanel;
    SeekBar fontSizeSeekBar;
    SeekBar opacitySeekBar;
    LinearLayout rotatePanel;
    ProgressDialog saveProgressDialog;
    private Animation hideAnimation;
    private Animation showAnimation;
    SeekBar effectAlphaSeekBar;
    LinearLayout flipPanel;
    RelativeLayout mainLayout;
    RelativeLayout centerLayout;
    ImageView layerDownImage;
    ZoomLayout zoomLayout;
    private final int baseSize;
    private final float maxScale;
    /**
     * Gradient presets shared by the text gradient list and the text background gradient list; if
     * this is still null when the adapters are built, neither gradient list gets an adapter.
     */
    public ArrayList<GradientColor> gradientColors;
    /**
     * Solid color swatches reused by five separate adapters (text, stroke, shadow, text background
     * and sticker color), so one list drives all of those pickers.
     */
    public ArrayList<Integer> colorList;
    /**
     * Uses the sticker library's TextInfo, which is a different type from the model TextInfo held
     * in savedTexts below.
     */
    ArrayList<TextInfo> textInfoList;
    int saveWidth;
    int saveHeight;
    int selectedPosition;
    boolean hasChanges;
    int transparentAlpha;
    private boolean isLoaded;
    /**
     * Text layers passed in the Intent under "text" when a template is opened; the element type is
     * the model TextInfo, not the sticker library one.
     */
    private ArrayList<com.selrevia.postermaker.model.TextInfo> savedTexts;
    private ArrayList<StickerInfo> savedStickers;
    /**
     * Rows read from PosterDatabase for the saved design at positionIndex; they are fetched before
     * the database is closed, so the deferred load works from this list.
     */
    private List<DesignRecord> designList;
    private String tempType;
    private String backImagePath;
    private String backImageUrl;
    private String aspectRatioText;
    androidx.activity.result.c_2<Intent> imagePickerLauncher;
    private int selectedIndex;
    private boolean isColorPickerOpen;
    private boolean stopScrolled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        getWindow().setFlags(8192, 8192);
        DisplayMetrics metrics = new DisplayMetrics();
        // The full window size is read first, because canvasWidth and canvasHeight below are
        // derived from it before the layout is inflated.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        canvasWidth = metrics.widthPixels;
        // The canvas is kept 105 dp shorter than the screen; the result is what a cropped image is
        // resized to later in this method.
        canvasHeight = metrics.heightPixels - BitmapUtils.dpToPx(this, 105.0F);
        setContentView(R.layout.activity_create_poster_du);
        pictureLayout = findViewById(R.id.activity_create_picture);
        // Keeps both the PreferenceClass wrapper and the SharedPreferences it returns, assigning
        // them in one chained expression.
        preferences = (preferenceClass = new PreferenceClass(getApplicationContext())).getPrefernce();
        adManager = new InterstitialAdManager(this, this);
        // The interstitial is preloaded only while PosterApplication.showAds is true; otherwise
        // adManager exists but has nothing loaded.
        if (PosterApplication.showAds) {
            adManager.loadAd();
        }
        restoreZoomLayout = findViewById(R.id.restore_zoom);
        editZoomLayout = findViewById(R.id.edit_zoom);
        zoomLayout = findViewById(R.id.zoomView);
        zoomButton = findViewById(R.id.btn_zoom);
        zoomText = findViewById(R.id.txt_zoom);
        // A non-zero catId later selects the template launch path; the default of 0 falls through
        // to the user frame or saved design paths.
        categoryId = getIntent().getIntExtra("catId", 0);
        positionId = getIntent().getIntExtra("pos_id", 0);
        showAnimation = ApiConstants.createShowAnimation(this);
        hideAnimation = ApiConstants.createHideAnimation(this);
        backButton = findViewById(R.id.btn_bckprass);
        canvasLayout = findViewById(R.id.txt_stkr_rel);
        centerLayout = findViewById(R.id.center_rel);
        artworkLayer = findViewById(R.id.lay_remove);
        textMainLayout = findViewById(R.id.lay_TextMain);
        effectsLayout = findViewById(R.id.lay_effects);
        stickerMainLayout = findViewById(R.id.lay_StickerMain);
        mainLayout = findViewById(R.id.main_rel);
        tailSeekBar = findViewById(R.id.seek_tailys);
        previewImage = findViewById(R.id.background_img);
        gridLine = findViewById(R.id.guidelines);
        // Touches on the artwork layer are handed to onRemoveLayoutTouch, which receives the same
        // view and event the framework passed.
        artworkLayer.setOnTouchListener((view, event) -> onRemoveLayoutTouch(view, event));
        horizontalScrollView = findViewById(R.id.hsv);
        logoLayout = findViewById(R.id.logo_ll);
        doneButton = findViewById(R.id.btn_done);
        containerLayout = findViewById(R.id.lay_container);
        previewImage2 = findViewById(R.id.btn_layControlm);
        stickerLayout = findViewById(R.id.lay_sticker);
        transparentImage = findViewById(R.id.trans_img);

        // init panels
        textEditingPanel = findViewById(R.id.textEditingPanel);
        textColorPanel = findViewById(R.id.textColorEditingPanel);
        textStrokePanel = findViewById(R.id.textStrokeEditingPanel);
        textShadowPanel = findViewById(R.id.textShadowEditingPanel);
        textBackgroundPanel = findViewById(R.id.textBackgroundEditingPanel);
        textBgOpacityPanel = findViewById(R.id.textBackgroundOpacityEditingPanel);
        // show style menu initially
        if (textEditingPanel != null && textEditingPanel.getVisibility() == View.GONE) {
            textEditingPanel.setVisibility(View.VISIBLE);

            textColorPanel.setVisibility(View.GONE);
            textStrokePanel.setVisibility(View.GONE);
            textShadowPanel.setVisibility(View.GONE);
            textBackgroundPanel.setVisibility(View.GONE);
            textBgOpacityPanel.setVisibility(View.GONE);
        }

        // These initialisers run before the picker adapters are built; the adapter blocks below
        // only test that colorList, gradientColors, patternNames and fontNames are non-null, so
        // those lists must already be filled by this point.
        initMainMenuButtons();
        initLayoutControls();
        initImageButtons();
        initEffectControls();
        initSeekBars();
        initTextControls();
        initStickerControls();
        loadColorData();

        // init color/gradient panels
        textColorRecycler = findViewById(R.id.textColorRv);
        textGradientRecycler = findViewById(R.id.textGradientRv);
        textPatternRecycler = findViewById(R.id.textPatternRv);
        fontRecycler = findViewById(R.id.fontRv);
        stickerColorRecycler = findViewById(R.id.stColorRv);
        textBgColorRecycler = findViewById(R.id.textBgColorRv);
        textBgGradientRecycler = findViewById(R.id.textBgGradientRv);
        textBgPatternRecycler = findViewById(R.id.textBgPatternRv);
        effectImageRecycler = findViewById(R.id.efImageRv);

        // Each picker block is skipped entirely if the context is no longer valid or its source
        // list is null, leaving that RecyclerView without an adapter.
        if (ApiConstants.isContextValid(this) && colorList != null) {
            textColorAdapter = new FontListAdapter2(colorList);
            if (textColorRecycler != null) {
                textColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                textColorRecycler.setAdapter(textColorAdapter);

                // A tap on a text color swatch passes the swatch index and its color value on to
                // onToolSelected.
                textColorAdapter.setListener((position, color) ->
                {
                    onToolSelected(position, color);
                });
            }

        }
        if (ApiConstants.isContextValid(this) && gradientColors != null) {
            textGradientAdapter = new GradientBgColorAdapter(this, gradientColors);
            // Restores the previously chosen text gradient from the static
            // ColorUtils.startGradient, so the selection shows again when the editor is reopened.
            if (ColorUtils.startGradient != null) {
                textGradientAdapter.setSelectedPosition(ColorUtils.startGradient);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(CreateDummy.this);
            // The value passed to the layout manager depends on orientation: 0 in portrait and 1
            // in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutManager.E2(0);
            } else {
                layoutManager.E2(1);
            }

            if (textGradientRecycler != null && textGradientAdapter != null) {

                textGradientRecycler.setLayoutManager(layoutManager);
                textGradientRecycler.setAdapter(textGradientAdapter);

                textGradientAdapter.setItemClickFromRecyclerView(new ItemClickFromRecyclerView() {

                    @Override
                    public void onItem() {

                    }

                    @Override
                    public void onItemClick(int position, Object item) {
                        // Picking a preset gradient applies that GradientColor to the stickers
                        // through the static helper.
                        CreateDummy.applyGradientToStickers(CreateDummy.this, (GradientColor) item);
                    }

                    @Override
                    public void onItemClick(int position, Object item, boolean textClicked) {

                    }

                    @Override
                    public void onItemChecked(int position, Boolean checked, Object item) {

                    }

                    @Override
                    public void onItemClick(int position, String value) {
                        // The string variant of the click passes null, which asks the helper to
                        // apply no gradient instead of a preset.
                        CreateDummy.applyGradientToStickers(CreateDummy.this, null);
                    }

                    @Override
                    public void onItemClickFromSyncBtn(boolean first, boolean second, int position, Object item) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onItemChecked(int pos, Boolean selected) {
                        // Before the custom gradient dialog opens, the seek bars are reset and the
                        // color mode is set to 1; the background path below sets 4, so the dialog
                        // result can be routed to the right target.
                        CreateDummy.resetSeekBars(CreateDummy.this);
                        CreateDummy.setColorMode(CreateDummy.this, 1);

                        GradientColorPickerDialog colorPickerDialog = GradientColorPickerDialog.initGradientColorPickerDialog(CreateDummy.this,
                                R.style.ColorPicker_Light);
                        colorPickerDialog.gradientColorPickListener = CreateDummy.this;
                        colorPickerDialog.setCancelable(false);

                        // When a gradient was picked earlier, its colors are copied into the
                        // dialog so editing starts from the current gradient rather than a blank
                        // one.
                        if (ColorUtils.startGradient != null) {

                            colorPickerDialog.copyColorList(ColorUtils.parseColors(ColorUtils.startGradient.getColorList()));
                            int gradientType = ColorUtils.startGradient.getGradientType();
                            // Stored gradient types 0, 1 and 2 map to dialog types 1, 2 and 3; for
                            // example, a stored type 1 opens the dialog at type 2. Any other value
                            // leaves typeGradient as the dialog set it and skips setClick.
                            switch (gradientType) {
                                case 0:
                                    colorPickerDialog.typeGradient = 1;
                                    colorPickerDialog.setClick();
                                    break;
                                case 1:
                                    colorPickerDialog.typeGradient = 2;
                                    colorPickerDialog.setClick();
                                    break;
                                case 2:
                                    colorPickerDialog.typeGradient = 3;
                                    colorPickerDialog.setClick();
                                    break;
                            }
                        } else {
                            // With no earlier gradient the dialog always opens at type 1.
                            colorPickerDialog.typeGradient = 1;
                            colorPickerDialog.setClick();
                        }
                        colorPickerDialog.show();
                    }
                });
            }
        }
        if (ApiConstants.isContextValid(this) && patternNames != null) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(patternNames));
            // A null is inserted at index 0 so the first list item stands for no pattern; real
            // pattern names shift up by one, so five names make a six-item list and position p
            // shows patternNames[p - 1].
            list.add(0, null);
            textPatternAdapter = new ShaderListAdapter(list);
            textPatternRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            textPatternRecycler.setAdapter(textPatternAdapter);

            // A pattern tap forwards the list position and its name (null for the first item) to
            // onTextPatternItemSelected.
            textPatternAdapter.setListener((position, value) -> onTextPatternItemSelected(position, value));

        }
        if (ApiConstants.isContextValid(this) && fontNames != null) {
            fontAdapter = new FontListAdapter(fontNames);
            fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            fontRecycler.setAdapter(fontAdapter);
            // Choosing a font forwards its index and name to applyText.
            fontAdapter.setItemSelectedListener((position, value) ->
            {
                applyText(position, value);
            });
        }
        if (ApiConstants.isContextValid(this) && colorList != null) {
            strokeColorAdapter = new FontListAdapter2(colorList);
            textStrokeColorRecycler = findViewById(R.id.textStrokeColorRv);
            textStrokeColorRecycler.setLayoutManager(
                    new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            );
            textStrokeColorRecycler.setAdapter(strokeColorAdapter);

            // Stroke color taps go to onColorMenuSelected, even though this adapter is built from
            // the same colorList as the text colors.
            strokeColorAdapter.setListener((position, color) -> {
                onColorMenuSelected(position, color);
            });
        }
        if (ApiConstants.isContextValid(this) && colorList != null) {
            shadowColorAdapter = new FontListAdapter2(colorList);
            textShadowColorRecycler = findViewById(R.id.textShadowColorRv);
            textShadowColorRecycler.setLayoutManager(
                    new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            );
            textShadowColorRecycler.setAdapter(shadowColorAdapter);

            // Shadow color taps go to onSolidMenuSelected; only the target handler separates this
            // list from the stroke list.
            shadowColorAdapter.setListener((position, color) -> {
                onSolidMenuSelected(position, color);
            });
        }
        if (ApiConstants.isContextValid(this) && colorList != null) {
            textBgColorAdapter = new ColorListAdapter(colorList);
            if (textBgColorRecycler != null) {
                textBgColorRecycler.setLayoutManager(
                        new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                );
                textBgColorRecycler.setAdapter(textBgColorAdapter);

                textBgColorAdapter.setListener(new ColorListAdapter.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int position, int color) {
                        // Every text background swatch tap first sets color mode 4, whichever of
                        // the three branches below then runs.
                        CreateDummy.setColorMode(CreateDummy.this, 4);
                        // Positions 0, 1 and 2 act differently: 0 applies the color directly, 1
                        // refreshes the layers, and 2 opens the custom color dialog; any other
                        // position only sets the mode.
                        if (position == 0) {
                            CreateDummy.resetSeekBars(CreateDummy.this);
                            if (canvasLayout != null) {
                                int childCount = canvasLayout.getChildCount();
                                for (int k = 0; k < childCount; k++) {
                                    View view = canvasLayout.getChildAt(k);
                                    if (view instanceof StickerView) {
                                        StickerView sticker = (StickerView) view;
                                        // Only stickers whose border is visible, which is how a
                                        // selected sticker is marked here, get the background
                                        // color; the overlay is refreshed once per restyled
                                        // sticker.
                                        if (sticker.getBorderVisibility()) {

                                            sticker.setBgColor(color);
                                            CreateDummy.refreshOverlay(CreateDummy.this);

                                        }
                                    }
                                }
                            }
                        } else if (position == 1) {

                            // Position 1 changes no color; it only calls refreshLayers.
                            CreateDummy.refreshLayers(CreateDummy.this);

                        } else if (position == 2) {
                            // Dialog setup runs inside a catch of Throwable, so a failure while
                            // building or showing the picker is printed and the seek bars are
                            // still reset afterwards.
                            try {
                                solidColorDialog = SolidColorPickerDialog.initSolidColorPickerDialog(CreateDummy.this, R.style.ColorPicker_Light);
                                if (ApiConstants.isContextValid(CreateDummy.this)) {
                                    if (solidColorDialog != null) {
                                        solidColorDialog.setColorListener(CreateDummy.this);
                                        solidColorDialog.setCancelable(false);
                                        // getBgColor returning -1 means no current background
                                        // color, and the dialog keeps its own initial color in
                                        // that case.
                                        if (CreateDummy.getBgColor(CreateDummy.this) != -1) {
                                            solidColorDialog.initialColor = CreateDummy.getBgColor(CreateDummy.this);
                                        }
                                        solidColorDialog.show();
                                    }
                                }

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            // Runs whether or not the dialog opened, since the catch above lets
                            // control continue to this line.
                            CreateDummy.resetSeekBars(CreateDummy.this);
                        }
                    }

                    @Override
                    public void onOpacityClicked() {
                        // The opacity entry only reveals the opacity panel; the slider inside it
                        // makes the actual change.
                        if (textBgOpacityPanel != null) {
                            textBgOpacityPanel.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
        if (ApiConstants.isContextValid(this) && gradientColors != null) {
            textBgGradientAdapter = new GradientBgColorAdapter(this, gradientColors);
            // Restores the previously chosen background gradient from ColorUtils.endGradient,
            // mirroring how startGradient is used for text.
            if (ColorUtils.endGradient != null) {
                textBgGradientAdapter.setSelectedPosition(ColorUtils.endGradient);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(CreateDummy.this);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutManager.E2(0);
            } else {
                layoutManager.E2(1);
            }

            if (textBgGradientRecycler != null && textBgGradientAdapter != null) {

                textBgGradientRecycler.setLayoutManager(layoutManager);
                textBgGradientRecycler.setAdapter(textBgGradientAdapter);

                textBgGradientAdapter.setItemClickFromRecyclerView(new ItemClickFromRecyclerView() {

                    @Override
                    public void onItem() {
                        // For the background gradient list, onItem opens the opacity panel, the
                        // same action as onOpacityClicked on the solid color list.
                        if (textBgOpacityPanel != null) {
                            textBgOpacityPanel.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onItemClick(int position, Object item) {
                        // Mode 4 is set before the gradient is applied, matching the solid
                        // background path, so later callbacks treat the result as a background
                        // change.
                        CreateDummy.setColorMode(CreateDummy.this, 4);
                        CreateDummy.applyGradientColor(CreateDummy.this, (GradientColor) item);
                    }

                    @Override
                    public void onItemClick(int position, Object item, boolean textClicked) {

                    }

                    @Override
                    public void onItemChecked(int position, Boolean checked, Object item) {

                    }

                    @Override
                    public void onItemClick(int position, String value) {
                        // The string variant passes null to applyGradientColor, asking for no
                        // background gradient.
                        CreateDummy.applyGradientColor(CreateDummy.this, null);
                    }

                    @Override
                    public void onItemClickFromSyncBtn(boolean first, boolean second, int position, Object item) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public void onItemChecked(int pos, Boolean selected) {
                        // The custom background gradient path sets mode 4 before opening the
                        // dialog; the text gradient path sets mode 1 and resets the seek bars
                        // first, so the order of these two calls differs between the paths.
                        CreateDummy.setColorMode(CreateDummy.this, 4);
                        CreateDummy.resetSeekBars(CreateDummy.this);

                        GradientColorPickerDialog colorPickerDialog = GradientColorPickerDialog.initGradientColorPickerDialog(CreateDummy.this,
                                R.style.ColorPicker_Light);
                        colorPickerDialog.gradientColorPickListener = CreateDummy.this;
                        colorPickerDialog.setCancelable(false);

                        // Prefills the dialog from the stored background gradient using the same
                        // 0/1/2 to 1/2/3 type mapping as the text gradient dialog.
                        if (ColorUtils.endGradient != null) {

                            colorPickerDialog.copyColorList(ColorUtils.parseColors(ColorUtils.endGradient.getColorList()));
                            int gradientType = ColorUtils.endGradient.getGradientType();
                            switch (gradientType) {
                                case 0:
                                    colorPickerDialog.typeGradient = 1;
                                    colorPickerDialog.setClick();
                                    break;
                                case 1:
                                    colorPickerDialog.typeGradient = 2;
                                    colorPickerDialog.setClick();
                                    break;
                                case 2:
                                    colorPickerDialog.typeGradient = 3;
                                    colorPickerDialog.setClick();
                                    break;
                            }
                        } else {
                            colorPickerDialog.typeGradient = 1;
                            colorPickerDialog.setClick();
                        }
                        colorPickerDialog.show();
                    }
                });
            }
        }
        if (ApiConstants.isContextValid(this) && patternNames != null) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(patternNames));
            // Same leading null as the text pattern list, so position 0 here means no background
            // pattern.
            list.add(0, null);
            textBgPatternAdapter = new ShaderListAdapter(list);
            textBgPatternRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            textBgPatternRecycler.setAdapter(textBgPatternAdapter);

            textBgPatternAdapter.setListener((position, value) -> {
                // A background pattern tap forwards the position and pattern name (null for
                // position 0) to setStickerBackground.
                setStickerBackground(position, value);
            });

        }
        if (ApiConstants.isContextValid(this) && colorList != null) {
            stickerColorAdapter = new FontListAdapter2(colorList);
            if (stickerColorRecycler != null) {
                stickerColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                stickerColorRecycler.setAdapter(stickerColorAdapter);
                // Sticker color taps go to onColorOptionSelected, separate from the text color
                // handlers.
                stickerColorAdapter.setListener((position, color) ->
                {
                    onColorOptionSelected(position, color);
                });
            }

        }
        if (ApiConstants.isContextValid(this)) {
            // The effect list has no null check because it uses the static
            // ApiConstants.effectImages directly; only the context check guards it.
            effectImageAdapter = new PatternListAdapter(ApiConstants.effectImages);
            effectImageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            effectImageRecycler.setAdapter(effectImageAdapter);
            effectImageAdapter.setListener(new PatternListAdapter.OnPatternSelectedListener() {
                @Override
                public void onPatternSelected(int position, Integer colorRes) {
                    // The chosen effect color is stored as pending first, and then the preview is
                    // redrawn for the currently selected id, so the preview reflects the new
                    // color.
                    CreateDummy.setPendingEffectColor(CreateDummy.this, colorRes);
                    CreateDummy.setPreviewResource(CreateDummy.this, CreateDummy.getSelectedId(CreateDummy.this));
                }

                @Override
                public void onMoreClicked() {
                    // clear the effect overlay
                    CreateDummy.setPendingEffectColor(CreateDummy.this, null);
                    // Clearing the effect also puts the alpha slider back at 255, fully opaque, so
                    // the next effect does not start at a leftover transparency.
                    effectAlphaSeekBar.setProgress(255);
                    CreateDummy.getPreviewImage(CreateDummy.this).setImageBitmap(null);
                    CreateDummy.getPreviewImage(CreateDummy.this).setVisibility(View.GONE);
                }
            });
        }

        // Once posted, the runnable keeps re-posting itself every 50 ms on the handler that
        // getMainHandler returns, until it is removed from that handler.
        handler = new Handler();
        repeatRunnable = new Runnable() {
            @Override
            public void run() {
                CreateDummy.getMainHandler(CreateDummy.this).postDelayed(this, 50L);
            }
        };
        // The launch path is picked in a fixed order: a non-zero catId wins, then the
        // loadUserFrame flag, and otherwise a saved design is loaded by position.
        if (categoryId != 0) {

            Intent intent = getIntent();
            // The class loader is set before reading the parcelable lists, so the StickerInfo
            // entries can be unparceled.
            intent.setExtrasClassLoader(StickerInfo.class.getClassLoader());
            ArrayList<PosterData> posterList = intent.getParcelableArrayListExtra("template");
            savedTexts = intent.getParcelableArrayListExtra("text");
            savedStickers = intent.getParcelableArrayListExtra("sticker");
            profileName = intent.getStringExtra("profile");

            // Only the first PosterData in the list is used; its background image goes into both
            // backImagePath and backImageUrl, and its id and ratio describe the template.
            backImagePath = posterList.get(0).getBackImage();
            PosterData posterData = posterList.get(0);
            templateId = posterData.getId();
            backImageUrl = posterData.getBackImage();
            aspectRatioText = posterData.getRatio();
            // The blocking progress dialog is shown before loadBackgroundImage starts and cannot
            // be cancelled by the user.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getResources().getString(R.string.plzwait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            loadBackgroundImage(aspectRatioText, profileName, "created");

        } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
            Bundle extras = getIntent().getExtras();
            // Any ratio other than cropImg is passed on with the position, profile and hex color
            // from the extras; cropImg instead uses the bitmap held in ApiConstants.croppedBitmap.
            if (!extras.getString("ratio").equals("cropImg")) {
                aspectRatioText = extras.getString("ratio");
                positionText = extras.getString("position");
                profileName = extras.getString("profile");
                hexColor = extras.getString("hex");
                setBackgroundImage(aspectRatioText, profileName, "nonCreated");
            } else if (extras.getString("ratio").equals("cropImg")) {
                // A cropped image has no ratio or color of its own, so fixed values are set here:
                // an empty ratio, position "1" and profile "Temp_Path".
                aspectRatioText = "";
                positionText = "1";
                profileName = "Temp_Path";
                hexColor = "";

                Bitmap cropped = ApiConstants.croppedBitmap;
                // The cropped bitmap is shown only when it exists and both its width and height
                // are positive; it is resized to the canvas size computed at the top of onCreate.
                if (cropped != null && cropped.getWidth() > 0
                        && ApiConstants.croppedBitmap.getHeight() > 0) {
                    showBitmapOnUi(BitmapUtils.resizeBitmap(ApiConstants.croppedBitmap, (int) canvasWidth,
                            (int) canvasHeight), "nonCreated");
                }

            }
        } else {
            tempType = getIntent().getExtras().getString("Temp_Type");
            PosterDatabase database = PosterDatabase.getInstance(getApplicationContext());
            // A position of -1, the default, means no saved design was given, and then nothing is
            // loaded.
            int position = getIntent().getIntExtra("position", -1);
            positionIndex = position;
            if (position != -1) {
                designList = database.getTemplate(position);
                // The database is closed right after the read, because the deferred load below
                // works from designList, not from the database.
                database.close();
                // Loading is posted to centerLayout so it runs on the UI thread after onCreate
                // finishes, with the same position captured.
                centerLayout.post(() -> loadItemsAsync(position));
            }
        }

        toggleZoomControls();
        // The zoom button toggles zoom mode: zoom_2 is shown while zooming is off and zoom_1 while
        // it is on, and the toolbar is refreshed after each change.
        editZoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomLayout.isAllowZoom()) {
                    zoomButton.setImageResource(R.drawable.zoom_2);
                    zoomLayout.setAllowZoom(false);
                } else {
                    zoomButton.setImageResource(R.drawable.zoom_1);
                    zoomLayout.setAllowZoom(true);
                }
                CreateDummy.refreshToolbar(CreateDummy.this);
            }
        });
        // While zoom mode is on, any touch on the zoom layout shows a snackbar whose action turns
        // zoom mode off, using the same toggle logic as the zoom button.
        zoomLayout.addOnTouchListener(new ZoomLayout.OnZoomTouchListener() {
            @Override
            public boolean onZoomTouch(ZoomLayout layout, ZoomLayout.ZoomState zoomState) {
                if (zoomLayout.isAllowZoom()) {
                    Snackbar.make(findViewById(android.R.id.content), "Disable zoom mode in order to edit...",
                                    Snackbar.LENGTH_LONG)
                            .setAction("Tap To Disable Zoom", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (zoomLayout.isAllowZoom()) {
                                        zoomButton.setImageResource(R.drawable.zoom_2);
                                        zoomLayout.setAllowZoom(false);
                                    } else {
                                        zoomButton.setImageResource(R.drawable.zoom_1);
                                        zoomLayout.setAllowZoom(true);
                                    }
                                    CreateDummy.refreshToolbar(CreateDummy.this);
                                }
                            }).z(getResources().getColor(android.R.color.holo_red_light)).s();

                }

                // Returns false so the touch is not consumed and the zoom layout still handles it
                // normally.
                return false;
            }
        });


        // At the start of a zoom and on every update, the current scale is pushed to the grid
        // lines and to every StickerView and ImageStickerView in the canvas, so their handles stay
        // matched to the zoom level.
        zoomLayout.addOnZoomListener(new ZoomLayout.OnZoomChangeListener() {
            @Override
            public void onZoomBegin(ZoomLayout layout, float scale) {
                CreateDummy.getGridLine(CreateDummy.this).setScale(scale);
                int childCount = canvasLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof StickerView) {
                        ((StickerView) child).setCurrentZoom(scale);
                    } else if (child instanceof ImageStickerView) {
                        ((ImageStickerView) child).setCurrentZoom(scale);
                    }

                }
                CreateDummy.refreshToolbar(CreateDummy.this);
            }

            @Override
            public void onZoomUpdate(ZoomLayout layout, float scale) {
                CreateDummy.getGridLine(CreateDummy.this).setScale(scale);
                int childCount = canvasLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof StickerView) {
                        ((StickerView) child).setCurrentZoom(scale);
                    } else if (child instanceof ImageStickerView) {
                        ((ImageStickerView) child).setCurrentZoom(scale);
                    }
                }
                CreateDummy.refreshToolbar(CreateDummy.this);
            }

            @Override
            public void onZoomEnd(ZoomLayout layout, float scaleFactor) {
                // The end of a zoom updates only the grid lines and toolbar; the stickers keep the
                // scale set by the last update.
                CreateDummy.getGridLine(CreateDummy.this).setScale(scaleFactor);
                CreateDummy.refreshToolbar(CreateDummy.this);
            }

        });

        // initSaveLayoutSize must run before the save layout's params are set, because saveWidth
        // and saveHeight are copied from it on the next lines.
        initSaveLayoutSize();
        saveLayout = findViewById(R.id.rl_save);
        saveLayout.getLayoutParams().width = saveWidth;
        saveLayout.getLayoutParams().height = saveHeight;
        stickerSaveLayout = findViewById(R.id.rl_st_save);
        saveBackgroundImage = findViewById(R.id.img_bg_save);
        saveTransparentImage = findViewById(R.id.save_trans_img);
        // A separate non-cancellable progress dialog is set up for saving; unlike loadingDialog it
        // is not shown here.
        saveProgressDialog = new ProgressDialog(this);
        saveProgressDialog.setMessage(getResources().getString(R.string.plzwait));
        saveProgressDialog.setCancelable(false);
        transparentImage.setImageAlpha(transparentAlpha);
        // reset zoom to its original scale
        zoomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the zoom text returns the view to scale 1.0 and turns zoom mode off, but
                // unlike the zoom button it does not refresh the toolbar.
                zoomLayout.setScale(1.0F);
                zoomButton.setImageResource(R.drawable.zoom_2);
                zoomLayout.setAllowZoom(false);
            }
        });
    }
}
