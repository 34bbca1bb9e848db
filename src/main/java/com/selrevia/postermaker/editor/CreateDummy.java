/*
 * Sets up part of a poster editor screen and saves its canvas. The init methods look up toolbar
 * buttons, menu tabs and seek bars and register this activity as their single click or seek-bar
 * listener, so every control reports to the same onClick and onProgressChanged handlers. Two
 * Dexter requests ask for permissions that depend on the OS level and move on only once all of
 * them are granted. saveDesign snapshots the canvas into a DesignRecord and hands rendering to a
 * background thread. saveTextStickers stores every canvas child in z-order, and saveImageToGallery
 * exports the picture to DCIM. The static helpers at the end give same-package code access to
 * private state and steps.
 */
package com.selrevia.postermaker.editor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.view.GridLine;
import com.selrevia.postermaker.view.gradient.GradientBgColorAdapter;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;
import app.calnodex.DesignRecord;
import app.calnodex.PosterDatabase;
import imaging.BitmapUtils;
import db.ApiConstants;
import db.ProjectStore;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import colorpicker.ColorPickerView;
import colorpicker.ImageStickerView;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import app.calnodex.RepeatTouchListener;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.utils.ElementInfo;
import com.selrevia.postermaker.utils.PreferenceClass;
import com.selrevia.postermaker.view.gradient.GradientColor;
import adapters.ColorListAdapter;
import adapters.FontListAdapter;
import adapters.PatternListAdapter;
import db.BitmapPrintAdapter;
import db.IdGenerator;
import android.view.ViewGroup;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import android.graphics.Canvas;
import android.provider.Settings;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.selrevia.postermaker.view.FitEditText;
import com.selrevia.postermaker.activity.InterstitialAdManager;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import androidx.fragment.app.Fragment;
import java.lang.ref.WeakReference;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.selrevia.postermaker.model.PosterData;
import com.selrevia.postermaker.model.StickerInfo;
import com.selrevia.postermaker.view.gradient.ItemClickFromRecyclerView;
import com.selrevia.postermaker.view.zoomlayout.ZoomLayout;
import java.util.Arrays;
import colorpicker.ColorUtils;
import adapters.ShaderListAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import com.selrevia.postermaker.view.gradient.GradientDrawable;
import com.selrevia.postermaker.view.gradient.GradientModel;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Collections;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class CreateDummy extends BaseActivity implements OnFinishedListener, View.OnClickListener, SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener, ImageStickerView.AlignmentListener, StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener, InAppCall {

    /**
     * Public and static, so other classes reach these views without a reference to the activity;
     * the value is whatever was assigned last.
     */
    public static ImageView previewImage2;
    /**
     * Canvas whose children saveTextStickers walks in index order; a child's index becomes its
     * saved ORDER.
     */
    public static RelativeLayout canvasLayout;
    RelativeLayout toolbarLayout;
    RelativeLayout artworkLayer;
    private int orderIndex;
    private RelativeLayout overlayLayer;
    private RelativeLayout flipLayout;
    LinearLayout closeStickerMenuButton;
    ImageView backgroundPreview2;
    private RelativeLayout maskLayer;
    LinearLayout closeTextMenuButton;
    ImageView artworkIcon;
    private RelativeLayout addStickerButton;
    private String[] fontList2;
    LinearLayout alignPanel4;
    private RelativeLayout addTextButton;
    private ArrayList<String> fontNames;
    ImageView btnShadowDown;
    private ImageView backgroundIcon;
    SeekBar shadowSeek;
    ImageView btnShadowLeft;
    private GridLine gridLine;
    TextView alignLeftLabel;
    SeekBar opacitySeekBar2;
    ImageView btnUnderLine;
    TextView alignCenterLabel;
    private RecyclerView fontRecycler;
    TextView alignRightLabel;
    /**
     * A ProjectStore instance, despite the field's name.
     */
    private ProjectStore editorFragment;
    TextView boldLabel;
    /**
     * The height the canvas may take: the window height less the 105 dp of the bars; with
     * canvasWidth, the size a background is fitted into.
     */
    private float canvasHeight;
    private TextView addTextButton2;
    TextView strokeLabel;
    /**
     * Full screen width in pixels, used with canvasHeight as the target size when a cropped bitmap
     * is resized for display.
     */
    private float canvasWidth;
    private TextView addStickerButton2;
    TextView menuTabSix;
    /**
     * An int selector with no reader in the code shown.
     */
    private int exportFormat;
    private TextView artworkButton;
    TextView alignText;
    private TextView btEffect;
    TextView capsLabel;
    SolidColorPickerDialog solidColorPickerDialog;
    private TextView backgroundButton;
    TextView menuTabNine;
    TextView fillText;
    TextView editTab;
    TextView lineHeightLabel;
    TextView colorTab;
    TextView fontLabel;
    private String backgroundName;
    TextView hueTab;
    TextView fontText;
    TextView glowLabel;
    /**
     * Set by saveTextStickers from the id of the newly inserted template, and read back through
     * getTemplateId.
     */
    private int templateId;
    TextView efEffect;
    TextView efOpacity;
    LinearLayout bottomBar2;
    private String hexColor;
    LinearLayout closeStrokeTextMenuButton;
    TextView sizeLabel;
    private DesignRecord defaultRecord;
    LinearLayout closeShadowTextMenuButton;
    private DesignRecord editedLayer;
    LinearLayout closeBackgroundColorTextMenuButton;
    LinearLayout closeBackgroundOpacityTextMenuButton;
    TextView colorLabel;
    RelativeLayout layerLayout;
    TextView backButtonIcon;
    TextView gridLabel;
    TextView blurText;
    LinearLayout closeMenuLayout;
    TextView outlineText;
    /**
     * Keyed by Integer; outside code reaches it only through getCacheMap.
     */
    private HashMap<Integer, Object> cacheMap;
    SeekBar cornerSeek;
    SeekBar blurSeekBar;
    SeekBar opacitySeekBar3;
    private Runnable hideRunnable;
    SeekBar blurSeek;
    /**
     * Adapter whose selection is updated when a gradient is picked in color mode 1 (border);
     * gradientAdapter below plays the same role for mode 4 (background).
     */
    public GradientBgColorAdapter colorAdapterPublic;
    SeekBar alphaSeekBar;
    private View focusedView;
    SeekBar fontSizeBar;
    SeekBar blurSeekBar2;
    ProgressDialog saveProgressDialog;
    /**
     * Serialized into backImagePath by saveDesign, so it must be set before a save.
     */
    public Bitmap backgroundBitmap;
    LinearLayout effectControl;
    LinearLayout effectOpacityControl;
    SeekBar alphaSeekBar2;
    /**
     * Its measured width and height are the reference size that stored positions are scaled from
     * in DbLoadTask and that editable stickers are sized against in ElementRenderTask.
     */
    RelativeLayout canvasLayout2;
    /**
     * Solid color swatches reused by five separate adapters (text, stroke, shadow, text background
     * and sticker color), so one list drives all of those pickers.
     */
    public ArrayList<Integer> colorList;
    public ColorPickerView colorSettings;
    ArrayList<TextInfo> textItems;
    int colorCount;
    /**
     * Picks the export format in saveImageToGallery: true gives a .png written as PNG, false a
     * .jpg written as JPEG.
     */
    boolean exportAsPng;
    /**
     * Last font picked through changeTextFont, kept even when no text sticker is selected.
     */
    private String currentFontName;
    /**
     * Rows read from PosterDatabase for the saved design at positionIndex; they are fetched before
     * the database is closed, so the deferred load works from this list.
     */
    private List<DesignRecord> designList;
    /**
     * Overwritten on each saveDesign with the string form of backgroundBitmap, then copied into
     * the record.
     */
    private String backImagePath;
    private String backImageUrl;
    private String aspectRatioText;
    private View colorPickerView;
    private int orderIndex2;
    private int shadowColor;
    private int categoryId;
    /**
     * Only the value 5 is checked, in applyColorSelection, and it decides whether selected
     * ImageStickerViews are recolored.
     */
    /**
     * Picks which property a picker release sets: 1 text color, 2 stroke color, 3 shadow color, 4
     * background color, 5 image sticker color. handleStrokeColor sets it to 2 and
     * handleShadowColor sets it to 3.
     */
    private int colorMode;
    /** The picture written by saveImageToGallery, shown on the share screen. */
    private String savedImagePath;
    private Bitmap snapshotBitmap;
    private Bitmap watermarkedBitmap;
    /** The delayed capture of an export. */
    private Runnable pendingRunnable;
    private float textRotation;
    private boolean hasProSticker;
    private boolean proCheckEnabled = true;
    LinearLayout bottomToolbar;
    ImageView btnDown;
    LinearLayout bottomBar;
    ImageView btnLeft;
    LinearLayout colorToolRow;
    ImageView backgroundImage2;
    private String colorType;
    LinearLayout fontPanel;
    ImageView btnCopy;
    LinearLayout colorPanel;
    ImageView btnAlignLeft;
    private PreferenceClass preferenceClass;
    SeekBar seekBar;
    LinearLayout fontPanel2;
    ImageView backgroundPreview;
    private ImageView previewImage;
    GradientBgColorAdapter gradientAdapter;
    LinearLayout opacityPanel;
    LinearLayout alignPanel2;
    ImageView btnCapital;
    ImageView btnBold;
    ImageView alignToolIcon;
    ImageView btnShadowRight;
    ImageView glowToolIcon;
    ImageView previewView;
    ImageView layerDownImage;
    ImageView flipImage;
    ImageView gridToolIcon;
    private String fontName;
    private Uri captureUri;
    TextView alignText2;
    private int textColor;
    TextView borderText;
    TextView flipLabel;
    private Bitmap canvasBitmap;
    TextView bgColorLabel;
    TextView alignLabel;
    ImageView btnUndo;
    ImageView btnRedo;
    TextView strokeColorLabel;
    TextView effectLabel;
    ProgressBar progressBar;
    private ProgressDialog progressDialog;
    LinearLayout controlsShowLayout;
    LinearLayout controlsStyleLayout;
    LinearLayout fontsShowLayout;
    LinearLayout backgroundLabel;
    LinearLayout iconPanel;
    LinearLayout bottomBarLayout;
    LinearLayout sizePanel2;
    LinearLayout captureContainer;
    LinearLayout alignRow;
    LinearLayout colorPanel2;
    LinearLayout hueMenu;
    LinearLayout gradientPanel;
    ImageView closeImage;
    private Animation showAnimation;
    ImageView borderImage;
    LinearLayout overlayPanel;
    ImageView ivDot;
    LinearLayout cropRow;
    ImageView btnEdit;
    LinearLayout containerPanel;
    ImageView btnUp;
    /**
     * Records the last drawable resource shown by showPreviewImage, set before decoding so it is
     * kept even if decoding fails.
     */
    int backgroundResId;
    /**
     * Compared with freeLimit in checkPremiumAndRun; only a count strictly above the limit blocks
     * saving.
     */
    int usedCount;
    int freeLimit;
    private boolean isLocked;
    /**
     * Set by createImageFile to the absolute path of the file the camera is told to write into.
     */
    private String capturedFilePath;
    /**
     * When true, the next addUndoState stores elementItems and textItems as they are; addUndoState
     * then clears it, so only one snapshot uses them.
     */
    private boolean isLoaded;
    private boolean isSaved;
    private RelativeLayout editZoomLayout;
    private int savedEffectAlpha;
    private int effectMode;
    private String currentText;
    private int currentMode;
    private int strokeColor;
    /**
     * True while no picker is attached. toggleColorPicker sets it to false when it adds the picker
     * and back to true when it removes it, so each call flips the state.
     */
    public boolean isEditing = true;
    /**
     * Snapshot of canvasLayout2 that the on-canvas picker samples colors from.
     */
    private Bitmap blurBitmap;
    private boolean hasPendingChanges;
    private boolean allLayersLoaded;
    /**
     * Boxed so that it can hold null as well as an effect's drawable id. It is set only through setEffectResId.
     */
    private Integer effectResId;
    RelativeLayout pictureLayout;
    private Bitmap overlayBitmap;
    private Bitmap cachedBitmap;
    LinearLayout sizePanel;
    LinearLayout stylePanel;
    LinearLayout opacityPanel2;
    LinearLayout alignPanel3;
    LinearLayout rotatePanel;
    LinearLayout flipPanel;
    ImageView backgroundImage3;
    SolidColorPickerDialog solidColorDialog;
    RelativeLayout captureLayout;
    /**
     * The value -1 means the solid color dialog opens with its own default color instead of the
     * stored stroke or shadow color.
     */
    private int colorWheelSelection;
    private String patternName;
    public static FrameLayout containerLayout;
    RelativeLayout backgroundLayer;
    LinearLayout progressLayout;
    LinearLayout editBar;
    TextView menuTabFive;
    private LinearLayout bottomPanel2;
    TextView strokeSizeLabel;
    TextView strokeStyleLabel;
    TextView strokeOpacityLabel;
    /**
     * delayHandler carries hideRunnable and uiHandler carries hideToolsRunnable; both are used
     * from touch callbacks, so onDestroy removes their callbacks and messages to stop them running
     * after the screen is gone.
     */
    private Handler uiHandler;
    RelativeLayout bottomLayer;
    LinearLayout alignPanel;
    ImageView saveIcon;
    HorizontalScrollView horizontalScrollView;
    private InterstitialAdManager adManager;
    private Handler delayHandler;
    private Runnable hideToolsRunnable;
    LinearLayout logoLayout;
    /**
     * Together with textItems, used as the snapshot content by addUndoState instead of reading the
     * canvas, but only while isLoaded is true.
     */
    ArrayList<ElementInfo> elementItems;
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
    int designHeight;
    float exportRatio;
    /**
     * The fields from here to gridOffset are the export settings written by showSaveOptions and
     * its listeners. exportRatio is height divided by width. exportFormat is 0 for PNG, 1 for JPG
     * and 2 for PDF, and gridOffset holds the canvas width that is the largest free export width.
     */
    int exportCount;
    /**
     * Passed to setImageAlpha on the overlay, so it acts as an alpha value from 0 (transparent) to
     * 255 (opaque); opaque, as the effect opacity bar starts, until the bar moves.
     */
    int effectAlpha = 255;
    private float textSize;
    private int positionIndex;
    private int selectedColor;
    ActivityResultLauncher<Intent> cameraLauncher;
    private int colorSlot;
    private int loadedLayerCount;
    ArrayList<DesignRecord> layerInfoItems;
    /**
     * The redo list. It receives the snapshots that undoStep pops off layerInfoItems.
     */
    ArrayList<DesignRecord> layerItemsAlt;
    int designWidth;
    int gridOffset;
    private int bgColor;
    private RecyclerView effectImageRecycler;
    /**
     * The two animations pair up in the effect-bar toggle: showAnimation plays when a panel
     * appears and hideAnimation when it is hidden.
     */
    private Animation hideAnimation;
    /**
     * Together with textInfoList, the source that ElementRenderTask merges into the layer map;
     * neither list is filled in the tasks shown here.
     */
    ArrayList<ElementInfo> elementList;
    /**
     * Holds fragments through weak references, so holding a reference here does not keep a
     * fragment from being collected.
     */
    private List<WeakReference<Fragment>> fragmentRefs;
    ImageView zoomButton;
    private RecyclerView textGradientRecycler;
    RelativeLayout stickerMainLayout;
    TextView zoomText;
    private RecyclerView textBgGradientRecycler;
    RelativeLayout textMainLayout;
    LinearLayout stickerLayout;
    private SharedPreferences preferences;
    LinearLayout effectsLayout;
    SeekBar tailSeekBar;
    GradientBgColorAdapter textBgGradientAdapter;
    LinearLayout textEditingPanel;
    LinearLayout textColorPanel;
    LinearLayout textStrokePanel;
    LinearLayout textShadowPanel;
    LinearLayout textBackgroundPanel;
    private ImageView transparentImage;
    private RecyclerView textPatternRecycler;
    LinearLayout textBgOpacityPanel;
    private RecyclerView textBgPatternRecycler;
    ColorListAdapter textColorAdapter;
    private RecyclerView textShadowColorRecycler;
    ColorListAdapter strokeColorAdapter;
    private RecyclerView textStrokeColorRecycler;
    ColorListAdapter shadowColorAdapter;
    ColorListAdapter stickerColorAdapter;
    ColorListAdapter textBgColorAdapter;
    ImageView btnAlignCenter;
    ShaderListAdapter textPatternAdapter;
    private int positionId;
    ShaderListAdapter textBgPatternAdapter;
    PatternListAdapter effectImageAdapter;
    FontListAdapter fontAdapter;
    RecyclerView textColorRecycler;
    RecyclerView textBgColorRecycler;
    private String profileName;
    RecyclerView stickerColorRecycler;
    private int gradientType;
    RelativeLayout backButton;
    private String positionText;
    TextView doneButton;
    RelativeLayout saveLayout;
    ImageView saveBackgroundImage;
    RelativeLayout stickerSaveLayout;
    ImageView saveTransparentImage;
    private LinearLayout restoreZoomLayout;
    private Handler handler;
    private Runnable repeatRunnable;
    public GradientBgColorAdapter textGradientAdapter;
    RelativeLayout mainLayout;
    RelativeLayout centerLayout;
    ZoomLayout zoomLayout;
    /**
     * Gradient presets shared by the text gradient list and the text background gradient list; if
     * this is still null when the adapters are built, neither gradient list gets an adapter.
     */
    public ArrayList<GradientColor> gradientColors;
    int saveWidth;
    int saveHeight;
    int transparentAlpha = 255;
    /**
     * Text layers passed in the Intent under "text" when a template is opened; the element type is
     * the model TextInfo, not the sticker library one.
     */
    private ArrayList<com.selrevia.postermaker.model.TextInfo> savedTexts;
    private ArrayList<StickerInfo> savedStickers;
    private String tempType;
    int canvasHeight2;
    int canvasOffsetY;
    /**
     * When true, captureCanvas clears backgroundImage3 before taking the bitmap, so that image is
     * left out of the capture.
     */
    boolean hasBackgroundImage = false;
    /**
     * Filled by FileCheckTask on its background thread; elementInfoList is replaced even when
     * empty, while textInfoList is replaced only when a list was built.
     */
    ArrayList<ElementInfo> elementInfoList;

    /**
     * Only looks up the effect and effect-opacity containers; no listeners are attached here.
     */
    private void initEffectControls() {
        this.effectControl = (LinearLayout) findViewById(R.id.effectControl);
        this.effectOpacityControl = (LinearLayout) findViewById(R.id.effectOpacityControl);
    }

    /**
     * The ids name text background solid, gradient and pattern colour tabs, even though the field
     * names say otherwise; all three report to this activity's onClick.
     */
    private void initTextBackgroundViews() {
        gridLabel = findViewById(R.id.txtTextBackgroundColor);
        blurText =findViewById(R.id.txtTextBackgroundGradientColor);
        outlineText = findViewById(R.id.txtTextBackgroundPatternColor);
        gridLabel.setOnClickListener(this);
        blurText.setOnClickListener(this);
        outlineText.setOnClickListener(this);
    }

    /**
     * The ids select the solid, gradient and pattern text-colour tabs; the fields keep their
     * unrelated names, so read the id and not the field when changing behaviour.
     */
    private void initTextColorViews() {
        lineHeightLabel =findViewById(R.id.txtTextSolidColor);
        fontLabel = findViewById(R.id.txtTextGradientColor);
        fontText = findViewById(R.id.txtTextPatternColor);
        lineHeightLabel.setOnClickListener(this);
        fontLabel.setOnClickListener(this);
        fontText.setOnClickListener(this);
    }

    /**
     * Saves one row per canvas child under the new template. The child's index is its ORDER, so
     * reloading by order restores the stacking, with index 0 at the bottom.
     */
    private void saveTextStickers(long customTemplateId, PosterDatabase db) {
        // The id arrives as a long and is narrowed to int before it is stored and written into
        // every row.
        templateId = (int) customTemplateId;
        int totalItems = canvasLayout.getChildCount();
        for (int index = 0; index < totalItems; index++) {
            View view = canvasLayout.getChildAt(index);
            // Anything other than a StickerView goes through saveStickerInfo with the constant
            // 8072 passed as given. Only StickerView children are saved as TEXT rows.
            if (!(view instanceof StickerView)) {
                saveStickerInfo(templateId, index, 8072, db);
            } else {
                // The TextInfo comes from the view itself, so the template id, order and type are
                // set on that object before insertTextInfo.
                TextInfo temData = ((StickerView) view).getTextInfo();
                temData.setTEMPLATE_ID(templateId);
                temData.setORDER(index);
                temData.setTYPE("TEXT");
                db.insertTextInfo(temData);
            }
        }
    }

    /**
     * The bt_* text views and the add_* and select_* layouts are looked up separately. Only the
     * five layouts get click listeners, so taps on the labels count only if they fall inside those
     * layouts.
     */
    private void initMainMenuButtons() {
        addTextButton2 = findViewById(R.id.bt_text);
        addStickerButton2 = findViewById(R.id.bt_sticker);
        artworkButton = findViewById(R.id.bt_image);
        btEffect = findViewById(R.id.bt_effect);
        backgroundButton = findViewById(R.id.bt_bg);

        addStickerButton = findViewById(R.id.add_sticker);
        addTextButton = findViewById(R.id.add_text);
        maskLayer = findViewById(R.id.select_artwork);
        flipLayout = findViewById(R.id.select_effect);
        overlayLayer = findViewById(R.id.select_backgnd);

        addStickerButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        maskLayer.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        overlayLayer.setOnClickListener(this);
    }

    /**
     * Ten seek bars share one listener; the handler can tell them apart only by the SeekBar
     * instance it receives, so the field names here matter. For example, shadowSeek is the
     * colour-hue bar and alphaSeekBar2 the effect opacity bar that saveDesign reads.
     */
    private void initSeekBars() {
        blurSeekBar2 = findViewById(R.id.seekBarTextBackgroundOpacity);
        opacitySeekBar2 = findViewById(R.id.seekBarStickerOpacity);
        shadowSeek = findViewById(R.id.seekBarColorHue);
        alphaSeekBar2 =  findViewById(R.id.seekBarEffectOpacity);
        cornerSeek = findViewById(R.id.seekBarStrokeSize);
        blurSeekBar =findViewById(R.id.seekBarStrokeOpacity);
        opacitySeekBar3 = findViewById(R.id.seekBarShadowRadius);
        blurSeek =  findViewById(R.id.seekBarShadowOpacity);
        alphaSeekBar = findViewById(R.id.seekBarLetterSpacing);
        fontSizeBar = findViewById(R.id.seekBarLineSpacing);
        cornerSeek.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar3.setOnSeekBarChangeListener(this);
        blurSeek.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        fontSizeBar.setOnSeekBarChangeListener(this);
        blurSeekBar2.setOnSeekBarChangeListener(this);
        opacitySeekBar2.setOnSeekBarChangeListener(this);
        shadowSeek.setOnSeekBarChangeListener(this);
        alphaSeekBar2.setOnSeekBarChangeListener(this);
    }

    /**
     * Besides the views found here, it also registers backButton, doneButton and previewImage2,
     * which are not looked up in this method. Those must already be assigned before the call, or
     * setOnClickListener throws a NullPointerException.
     */
    private void initMenuViews() {
        closeStickerMenuButton =  findViewById(R.id.closeStickerMenu);
        alignPanel4 =  findViewById(R.id.closeEffectMenu);
        closeTextMenuButton =  findViewById(R.id.closeTextMenu);
        bottomBar2 =  findViewById(R.id.closeColorTextMenu);
        closeStrokeTextMenuButton =  findViewById(R.id.closeStrokeTextMenu);
        closeShadowTextMenuButton =  findViewById(R.id.closeShadowTextMenu);
        closeBackgroundColorTextMenuButton =  findViewById(R.id.closeBackgroundColorTextMenu);
        closeBackgroundOpacityTextMenuButton =  findViewById(R.id.closeBackgroundOpacityTextMenu);
        efEffect =  findViewById(R.id.efEffect);
        efOpacity =  findViewById(R.id.efOpacity);
        editTab =  findViewById(R.id.stEdit);
        colorTab =  findViewById(R.id.stColor);
        hueTab =  findViewById(R.id.stHue);
        glowLabel =  findViewById(R.id.stOpacity);
        alignLeftLabel =  findViewById(R.id.txtTextEdit);
        alignCenterLabel =  findViewById(R.id.txtTextStyle);
        alignRightLabel =  findViewById(R.id.txtTextFont);
        boldLabel =  findViewById(R.id.txtTextColor);
        strokeLabel =  findViewById(R.id.txtTextStroke);
        menuTabSix =  findViewById(R.id.txtTextShadow);
        alignText =  findViewById(R.id.txtTextBackground);
        capsLabel =  findViewById(R.id.txtTextLetterSpacing);
        menuTabNine =  findViewById(R.id.txtTextLineSpacing);
        fillText =  findViewById(R.id.txtTextTheme);
        // The sub-initialisers run before the listener block, so their views exist by the time any
        // click can arrive.
        initTextColorViews();
        initTextStrokeControls();
        initTextShadowControls();
        initTextBackgroundViews();
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        closeStickerMenuButton.setOnClickListener(this);
        alignPanel4.setOnClickListener(this);
        closeTextMenuButton.setOnClickListener(this);
        bottomBar2.setOnClickListener(this);
        closeStrokeTextMenuButton.setOnClickListener(this);
        closeShadowTextMenuButton.setOnClickListener(this);
        closeBackgroundColorTextMenuButton.setOnClickListener(this);
        closeBackgroundOpacityTextMenuButton.setOnClickListener(this);
        efEffect.setOnClickListener(this);
        efOpacity.setOnClickListener(this);
        editTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        hueTab.setOnClickListener(this);
        glowLabel.setOnClickListener(this);
        alignLeftLabel.setOnClickListener(this);
        alignCenterLabel.setOnClickListener(this);
        alignRightLabel.setOnClickListener(this);
        boldLabel.setOnClickListener(this);
        strokeLabel.setOnClickListener(this);
        menuTabSix.setOnClickListener(this);
        alignText.setOnClickListener(this);
        capsLabel.setOnClickListener(this);
        menuTabNine.setOnClickListener(this);
        fillText.setOnClickListener(this);
        previewImage2.setOnClickListener(this);
    }

    /**
     * Requests permissions and, only when all are granted, continues with refreshPalette. If some
     * are granted and one is permanently denied, only the settings screen opens.
     */
    private void requestStoragePermissions() {
        String[] permissions;
        // API 32 is the last level with broad storage permissions; from API 33 they split into
        // media permissions, so only CAMERA is asked for there.
        if (Build.VERSION.SDK_INT <= 32) {
            permissions = new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"
            };
        } else {
            permissions = new String[]{
                    "android.permission.CAMERA"
            };
        }
        Dexter.withContext(this)
                .withPermissions(
                        permissions
                ).withListener(new MultiplePermissionsListener() {
                    // Continuing right away shows the system dialog again without any rationale UI
                    // of the app's own.
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

                        permissionToken.continuePermissionRequest();
                    }

                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                       // Both checks run independently. With everything granted the first fires;
                       // with a permanent denial only the second does; with a plain denial neither
                       // does and nothing happens.
                       if (multiplePermissionsReport.areAllPermissionsGranted())
                        refreshPalette();

                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied())
                            openAppSettings(CreateDummy.this);
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    public void onError(DexterError dexterError) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }).onSameThread().check();
    }

    /**
     * Same permission split as requestStoragePermissions, but a full grant continues with
     * triggerNextStep on this activity instead of refreshing the palette.
     */
    private void requestMediaPermissions() {
        String[] storagePermissions;
        if (Build.VERSION.SDK_INT <= 32) {
            storagePermissions = new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"
            };
        } else {
            storagePermissions = new String[]{
                    "android.permission.CAMERA"
            };
        }
        Dexter.withContext(this)
                .withPermissions(
                        storagePermissions
                ).withListener(new MultiplePermissionsListener() {
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

                        permissionToken.continuePermissionRequest();
                    }

                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted())
                        showSaveOptions();

                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied())
                        openAppSettings(CreateDummy.this);
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    public void onError(DexterError dexterError) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }).onSameThread().check();
    }

    /**
     * Flow: show progress, snapshot canvasLayout2, save a one-third size thumbnail, fill a
     * DesignRecord from the current editor state, then run renderTemplate on a new single-thread
     * executor. The boolean parameter is not read in the body.
     */
    private void saveDesign(boolean z) {
        saveProgressDialog.show();
        // The drawing cache is enabled only long enough to copy it. createBitmap makes a separate
        // bitmap, because turning the cache off frees the bitmap that getDrawingCache returned.
        canvasLayout2.setDrawingCacheEnabled(true);

        Bitmap canvasBitmap = Bitmap.createBitmap(canvasLayout2.getDrawingCache());
        canvasLayout2.setDrawingCacheEnabled(false);
        PosterDatabase database = PosterDatabase.getInstance(getApplicationContext());
        try {
            backImagePath = ApiConstants.bitmapToString(backgroundBitmap);
            // The int cast applies to the width before the division, so a 1080.6 by 1350 canvas
            // gives 1080/3 = 360 by 450 pixels.
            String savedPath = ApiConstants.saveBitmapToFile(this, BitmapUtils.resizeBitmap(canvasBitmap, (int) canvasWidth / 3, (int) canvasHeight / 3));
            if (savedPath != null) {
                DesignRecord record = new DesignRecord();
                record.setThumbUri(savedPath);
                record.setFrameName(backImageUrl);
                record.setRatio(aspectRatioText);
                record.setProfileType(backgroundName);
                // The order is stored as text, for example "3", not as a number.
                record.setSeekValue(String.valueOf(orderIndex2));
                record.setType("USER");
                record.setTempPath(backImagePath);
                record.setTempColor(hexColor);
                record.setOverlayName(effectResId);
                // The effect opacity bar's current progress is saved with the record.
                record.setOverlayOpacity(alphaSeekBar2.getProgress());
                record.setOverlayBlur(0);

                CreateDummy createDummy = this;
                // The record and database are captured here and used later off the UI thread, so
                // nothing after this point may close the database on the success path.
                Executors.newSingleThreadExecutor().execute(() -> {
                    createDummy.renderTemplate(database, record);
                });
                // The background task still uses the database, so it is only closed on failure.
                return;
            }
        }  catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        // Reached when the thumbnail was not saved or an exception or throwable escaped the try:
        // nothing is saved, so the progress closes with the database.
        saveProgressDialog.dismiss();
        database.close();
    }

    /**
     * Writes the export bitmap to DCIM/Poster Design on a worker thread. The dismiss listener
     * registered below shows the result once the progress dialog closes.
     */
    private void saveImageToGallery() {

        new Thread(new Runnable() {
            @SuppressLint("WrongConstant")
            public void run() {
                try {
                    File src = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Poster Design");
                    if (src.exists() || src.mkdirs()) {
                        // The file name uses the current time in milliseconds, so repeated exports
                        // never overwrite each other, for example Photo_1700000000000.png.
                        String fileName = "Photo_" + System.currentTimeMillis() + (exportAsPng ? ".png" : ".jpg");
                        setSavedImagePath(CreateDummy.this, src.getPath() + File.separator + fileName);
                        // The target path is read back through getSavedImagePath right after
                        // setSavedImagePath; the dismiss listener checks the same value.
                        File dest = new File(getSavedImagePath(CreateDummy.this));
                        try {
                            if (!dest.exists()) {
                                dest.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(dest);
                            if (exportAsPng) {
                                // Quality 100 matters only for JPEG; PNG is lossless and ignores
                                // the quality argument.
                                canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            } else {
                                canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            }
                            fos.flush();
                            fos.close();

                            MediaScannerConnection.scanFile(CreateDummy.this, new String[]{dest.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                            // The FileProvider authority is the package name plus ".provider". If
                            // no provider covers this path, getUriForFile throws and the inner
                            // catch shows the error Toast on the UI thread and closes the dialog
                            // without a saved image to show.
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileProvider.getUriForFile(CreateDummy.this, getApplicationContext().getPackageName() + ".provider", dest)));
                            Thread.sleep(1000);
                            // The dialog is dismissed only after a successful write, and that
                            // dismissal is what fires showSavedImage.
                            CreateDummy.this.saveProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            setSavedImagePath(CreateDummy.this, null);
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show());
                            CreateDummy.this.saveProgressDialog.dismiss();
                        }
                    }
                } catch (Exception e2) {
                }
            }
        }).start();

        // Registered after the thread starts, so a very fast save could dismiss the dialog before
        // this listener is attached.
        saveProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Once only: a later dismissal, such as printing's, has no new image to show.
                saveProgressDialog.setOnDismissListener(null);
                // getSavedImagePath is called twice, and the saved image is shown only for a non-null,
                // non-empty path.
                if (getSavedImagePath(CreateDummy.this) != null && !getSavedImagePath(CreateDummy.this).isEmpty()) {
                    showSavedImage();
                }
            }
        });

    }

    /**
     * Lets code on any thread record a history entry; saveHistoryEntry always runs on the UI
     * thread.
     */
    private void postRefreshOnUiThread() {
        CreateDummy activity = this;

        runOnUiThread(() -> activity.addUndoState());

    }

    /**
     * These static helpers hand same-package code the activity's private fields and let it call
     * private steps on a given instance. They add no checks of their own, so calling them has the
     * same preconditions as calling the wrapped method directly.
     */
    static HashMap<Integer, Object> getCacheMap(CreateDummy dummy) {
        return dummy.cacheMap;
    }

    static void callResetBackgroundControls(CreateDummy dummy) {
        dummy.resetBackgroundControls();
    }

    static String getBackImagePath(CreateDummy dummy) {
        return dummy.backImagePath;
    }

    static void callResetTextControls(CreateDummy dummy) {
        dummy.resetTextControls();
    }

    static int getTemplateId(CreateDummy dummy) {
        return dummy.templateId;
    }

    static void callResetStickerControls(CreateDummy dummy) {
        dummy.resetStickerControls();
    }

    static DesignRecord getDefaultRecord(CreateDummy dummy) {
        return dummy.defaultRecord;
    }

    static void callResetEffectControls(CreateDummy dummy) {
        dummy.resetEffectControls();
    }

    static DesignRecord getEditedLayer(CreateDummy dummy) {
        return dummy.editedLayer;
    }

    /**
     * The permission flow must start on a thread that can show dialogs, because the request uses
     * onSameThread.
     */
    static void callRequestStoragePermissions(CreateDummy dummy) {
        dummy.requestStoragePermissions();
    }

    /**
     * Returns the live list field itself, so changes made by the caller are seen by the activity.
     */
    static List getDesignList(CreateDummy dummy) {
        return dummy.designList;
    }

    /**
     * The boolean is passed through, although saveDesign does not read it.
     */
    static void callSaveDesign(CreateDummy dummy, boolean z) {
        dummy.saveDesign(z);
    }

    /*
     * Poster editor screen that keeps the design's element views in the static canvasLayout. It wires
     * the toolbar views to click and press-and-hold handlers, and applies color, shadow and position
     * edits to whichever StickerView or ImageStickerView currently shows its border. setupPosterCanvas
     * sizes canvasLayout2 to the background bitmap; for a "created" poster, PosterLoadTask then clears
     * canvasLayout and starts FileCheckTask. Export goes through checkPremiumAndRun, which checks a
     * stored preference and a usage count before saving. The static get/set/run helpers give other
     * code in the package access to private state and methods.
     */

    /**
     * Binds the option panels to fields. The field names don't follow the view ids, e.g. alignRow
     * holds stControl. findViewById only finds these views after the content view is set, so
     * calling this earlier leaves every field null.
     */
    private void initLayoutControls() {
        alignRow = (LinearLayout) findViewById(R.id.stControl);
        colorPanel2 = (LinearLayout) findViewById(R.id.stColorControl);
        hueMenu = (LinearLayout) findViewById(R.id.stColorHueControl);
        gradientPanel = (LinearLayout) findViewById(R.id.stOpacityControl);
        controlsShowLayout = (LinearLayout) findViewById(R.id.controlsShow);
        controlsStyleLayout = (LinearLayout) findViewById(R.id.controlsStyle);
        fontsShowLayout = (LinearLayout) findViewById(R.id.fontsShow);
        closeMenuLayout = (LinearLayout) findViewById(R.id.letterSpacing);
        backgroundLabel = (LinearLayout) findViewById(R.id.lineSpacing);
        iconPanel = (LinearLayout) findViewById(R.id.themeShow);
        bottomBarLayout = (LinearLayout) findViewById(R.id.textSolidColor);
        sizePanel2 = (LinearLayout) findViewById(R.id.textGradientColor);
        captureContainer = (LinearLayout) findViewById(R.id.textPatternColor);
        overlayPanel = (LinearLayout) findViewById(R.id.textStrokeColor);
        cropRow = (LinearLayout) findViewById(R.id.textStrokeSize);
        containerPanel = (LinearLayout) findViewById(R.id.textStrokeStyle);
        bottomToolbar = (LinearLayout) findViewById(R.id.textStrokeOpacity);
        bottomBar = (LinearLayout) findViewById(R.id.textShadowColor);
        colorToolRow = (LinearLayout) findViewById(R.id.textShadowRadius);
        fontPanel = (LinearLayout) findViewById(R.id.textShadowAngle);
        colorPanel = (LinearLayout) findViewById(R.id.textShadowOpacity);
        fontPanel2 = (LinearLayout) findViewById(R.id.textBackgroundColor);
        opacityPanel = (LinearLayout) findViewById(R.id.textBackgroundGradientColor);
        alignPanel2 = (LinearLayout) findViewById(R.id.textBackgroundPatternColor);
    }

    /**
     * Prints canvasBitmap through Android's print service. saveProgressDialog and canvasBitmap must
     * already be set, because both are used without a null check.
     */
    private void printPoster() {
        saveProgressDialog.dismiss();
        try {
            BitmapPrintAdapter bitmapPrintAdapter = new BitmapPrintAdapter(this, "Poster File", 1, canvasBitmap);
            // A bitmap whose width is at most its height is printed as portrait: 1080x1920 and a
            // square 1000x1000 both give portrait, 1920x1080 gives landscape.
            PrintAttributes build = new PrintAttributes.Builder().setMediaSize(canvasBitmap.getWidth() <= canvasBitmap.getHeight() ?
                    PrintAttributes.MediaSize.UNKNOWN_PORTRAIT : PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
            ((PrintManager) getSystemService("print")).print("Poster File", bitmapPrintAdapter, build);
        } catch (Exception e) {
            // Any failure while building or starting the print job ends in a short toast instead
            // of a crash.
            e.printStackTrace();
            Toast.makeText(this, "your device in do not support save PDF file. please save Image.", 0).show();
        }
    }

    /**
     * Static bridge to the template's texts from the server (savedTexts), returned as a raw
     * ArrayList.
     */
    static ArrayList getTextInfoList(CreateDummy dummy) {
        return dummy.savedTexts;
    }

    /**
     * Static bridge so code outside the instance can run the private postRefreshOnUiThread.
     */
    static void runPostRefreshOnUiThread(CreateDummy dummy) {
        dummy.postRefreshOnUiThread();
    }

    /**
     * Hooks the four text-shadow tabs (color, radius, angle, opacity) to onClick; the field names
     * don't match these roles.
     */
    private void initTextShadowControls() {
        alignLabel = (TextView) findViewById(R.id.txtTextShadowColor);
        strokeColorLabel = (TextView) findViewById(R.id.txtTextShadowRadius);
        effectLabel = (TextView) findViewById(R.id.txtTextShadowAngle);
        colorLabel = (TextView) findViewById(R.id.txtTextShadowOpacity);
        alignLabel.setOnClickListener(this);
        strokeColorLabel.setOnClickListener(this);
        effectLabel.setOnClickListener(this);
        colorLabel.setOnClickListener(this);
    }

    static ImageView getBackgroundIcon(CreateDummy dummy) {
        return dummy.backgroundIcon;
    }

    static void runRefreshEditor(CreateDummy dummy) {
        dummy.refreshEditor();
    }

    /**
     * Hooks the five text-stroke tabs (off, color, size, style, opacity) to onClick.
     */
    private void initTextStrokeControls() {
        alignText2 = (TextView) findViewById(R.id.txtTextStrokeOff);
        borderText = (TextView) findViewById(R.id.txtTextStrokeColor);
        flipLabel = (TextView) findViewById(R.id.txtTextStrokeSize);
        bgColorLabel = (TextView) findViewById(R.id.txtTextStrokeStyle);
        sizeLabel = (TextView) findViewById(R.id.txtTextStrokeOpacity);
        alignText2.setOnClickListener(this);
        borderText.setOnClickListener(this);
        flipLabel.setOnClickListener(this);
        bgColorLabel.setOnClickListener(this);
        sizeLabel.setOnClickListener(this);
    }

    /**
     * Shows a drawable resource in backgroundIcon and makes it visible (0 is View.VISIBLE). A
     * full-size decode is tried first; scaling down only happens when that runs out of memory.
     */
    private void showPreviewImage(int i) {
        this.backgroundResId = i;

        this.backgroundIcon.setVisibility(0);
        try {
            this.backgroundIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), i));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Fallback: a bounds-only decode reads the image's pixel size without allocating its
            // pixels, which the sample-size calculation needs.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), i, options);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The target is the shorter side of canvasLayout2, so a 1080x1920 canvas aims at 1080
            // and a 1920x1080 canvas also aims at 1080.
            options2.inSampleSize = BitmapUtils.calculateSampleSize(options.outWidth, options.outHeight, canvasLayout2.getWidth() < canvasLayout2.getHeight() ? canvasLayout2.getWidth() : canvasLayout2.getHeight());
            options.inJustDecodeBounds = false;
            // Decodes again with the computed sample size, giving a smaller bitmap than the
            // attempt that failed.
            this.backgroundIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), i, options2));
        }
    }

    static Uri getCaptureUri(CreateDummy dummy) {
        return dummy.captureUri;
    }

    static void runPrintPoster(CreateDummy dummy) {
        dummy.printPoster();
    }

    /**
     * Binds the undo and redo buttons, which go to onClick, and the progress bar shown next to
     * them.
     */
    private void initUndoRedo() {
        progressBar = (ProgressBar) findViewById(R.id.progress_undo);
        btnUndo = (ImageView) findViewById(R.id.btn_undo);
        btnRedo = (ImageView) findViewById(R.id.btn_redo);
        btnUndo.setOnClickListener(this);
        btnRedo.setOnClickListener(this);
    }

    /**
     * Calls decreaseTopBottomShadow on every StickerView with a visible border; all bordered
     * stickers are changed, not just the first one found.
     */
    private void lowerStickerShadow() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof StickerView) {
                    StickerView stickerView = (StickerView) childAt;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.decreaseTopBottomShadow();
                    }
                }
            }
        }
    }

    /**
     * Static bridges that set private flags and run private methods for callers outside the
     * instance; each acts only on the dummy it is given.
     */
    static void setLoaded(CreateDummy dummy, boolean loaded) {
        dummy.isLoaded = loaded;
    }

    static void runShowPreviewImage(CreateDummy dummy, int resId) {
        dummy.showPreviewImage(resId);
    }

    /**
     * Binds the nudge, alignment, style, shadow and stroke-style buttons. Some views get both a
     * click listener and a RepeatTouchListener, so their touches are handled by both paths.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void initImageButtons() {
        btnEdit = (ImageView) findViewById(R.id.btnEdit);
        glowToolIcon = (ImageView) findViewById(R.id.stBtnUp);
        previewView = (ImageView) findViewById(R.id.stBtnDown);
        layerDownImage = (ImageView) findViewById(R.id.stBtnLeft);
        flipImage = (ImageView) findViewById(R.id.stBtnRight);
        gridToolIcon = (ImageView) findViewById(R.id.stBtnCopy);
        btnUp = (ImageView) findViewById(R.id.btnUp);
        btnDown = (ImageView) findViewById(R.id.btnDown);
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        backgroundImage2 = (ImageView) findViewById(R.id.btnRight);
        btnCopy = (ImageView) findViewById(R.id.btnCopy);
        btnAlignLeft = (ImageView) findViewById(R.id.btnAlignLeft);
        backgroundPreview = (ImageView) findViewById(R.id.btnAlignCenter);
        backgroundPreview2 = (ImageView) findViewById(R.id.btnAlignRight);
        btnCapital = (ImageView) findViewById(R.id.btnCapital);
        btnBold = (ImageView) findViewById(R.id.btnBold);
        btnUnderLine = (ImageView) findViewById(R.id.btnUnderLine);
        alignToolIcon = (ImageView) findViewById(R.id.btnItalic);
        artworkIcon = (ImageView) findViewById(R.id.btnShadowUp);
        btnShadowDown = (ImageView) findViewById(R.id.btnShadowDown);
        btnShadowLeft = (ImageView) findViewById(R.id.btnShadowLeft);
        btnShadowRight = (ImageView) findViewById(R.id.btnShadowRight);
        closeImage = (ImageView) findViewById(R.id.ivLine);
        borderImage = (ImageView) findViewById(R.id.ivDash);
        ivDot = (ImageView) findViewById(R.id.ivDot);

        glowToolIcon.setOnClickListener(this);
        previewView.setOnClickListener(this);
        layerDownImage.setOnClickListener(this);
        flipImage.setOnClickListener(this);
        gridToolIcon.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnAlignLeft.setOnClickListener(this);
        backgroundPreview.setOnClickListener(this);
        backgroundPreview2.setOnClickListener(this);
        btnCapital.setOnClickListener(this);
        btnBold.setOnClickListener(this);
        btnUnderLine.setOnClickListener(this);
        alignToolIcon.setOnClickListener(this);
        artworkIcon.setOnClickListener(this);
        btnShadowDown.setOnClickListener(this);
        btnShadowLeft.setOnClickListener(this);
        btnShadowRight.setOnClickListener(this);
        // gridLine is read here, when each listener is built, so it must be assigned before this
        // method runs or every listener holds null. btnUp and glowToolIcon both move up, through
        // separate handlers.
        btnUp.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, CreateDummy.this::onDecYClick));
        glowToolIcon.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, CreateDummy.this::onDecYClickAlt));
        previewView.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, CreateDummy.this::onIncrYClick));
        btnDown.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, CreateDummy.this::onIncrYClickAlt));
        // flipImage and backgroundImage2 (the btnRight view) move right; layerDownImage and
        // btnLeft move left. Each pair uses its own handler.
        flipImage.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, CreateDummy.this::onIncrXClick));
        backgroundImage2.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, CreateDummy.this::onIncrXClickAlt));
        layerDownImage.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, CreateDummy.this::onDecXClick));
        btnLeft.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, CreateDummy.this::onDecXClickAlt));
        btnCopy.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        borderImage.setOnClickListener(this);
        ivDot.setOnClickListener(this);
    }

    /**
     * Adds 4.0 directly to the top/bottom shadow of every bordered StickerView, so a value of 6
     * becomes 10. The lowering method instead calls decreaseTopBottomShadow.
     */
    private void raiseStickerShadow() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof StickerView) {
                    StickerView stickerView = (StickerView) childAt;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.setTopBottomShadow(stickerView.getTopBottomShadow() + 4.0f);
                    }
                }
            }
        }
    }

    /**
     * Stores the bitmap that printPoster later reads; printing before this is set would fail on
     * canvasBitmap.
     */
    static void setCanvasBitmap(CreateDummy dummy, Bitmap bitmap) {
        dummy.canvasBitmap = bitmap;
    }

    static void runApplyTextGradientColor(CreateDummy dummy, GradientColor color) {
        dummy.applyTextGradientColor(color);
    }

    /**
     * Saves the design according to exportFormat. When the stored "isAdsDisabled" flag is true,
     * the usage limit isn't checked at all. Otherwise a usedCount above freeLimit opens the
     * purchase screen and nothing is saved.
     */
    private void checkPremiumAndRun() {
        boolean isAdsDisabled = this.preferenceClass.getBoolean("isAdsDisabled", false);
        if (isAdsDisabled) {
            int exportOption = this.exportFormat;
            if (exportOption == 0) {
                saveDesign(true);
                return;
            } else if (exportOption == 1) {
                saveDesign(false);
                return;
            } else if (exportOption == 2) {
                saveDesign(false);
                return;
            } else {
                return;
            }
        }
        // The comparison is strict: with freeLimit 3, a usedCount of 3 still saves and 4 opens the
        // purchase screen. The helper is given this activity before the screen is opened.
        if (this.usedCount > freeLimit) {
            PosterApplication.getInstance().inAppPurchase.getThis(this);
            PosterApplication.getInstance().inAppPurchase.openInAppSceen();
            return;
        }
        // Same choice as the flag-enabled path: 0 saves with true, 1 or 2 with false, and other
        // values do nothing.
        int i2 = this.exportFormat;
        if (i2 == 0) {
            saveDesign(true);
        } else if (i2 == 1) {
            saveDesign(false);
        } else if (i2 == 2) {
            saveDesign(false);
        }
    }

    /**
     * Calls decreaseLeftRightShadow on every StickerView with a visible border.
     */
    private void shiftStickerShadowLeft() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof StickerView) {
                    StickerView stickerView = (StickerView) childAt;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.decreaseLeftRightShadow();
                    }
                }
            }
        }
    }

    static void setSaved(CreateDummy dummy, boolean saved) {
        dummy.isSaved = saved;
    }

    static void runApplyBgGradientColor(CreateDummy dummy, GradientColor color) {
        dummy.applyBgGradientColor(color);
    }

    /**
     * Makes canvasLayout2 exactly the bitmap's pixel size, e.g. 800x1200. It also shows the
     * bitmap, keeps it in backgroundBitmap and applies text effects at those dimensions. str must
     * not be null, because equals is called on it.
     */
    private void setupPosterCanvas(Bitmap bitmap, String str) {
        canvasLayout2.getLayoutParams().width = bitmap.getWidth();
        canvasLayout2.getLayoutParams().height = bitmap.getHeight();
        // The layout-param change only takes effect after a new layout pass, which requestLayout
        // asks for; postInvalidate redraws the view.
        canvasLayout2.postInvalidate();
        canvasLayout2.requestLayout();
        previewImage.setImageBitmap(bitmap);
        backgroundBitmap = bitmap;
        applyTextEffects(bitmap.getWidth(), bitmap.getHeight());
        // Only the exact string "created" starts PosterLoadTask, which clears the canvas and
        // begins the template file check; any other value keeps the current elements.
        if (str.equals("created")) {
            new PosterLoadTask(this, null, null).execute(new String[]{""});
        }
    }

    /**
     * Calls increaseLeftRightShadow on every StickerView with a visible border.
     */
    private void shiftStickerShadowRight() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof StickerView) {
                    StickerView stickerView = (StickerView) childAt;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.increaseLeftRightShadow();
                    }
                }
            }
        }
    }

    static void setProgressDialog(CreateDummy dummy, ProgressDialog dialog) {
        dummy.progressDialog = dialog;
    }

    static void runOnDesignChanged(CreateDummy dummy) {
        dummy.onDesignChanged();
    }

    /**
     * Adds a new image sticker centered on the canvas and leaves it as the only selected element.
     * hideAllBorders runs first so no other element stays selected.
     */
    private void addStickerElement(String str, Bitmap bitmap, String stickerPath) {
        // 8 is View.GONE: the toolbar is shown (0 is View.VISIBLE) and animated in only if it was
        // fully hidden, so repeated adds don't replay the animation.
        if (this.toolbarLayout.getVisibility() == 8) {
            this.toolbarLayout.setVisibility(0);
            this.toolbarLayout.startAnimation(this.showAnimation);
        }
        hideAllBorders();
        ElementInfo elementInfo = new ElementInfo();
        // Centers a 140dp square: x is half the canvas width minus 70dp. On a 1080-wide canvas
        // where dpToPx(70) gives 210, x = 540 - 210 = 330, and the width is 420. Odd widths round
        // down, so 1081 also gives 540.
        elementInfo.setPOS_X(this.canvasLayout2.getWidth() / 2 - BitmapUtils.dpToPx(this, 70.0f));
        elementInfo.setPOS_Y(this.canvasLayout2.getHeight() / 2 - BitmapUtils.dpToPx(this, 70.0f));
        elementInfo.setWIDTH(BitmapUtils.dpToPx(this, 140.0f));
        elementInfo.setHEIGHT(BitmapUtils.dpToPx(this, 140.0f));
        elementInfo.setROTATION(0.0f);
        elementInfo.setRES_ID(str);
        elementInfo.setBITMAP(bitmap);
        elementInfo.setCOLORTYPE(this.colorType);
        elementInfo.setTYPE("STICKER");
        // New stickers start at opacity 255 with color 0, hue 1 and FIELD_TWO "0,0".
        elementInfo.setSTC_OPACITY(255);
        elementInfo.setSTC_COLOR(0);
        elementInfo.setSTKR_PATH(stickerPath);
        elementInfo.setSTC_HUE(1);
        elementInfo.setFIELD_TWO("0,0");
        // The view is sized from canvasLayout2 but added to the static canvasLayout. It is added
        // before the listener is set and its border turned on, so it ends up attached and
        // selected.
        ImageStickerView imageStickerView = new ImageStickerView(this);
        imageStickerView.setCanvasSize(this.canvasLayout2.getWidth(), this.canvasLayout2.getHeight());
        imageStickerView.setFromAddText(true);
        imageStickerView.setComponentInfo(elementInfo);
        imageStickerView.setId(IdGenerator.generateViewId());
        canvasLayout.addView(imageStickerView);
        imageStickerView.setAlignmentListener(this);
        imageStickerView.setBorderVisibility(true);
    }

    /**
     * Recolors every selected StickerView (border visible) according to mode: 1 text, 2 stroke, 3
     * shadow, 4 background. Any other mode leaves text stickers unchanged. A single refresh
     * follows the loop, and only if the canvas exists.
     */
    private void applyColorSelection(int color, int mode) {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    if (stickerView.getBorderVisibility()) {
                        if (mode == 1) {
                            // Clears the text shader before setting the solid color, so the new
                            // color is not covered by an earlier gradient or pattern.
                            stickerView.clearTextShader();
                            stickerView.setTextColor(color);
                        } else if (mode == 2) {
                            stickerView.setStrokeColor(color);
                        } else if (mode == 3) {
                            // Setting a shadow color also turns the shadow on, so a choice made
                            // while the shadow is off still shows.
                            stickerView.setTextShadowColor(color);
                            stickerView.setTextShadowOnOff(1);
                        } else if (mode == 4) {
                            stickerView.setBgColor(color);
                        }
                    }
                }
                // Checks the colorMode field, not the mode argument, so ImageStickerViews are
                // recolored only while the editor is in mode 5, whatever mode is passed in.
                if (this.colorMode == 5 && (child instanceof ImageStickerView)) {
                    ImageStickerView imageStickerView = (ImageStickerView) child;
                    if (imageStickerView.getBorderVisbilty()) {
                        imageStickerView.setColor(color);
                    }
                }
            }
            postRefreshOnUiThread();
        }
    }

    /*
     * Part of the poster editor screen: it switches the text, shadow, color and background tool tabs,
     * applies colors and patterns to the selected stickers, duplicates image stickers, and shows an
     * on-canvas color picker. A sticker counts as selected when its border is visible, and every color
     * loop scans the children of the static canvasLayout for such stickers. The stroke and shadow
     * handlers set colorMode first and then apply the color at once, open a solid color dialog, or
     * toggle the picker. The picker samples a snapshot of canvasLayout2, and when the user releases
     * it, the color goes to the sticker property that the current mode picks. Small static accessors
     * let code outside the instance read and write its private state.
     */

    /**
     * Resets all ten text-tool tabs to the unselected drawable, then highlights the one for type.
     * The edit, style, font, letter spacing and line spacing ids each show one panel, hide the
     * other four, and fall through to the final line that hides iconPanel. The theme id shows
     * iconPanel and returns. The color, stroke, shadow and background ids only move the highlight
     * and leave panel visibility as it was. An unknown id leaves every tab unselected.
     */
    private void selectTextMenu(int type) {
        alignText.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        capsLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        menuTabNine.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        alignLeftLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        alignRightLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        menuTabSix.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        strokeLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        boldLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        alignCenterLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        fillText.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        if (type == R.id.txtTextEdit) {
            alignLeftLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            // iconPanel is checked here as well because the shared last line of the method
            // dereferences it. If any panel is still unbound, only the highlight changes.
            if (controlsShowLayout == null || controlsStyleLayout == null || fontsShowLayout == null
                    || closeMenuLayout == null || backgroundLabel == null || iconPanel == null) {
                return;
            }
            controlsShowLayout.setVisibility(View.VISIBLE);
            controlsStyleLayout.setVisibility(View.GONE);
            fontsShowLayout.setVisibility(View.GONE);
            closeMenuLayout.setVisibility(View.GONE);
            backgroundLabel.setVisibility(View.GONE);
        } else if (type == R.id.txtTextStyle) {
            alignCenterLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (controlsShowLayout == null || controlsStyleLayout == null || fontsShowLayout == null
                    || closeMenuLayout == null || backgroundLabel == null || iconPanel == null) {
                return;
            }
            controlsShowLayout.setVisibility(View.GONE);
            controlsStyleLayout.setVisibility(View.VISIBLE);
            fontsShowLayout.setVisibility(View.GONE);
            closeMenuLayout.setVisibility(View.GONE);
            backgroundLabel.setVisibility(View.GONE);
        } else if (type == R.id.txtTextFont) {
            alignRightLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (controlsShowLayout == null || controlsStyleLayout == null || fontsShowLayout == null
                    || closeMenuLayout == null || backgroundLabel == null || iconPanel == null) {
                return;
            }
            controlsShowLayout.setVisibility(View.GONE);
            controlsStyleLayout.setVisibility(View.GONE);
            fontsShowLayout.setVisibility(View.VISIBLE);
            closeMenuLayout.setVisibility(View.GONE);
            backgroundLabel.setVisibility(View.GONE);
        } else if (type == R.id.txtTextColor) {
            boldLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            return;
        } else if (type == R.id.txtTextStroke) {
            strokeLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            return;
        } else if (type == R.id.txtTextShadow) {
            menuTabSix.setBackgroundResource(R.drawable.round_corner_menu_selected);
            return;
        } else if (type == R.id.txtTextBackground) {
            alignText.setBackgroundResource(R.drawable.round_corner_menu_selected);
            return;
        } else if (type == R.id.txtTextLetterSpacing) {
            capsLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (controlsShowLayout == null || controlsStyleLayout == null || fontsShowLayout == null
                    || closeMenuLayout == null || backgroundLabel == null || iconPanel == null) {
                return;
            }
            controlsShowLayout.setVisibility(View.GONE);
            controlsStyleLayout.setVisibility(View.GONE);
            fontsShowLayout.setVisibility(View.GONE);
            closeMenuLayout.setVisibility(View.VISIBLE);
            backgroundLabel.setVisibility(View.GONE);
        } else if (type == R.id.txtTextLineSpacing) {
            menuTabNine.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (controlsShowLayout == null || controlsStyleLayout == null || fontsShowLayout == null
                    || closeMenuLayout == null || backgroundLabel == null || iconPanel == null) {
                return;
            }
            controlsShowLayout.setVisibility(View.GONE);
            controlsStyleLayout.setVisibility(View.GONE);
            fontsShowLayout.setVisibility(View.GONE);
            closeMenuLayout.setVisibility(View.GONE);
            backgroundLabel.setVisibility(View.VISIBLE);
        } else if (type == R.id.txtTextTheme) {
            fillText.setBackgroundResource(R.drawable.round_corner_menu_selected);
            // Returns straight after showing iconPanel, so the shared last line, which would hide
            // it again, is skipped.
            if (controlsShowLayout != null) {
                if (controlsStyleLayout != null) {
                    if (fontsShowLayout != null) {
                        if (closeMenuLayout != null) {
                            if (backgroundLabel != null) {
                                if (iconPanel != null) {
                                    controlsShowLayout.setVisibility(View.GONE);
                                    controlsStyleLayout.setVisibility(View.GONE);
                                    fontsShowLayout.setVisibility(View.GONE);
                                    closeMenuLayout.setVisibility(View.GONE);
                                    backgroundLabel.setVisibility(View.GONE);
                                    iconPanel.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            return;
        } else {
            return;
        }
        // Reached only from the five panel-switching branches, so iconPanel is hidden whenever
        // another text panel is shown.
        iconPanel.setVisibility(View.GONE);
    }

    /**
     * Package-level setter for private state, so code outside the instance can change it without a
     * public field.
     */
    static void setEffectMode(CreateDummy d, int mode) {
        d.effectMode = mode;
    }

    /**
     * Lets code outside the instance reach the private progress dialog, for example to dismiss it.
     */
    static ProgressDialog getProgressDialog(CreateDummy d) {
        return d.progressDialog;
    }

    /**
     * Highlights one of the three background sub-tabs. Solid color shows fontPanel2, and gradient
     * shows opacityPanel; both then fall through to hide alignPanel2. Pattern shows alignPanel2
     * and returns before that hide. The null check covers alignPanel2 because the shared last line
     * uses it.
     */
    private void selectBackgroundTab(int type) {
        gridLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        blurText.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        outlineText.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        if (type == R.id.txtTextBackgroundColor) {
            gridLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (fontPanel2 == null || opacityPanel == null || alignPanel2 == null) {
                return;
            }
            fontPanel2.setVisibility(View.VISIBLE);
            opacityPanel.setVisibility(View.GONE);
        } else if (type == R.id.txtTextBackgroundGradientColor) {
            blurText.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (fontPanel2 == null || opacityPanel == null || alignPanel2 == null) {
                return;
            }
            fontPanel2.setVisibility(View.GONE);
            opacityPanel.setVisibility(View.VISIBLE);
        } else if (type == R.id.txtTextBackgroundPatternColor) {
            outlineText.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (fontPanel2 != null) {
                if (opacityPanel != null) {
                    if (alignPanel2 != null) {
                        fontPanel2.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.GONE);
                        alignPanel2.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
            return;
        } else {
            return;
        }
        alignPanel2.setVisibility(View.GONE);
    }

    static void setPatternName(CreateDummy d, String n) {
        d.patternName = n;
    }

    /**
     * True once every layer of the loaded design stands on the canvas.
     */
    static boolean getAllLayersLoaded(CreateDummy d) {
        return d.allLayersLoaded;
    }

    // Shows or removes the on-canvas color picker, which samples a snapshot of the canvas.
    private void toggleColorPicker() {
        // isEditing being false means a picker is showing, so it is detached, reset and released.
        // If canvasLayout2 is null, nothing changes and the picker reference is kept.
        if (!isEditing) {
            if (colorSettings != null) {
                ViewGroup parent = canvasLayout2;
                if (parent != null) {
                    parent.removeView(colorSettings);
                    colorSettings.reset();
                    colorSettings = null;
                    isEditing = true;
                }
            }
        } else if (colorSettings == null) {
            // Runs only when isEditing is true and no picker exists. If isEditing is true but
            // colorSettings is still set, the call does nothing.
            try {
                View panel = canvasLayout2;
                if (panel != null) {
                    // The drawing cache has to be enabled and built before getDrawingCache returns
                    // a bitmap. The cache is destroyed once the snapshot bitmap has been made from
                    // it.
                    canvasLayout2.setDrawingCacheEnabled(true);
                    canvasLayout2.buildDrawingCache(true);
                    blurBitmap = Bitmap.createBitmap(canvasLayout2.getDrawingCache());
                    if (canvasLayout2.getDrawingCache() != null) {
                        canvasLayout2.destroyDrawingCache();
                    }
                }
            } catch (Throwable t) {
                // Any failure here, such as a missing cache or running out of memory, is only
                // logged. blurBitmap then keeps its previous value, which may be null or an
                // earlier snapshot.
                t.printStackTrace();
            }
            // The picker is built only from a usable, unrecycled snapshot. isEditing turns false
            // here, so the next toggle removes the picker.
            if (canvasLayout2 != null) {
                if (blurBitmap != null) {
                    if (!blurBitmap.isRecycled()) {
                        isEditing = false;
                        colorSettings = ColorPickerView.create(this, blurBitmap);
                        canvasLayout2.addView(colorSettings);
                    }
                }
            }
            // Listener, drawables and start position are set only when a picker was actually
            // created. Otherwise no picker exists and isEditing stays true.
            if (colorSettings != null) {
                if (blurBitmap != null) {
                    if (!blurBitmap.isRecycled()) {
                        colorSettings.setOnColorPickerListener(new ColorPickerView.OnColorPickerListener() {
                            @Override
                            public void onDragStart() {
                            }

                            @Override
                            public void onColorChanged(int pickedColor, String hexColor) {
                            }

                            @Override
                            public void onColorPressed(int pickedColor, String hexColor) {
                            }

                            // Only the release applies a color; drag, change and press are
                            // ignored, so the stickers change once per pick instead of on every
                            // move.
                            @Override
                            public void onColorReleased(int pickedColor, String hexColor) {
                                ViewGroup container = canvasLayout;
                                if (container != null) {
                                    // The mode comes from getCurrentMode. Modes 1 to 4 affect only
                                    // bordered StickerViews, and mode 5 only bordered
                                    // ImageStickerViews. For example, with mode 2 and two bordered
                                    // text stickers, both get the stroke color.
                                    int count = container.getChildCount();
                                    for (int i = 0; i < count; i++) {
                                        if (CreateDummy.getColorMode(CreateDummy.this) == 1 && (canvasLayout.getChildAt(i)) instanceof StickerView) {
                                            StickerView sticker = (StickerView) canvasLayout.getChildAt(i);
                                            if (sticker.getBorderVisibility()) {
                                                // The text fill is reset before the solid color is
                                                // set, so the picked color is not combined with a
                                                // fill set earlier.
                                                sticker.clearTextShader();
                                                sticker.setTextColor(pickedColor);
                                            }
                                        } else if (CreateDummy.getColorMode(CreateDummy.this) == 2 && (canvasLayout.getChildAt(i)) instanceof StickerView) {
                                            StickerView sticker2 = (StickerView) canvasLayout.getChildAt(i);
                                            if (sticker2.getBorderVisibility()) {
                                                sticker2.setStrokeColor(pickedColor);
                                            }
                                        } else if (CreateDummy.getColorMode(CreateDummy.this) == 3 && (canvasLayout.getChildAt(i)) instanceof StickerView) {
                                            StickerView sticker3 = (StickerView) canvasLayout.getChildAt(i);
                                            if (sticker3.getBorderVisibility()) {
                                                sticker3.setTextShadowColor(pickedColor);
                                                // Picking a shadow color also turns the shadow on,
                                                // so the color is visible even if the shadow was
                                                // off.
                                                sticker3.setTextShadowOnOff(1);
                                            }
                                        } else if (CreateDummy.getColorMode(CreateDummy.this) == 4 && (canvasLayout.getChildAt(i)) instanceof StickerView) {
                                            StickerView sticker4 = (StickerView) canvasLayout.getChildAt(i);
                                            if (sticker4.getBorderVisibility()) {
                                                sticker4.setBgColor(pickedColor);
                                            }
                                        }
                                        // This is a separate if, not part of the else-if chain,
                                        // because it tests for the other sticker class. Image
                                        // stickers are left untouched in modes 1 to 4.
                                        if (CreateDummy.getColorMode(CreateDummy.this) == 5 && (canvasLayout.getChildAt(i)) instanceof ImageStickerView) {
                                            ImageStickerView imageSticker = (ImageStickerView) canvasLayout.getChildAt(i);
                                            if (imageSticker.getBorderVisbilty()) {
                                                imageSticker.setColor(pickedColor);
                                            }
                                        }
                                    }
                                    // One overlay refresh runs after the whole loop, not one per
                                    // changed sticker.
                                    CreateDummy.runPostRefreshOnUiThread(CreateDummy.this);
                                }
                            }
                        });
                        colorSettings.setBitmap(blurBitmap, true);
                        colorSettings.setPreviewDrawable(getDrawableCompat(this, R.drawable.ob_canvas_color_picker_ic_circle));
                        colorSettings.setSelectorDrawableColor(getColorCompat(this, R.color.colorPrimary));
                        // The selector starts at the centre of the canvas. For a 1080 by 1350
                        // layout that is (540, 675); the int cast drops the fraction, so a width
                        // of 1081 also gives 540.
                        colorSettings.pendingX = (int) (canvasLayout2.getWidth() / 2F);
                        colorSettings.pendingY = (int) (canvasLayout2.getHeight() / 2F);
                        // A touch outside the picker passes its coordinates to removeOverlayView.
                        colorSettings.setOnOutSideTouchListener((x, y) -> removeColorPicker());
                    }
                }
            }
        }
    }

    // action 0 applies the color directly, 1 toggles the on-canvas picker, 2 opens the solid color dialog.
    private void handleStrokeColor(int action, int color) {
        // The mode is set before every action, so a later picker release goes to the stroke color.
        // Action values other than 0, 1 and 2 only change the mode.
        colorMode = 2;
        if (action == 0) {
            // Any open picker is removed first, so a directly chosen color does not leave the
            // picker on screen.
            removeColorPicker();
            if (canvasLayout != null) {
                int childCount = canvasLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView sticker = (StickerView) child;
                        if (sticker.getBorderVisibility()) {
                            sticker.setStrokeColor(color);
                            // A refresh is posted once for each matching sticker, so two selected
                            // stickers cause two posts.
                            postRefreshOnUiThread();
                        }
                    }
                }
            }
        } else if (action == 1) {
            toggleColorPicker();
        } else if (action == 2) {
            try {
                // The chosen color comes back through the solidColorListener this class
                // implements. The dialog is shown only when ApiConstants.isActivityValid accepts
                // this activity, and any failure while building or showing it is logged.
                solidColorDialog = SolidColorPickerDialog.initSolidColorPickerDialog(this, R.style.ColorPicker_Light);
                if (ColorUtils.isContextValid(this)) {
                    if (solidColorDialog != null) {
                        solidColorDialog.setColorListener(this);
                        solidColorDialog.setCancelable(false);
                        // With -1 the dialog keeps its own initial color. Any other selection
                        // preloads the stored stroke color.
                        if (colorWheelSelection != -1) {
                            solidColorDialog.initialColor = strokeColor;
                        }
                        solidColorDialog.show();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // This runs even when building the dialog threw, so the picker is always gone once the
            // dialog step ends.
            removeColorPicker();
        }
    }

    /**
     * Passes the color string to setPattern on every bordered StickerView and posts a refresh for
     * each one.
     */
    private void applyPattern(int pattern, String color) {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView sticker = (StickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.setPattern(color);
                        postRefreshOnUiThread();
                    }
                }
            }
        }
    }

    /**
     * Passes only the text on to applyTextFont. type is not consulted.
     */
    private void applyText(int type, String text) {
        changeTextFont(text);
    }

    /**
     * Highlights one of the four shadow sub-tabs. Color, radius and angle each show one panel,
     * hide two, and fall through to hide colorPanel. Opacity shows colorPanel and returns before
     * that hide. colorPanel is in every null check because the shared last line uses it.
     */
    private void selectShadowTab(int type) {
        alignLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        strokeColorLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        effectLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        colorLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        if (type == R.id.txtTextShadowColor) {
            alignLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (bottomBar == null || colorToolRow == null || fontPanel == null || colorPanel == null) {
                return;
            }
            bottomBar.setVisibility(View.VISIBLE);
            colorToolRow.setVisibility(View.GONE);
            fontPanel.setVisibility(View.GONE);
        } else if (type == R.id.txtTextShadowRadius) {
            strokeColorLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (bottomBar == null || colorToolRow == null || fontPanel == null || colorPanel == null) {
                return;
            }
            bottomBar.setVisibility(View.GONE);
            colorToolRow.setVisibility(View.VISIBLE);
            fontPanel.setVisibility(View.GONE);
        } else if (type == R.id.txtTextShadowAngle) {
            effectLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (bottomBar == null || colorToolRow == null || fontPanel == null || colorPanel == null) {
                return;
            }
            bottomBar.setVisibility(View.GONE);
            colorToolRow.setVisibility(View.GONE);
            fontPanel.setVisibility(View.VISIBLE);
        } else if (type == R.id.txtTextShadowOpacity) {
            colorLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (bottomBar != null) {
                if (colorToolRow != null) {
                    if (fontPanel != null) {
                        if (colorPanel != null) {
                            bottomBar.setVisibility(View.GONE);
                            colorToolRow.setVisibility(View.GONE);
                            fontPanel.setVisibility(View.GONE);
                            colorPanel.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }
            return;
        } else {
            return;
        }
        colorPanel.setVisibility(View.GONE);
    }

    static void setSavedEffectAlpha(CreateDummy d, int alpha) {
        d.savedEffectAlpha = alpha;
    }

    static void setEffectResId(CreateDummy d, Integer resId) {
        d.effectResId = resId;
    }

    /**
     * Does something only when stylePanel exists and is hidden, so calling it while the style menu
     * is showing does nothing. It then restores the style menu and hides the five other panels.
     */
    private void showDefaultMenu() {
        if (stylePanel == null || stylePanel.getVisibility() != View.GONE) return;
        stylePanel.setVisibility(View.VISIBLE);
        opacityPanel2.setVisibility(View.GONE);
        sizePanel.setVisibility(View.GONE);
        alignPanel3.setVisibility(View.GONE);
        rotatePanel.setVisibility(View.GONE);
        flipPanel.setVisibility(View.GONE);
        if (borderText != null) {
            if (gridLabel != null) {
                if (alignLabel != null) {
                    if (lineHeightLabel != null) {
                        // Every sub-tab group goes back to its first tab. The four labels checked
                        // above must be bound, because the selectors dereference their labels
                        // without checks.
                        selectColorTab(R.id.txtTextSolidColor);
                        selectShadowTab(R.id.txtTextShadowColor);
                        selectStrokeTab(R.id.txtTextStrokeColor);
                        selectBackgroundTab(R.id.txtTextBackgroundColor);
                    }
                }
            }
        }
    }

    /**
     * Unlike the other tab selectors, this one changes no panel when the target panel is already
     * visible; only the highlight moves. Solid shows bottomBarLayout and gradient shows
     * sizePanel2, and both then fall through to hide captureContainer. Pattern shows
     * captureContainer and returns.
     */
    private void selectColorTab(int type) {
        lineHeightLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        fontLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        fontText.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        if (type == R.id.txtTextSolidColor) {
            lineHeightLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (bottomBarLayout == null || bottomBarLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            bottomBarLayout.setVisibility(View.VISIBLE);
            sizePanel2.setVisibility(View.GONE);
        } else if (type == R.id.txtTextGradientColor) {
            fontLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (sizePanel2 == null || sizePanel2.getVisibility() == View.VISIBLE) {
                return;
            }
            bottomBarLayout.setVisibility(View.GONE);
            sizePanel2.setVisibility(View.VISIBLE);
        } else if (type == R.id.txtTextPatternColor) {
            fontText.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (captureContainer != null) {
                if (captureContainer.getVisibility() != View.VISIBLE) {
                    bottomBarLayout.setVisibility(View.GONE);
                    sizePanel2.setVisibility(View.GONE);
                    captureContainer.setVisibility(View.VISIBLE);
                    return;
                }
            }
            return;
        } else {
            return;
        }
        // Reached only from the solid and gradient branches, after they have switched their
        // panels.
        captureContainer.setVisibility(View.GONE);
    }

    static boolean hasPendingChanges(CreateDummy d) {
        return d.hasPendingChanges;
    }

    /**
     * Each bordered ImageStickerView gets a copy with the same component info, a new id from
     * IdGenerator, scale 1 and its border shown, so the copy becomes the visible selection. The
     * child count is read once, so copies appended during the loop fall beyond it and are not
     * copied again.
     */
    private void duplicateStickers() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof ImageStickerView) {
                    ImageStickerView imageSticker = (ImageStickerView) child;
                    if (imageSticker.getBorderVisbilty()) {
                        try {
                            ImageStickerView ib = new ImageStickerView(CreateDummy.this);
                            canvasLayout.addView(ib);
                            // Borders are hidden after the copy is added and before its own border
                            // is turned on, so the copy ends up as the only bordered sticker.
                            hideAllBorders();
                            ib.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                            ib.setComponentInfo(imageSticker.getComponentInfo());
                            ib.setId(IdGenerator.generateViewId());
                            ib.setScale(1F, 1F);
                            ib.setAlignmentListener(CreateDummy.this);
                            ib.setBorderVisibility(true);
                        } catch (OutOfMemoryError e) {
                            // The error is logged and the loop goes on. A copy already added to
                            // canvasLayout before the error stays there with whatever properties
                            // had been set.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // action 0 applies the color directly, 1 toggles the on-canvas picker, 2 opens the solid color dialog.
    private void handleShadowColor(int action, int color) {
        // The mode is set to 3 before any action, so picker releases go to the shadow color. A
        // direct color goes through applyTextShadowColor rather than a sticker loop in this
        // method.
        colorMode = 3;
        if (action == 0) {
            removeColorPicker();
            applyTextShadowColor(color);
        } else if (action == 1) {
            toggleColorPicker();
        } else if (action == 2) {
            try {
                solidColorDialog = SolidColorPickerDialog.initSolidColorPickerDialog(this, R.style.ColorPicker_Light);
                if (ColorUtils.isContextValid(this)) {
                    if (solidColorDialog != null) {
                        solidColorDialog.setColorListener(this);
                        solidColorDialog.setCancelable(false);
                        // Any selection other than -1 preloads the stored shadow color.
                        // removeColorPicker runs after the dialog step even if that step threw.
                        if (colorWheelSelection != -1) {
                            solidColorDialog.initialColor = shadowColor;
                        }
                        solidColorDialog.show();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            removeColorPicker();
        }
    }

    /**
     * Exposes the private currentText to code outside the instance.
     */
    static String getCurrentText(CreateDummy d) {
        return d.currentText;
    }

    /*
     * Runs a poster editor screen whose static canvasLayout holds text stickers (StickerView) and
     * image stickers (ImageStickerView). Most methods walk its children and act only on those whose
     * border is visible, since a visible border marks the current selection. Text styling calls (font,
     * stroke type, background, shadow, opacity) change the selected StickerView and usually post a
     * refresh through postRefreshOnUiThread. addUndoState saves the canvas as a DesignRecord on
     * layerInfoItems, and redo moves records back from layerItemsAlt through loadTemplateInfo. Background images
     * come from the camera through a FileProvider URI or from disk through Glide, and template loading
     * runs in tasks that share a PosterDatabase, which showPreview closes.
     */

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
                    ivSticker.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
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
        borderText.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        flipLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        bgColorLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        sizeLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);

        if (tabId == R.id.txtTextStrokeColor) {
            borderText.setBackgroundResource(R.drawable.round_corner_menu_selected);
            // If any panel is missing, only the label highlight changes and no panel is toggled.
            if (overlayPanel == null || cropRow == null ||
                    containerPanel == null || bottomToolbar == null) {
                return;
            }
            overlayPanel.setVisibility(View.VISIBLE);
            cropRow.setVisibility(View.GONE);
            containerPanel.setVisibility(View.GONE);

        } else if (tabId == R.id.txtTextStrokeSize) {
            flipLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (overlayPanel == null || cropRow == null ||
                    containerPanel == null || bottomToolbar == null) {
                return;
            }
            overlayPanel.setVisibility(View.GONE);
            cropRow.setVisibility(View.VISIBLE);
            containerPanel.setVisibility(View.GONE);

        } else if (tabId == R.id.txtTextStrokeStyle) {
            bgColorLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
            if (overlayPanel == null || cropRow == null ||
                    containerPanel == null || bottomToolbar == null) {
                return;
            }
            overlayPanel.setVisibility(View.GONE);
            cropRow.setVisibility(View.GONE);
            containerPanel.setVisibility(View.VISIBLE);

        } else if (tabId == R.id.txtTextStrokeOpacity) {
            sizeLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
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
            removeColorPicker();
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
                if (ColorUtils.isContextValid(this)) {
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
            removeColorPicker();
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
        strokeLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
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
        // An empty layerItemsAlt makes this a no-op. With layerItemsAlt [A, B], B is loaded, layerInfoItems gains
        // B, and layerItemsAlt is left as [A].
        if (layerItemsAlt.size() > 0) {
            loadTemplateInfo(layerItemsAlt.get(layerItemsAlt.size() - 1));
            layerInfoItems.add(layerItemsAlt.get(layerItemsAlt.size() - 1));
            layerItemsAlt.remove(layerItemsAlt.get(layerItemsAlt.size() - 1));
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
        if (backgroundResId != 0 && backgroundIcon.getVisibility() == View.VISIBLE) {
            saveIcon.setVisibility(View.VISIBLE);
            try {
                saveIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), backgroundResId));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), backgroundResId, options);
                BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                sampledOptions.inSampleSize = BitmapUtils.calculateSampleSize(options.outWidth, options.outHeight,
                        canvasLayout2.getWidth() < canvasLayout2.getHeight() ? canvasLayout2.getWidth() : canvasLayout2.getHeight());
                options.inJustDecodeBounds = false;
                saveIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), backgroundResId, sampledOptions));
            }
            saveIcon.setImageAlpha(effectAlpha);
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
            record.setThumbUri("");
            record.setTemplateId(templateCounter);
            record.setRatio(aspectRatioText);
            record.setProfileType(backgroundName);
            record.setFrameName(backImageUrl);
            // The position index is stored as a String.
            record.setSeekValue(String.valueOf(positionIndex));
            record.setType("USER");
            record.setTempPath(backImagePath);
            record.setTempColor(hexColor);
            record.setOverlayName(effectResId);
            record.setOverlayOpacity(alphaSeekBar2.getProgress());
            // Snapshots always record overlay 0, whatever overlay is showing.
            record.setOverlayBlur(0);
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
                        ElementInfo elementInfo = ((ImageStickerView) canvasLayout.getChildAt(i)).getComponentInfo();
                        elementInfo.setTEMPLATE_ID(templateId);
                        elementInfo.setTYPE("STICKER");
                        elementInfo.setORDER(i);
                        elements.add(elementInfo);
                    }
                }
                record.setTextInfoList(texts);
                record.setElementInfoList(elements);
            }
            layerInfoItems.add(record);
            // A new edit ends what could be redone.
            layerItemsAlt.clear();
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
    private void loadBackgroundImage(final String ratio, final String imageName, final String flag) {

        alignPanel.setVisibility(View.GONE);
        if (new File(backImagePath).exists()) {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(backImagePath)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target,
                                         DataSource dataSource, boolean isFirstResource) {
                            // onResourceReady receives the decoded Bitmap and forwards it, with the three
                            // arguments, to processImageWithText, then returns false.
                            processImageWithText(CreateDummy.this, ratio, imageName, bitmap, flag);
                            return false;
                        }

                        // onLoadFailed dismisses the progress dialog, calls onBackgroundLoadFailed,
                        // and returns true.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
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
                    .submit();
        }
    }

    /*
     * Runs a poster editing screen. It keeps design snapshots for undo and redo, lets the user choose
     * an export size and format, loads a background from a local file or over the network, and passes
     * sticker touch and selection events into shared selection state. Undo and redo move DesignRecord
     * entries between layerInfoItems and layerItemsAlt, and the undo and redo icons are set from the
     * sizes of those two lists. The export dialog writes designWidth, designHeight, exportRatio and
     * exportFormat and resizes captureLayout, and the save calls then run with those values.
     * canvasLayout is static, so every loop over its children sees the same sticker views, whichever
     * instance runs it.
     */

    /**
     * Loads the second-to-last snapshot, then moves the last one onto the redo list. Example: [A,
     * B, C] loads B, leaves [A, B] and adds C to layerItemsAlt. With one entry, last - 1 is -1 and
     * get throws, which is why refreshUndoState only posts this when the size is above 1.
     */
    private void undoStep() {
        int last = layerInfoItems.size() - 1;
        loadTemplateInfo(layerInfoItems.get(last - 1));

        // The popped snapshot is copied to redo before it is removed, so redo can apply it again.
        layerItemsAlt.add(layerInfoItems.get(layerInfoItems.size() - 1));
        layerInfoItems.remove(layerInfoItems.get(layerInfoItems.size() - 1));
    }

    // function when left button pressed
    @SuppressLint("SetTextI18n")
    private void showLeaveDialog() {
        // btn_yes, held as noBtn, finishes the activity and then dismisses. btn_no only dismisses.
        // The rv_lay loading block is hidden because nothing loads in this dialog.
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.leave_popup);

        TextView msg = dialog.findViewById(R.id.txt_free);
        Button noBtn = dialog.findViewById(R.id.btn_yes), btnCancel = dialog.findViewById(R.id.btn_no);
        RelativeLayout re = dialog.findViewById(R.id.rv_lay);
        TextView txtloading = dialog.findViewById(R.id.tv_loading);
        txtloading.setTypeface(setBoldFont());
        re.setVisibility(View.GONE);
        TextView txterror = dialog.findViewById(R.id.txterorr);
        txterror.setTypeface(setBoldFont());
        msg.setTypeface(setBoldFont());
        noBtn.setTypeface(setBoldFont());
        btnCancel.setTypeface(setBoldFont());

        noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }


    /**
     * Converts a percentage of canvasLayout2's current height into pixels. Example: height 1200
     * and 25 give 300. It returns 0 before layout, while the height is still 0.
     */
    float percentToHeight(float percentY) {
        return (canvasLayout2.getHeight() * percentY) / 100.0f;
    }


    /**
     * Takes one of two paths. If imagePath names an existing file, the file is decoded
     * synchronously and passed to applyRatioAndShow. Otherwise imagePath is fetched through Glide,
     * and the work continues in the listener callbacks.
     */
    private void setBackgroundImage(final String ratio, final String imagePath, final String flag) {
        alignPanel.setVisibility(View.GONE);
        if (new File(imagePath).exists()) {
            try {
                // The decode bound is the larger canvas side. Example: a 1080 by 1920 canvas
                // decodes to at most 1920.
                Bitmap bitmap = BitmapUtils.decodeScaledBitmap(Uri.fromFile(new File(imagePath)), this, (int) ((canvasWidth > canvasHeight) ? canvasWidth : canvasHeight));
                applyRatioAndShow(ratio, imagePath, bitmap, flag);
            } catch (IOException e) {
                // On a decode failure applyRatioAndShow is not called, so the background stays as
                // it was; as for a failed download, the progress closes and the error popup shows.
                e.printStackTrace();
                try {
                    getProgressDialog(CreateDummy.this).dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                onBackgroundLoadFailed(CreateDummy.this);
            }

        } else {


            try {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(imagePath)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                try {
                                    // Wrapped in its own try so that an exception while dismissing
                                    // still lets the failure handler run.
                                    getProgressDialog(CreateDummy.this).dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onBackgroundLoadFailed(CreateDummy.this);

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The bitmap is kept in the public backgroundBitmap before
                                // processImageWithText runs, labelled "Background".
                                backgroundBitmap = resource;
                                processImageWithText(CreateDummy.this, ratio, "Background", resource, flag);
                                return false;
                            }
                        }).submit();
            } catch (NullPointerException e) {
                // A NullPointerException while building or starting the request is only printed,
                // and no background is set.
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the export dialog. The canvas's on-screen width is both the default export width and
     * the largest free width, and the height comes from aspectRatio. Example: "4:5" on a 1080-wide
     * canvas gives exportRatio 1.25 and a height of 1350.
     */
    @SuppressLint("SetTextI18n")
    private void showSaveOptions() {
        gridOffset = canvasLayout2.getWidth();
        designWidth = canvasLayout2.getWidth();
        String[] args = aspectRatioText.split(":");
        // The ratio is the second number over the first. aspectRatio must be two integers joined
        // by a colon, or the split or parse throws.
        exportRatio = (float) Integer.parseInt(args[1]) / (float) Integer.parseInt(args[0]);
        designHeight = (int) (exportRatio * designWidth);

        ViewGroup viewgroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.hd_save_dialog, viewgroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);
        final SeekBar skbSave = (SeekBar) dialogView.findViewById(R.id.seek_save);
        final TextView designSize = (TextView) dialogView.findViewById(R.id.txt_logo_size);
        final LinearLayout re_size = (LinearLayout) dialogView.findViewById(R.id.ll_save_size);
        final TextView txtRemain = (TextView) dialogView.findViewById(R.id.txtRemain);
        final TextView txtDes = (TextView) dialogView.findViewById(R.id.txt_remain_des);

        final Button btnDownload = (Button) dialogView.findViewById(R.id.btn_download);

        skbSave.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label is computed from the live progress, but designHeight is only
                // recomputed when the touch is released.
                int desh = (int) (exportRatio * (float) i);
                designSize.setText(i + " * " + desh + "px");
                designWidth = seekBar.getProgress();

                // sizes above the canvas width are a paid feature unless ads are disabled
                if (!preferenceClass.getBoolean("isAdsDisabled", false)) {
                    // The comparison is strictly greater. With gridOffset 1080, a width of 1080
                    // shows Save and 1081 shows Pay. The return keeps the Pay state from being
                    // reset by the lines below.
                    if (designWidth > gridOffset) {

                        btnDownload.setText("Pay");
                        btnDownload.setBackgroundResource(R.drawable.rounded_button_positive);
                        txtDes.setVisibility(View.VISIBLE);
                        txtDes.setText("If you want to save the poster in higher then " + gridOffset + " px, you have to pay a premium. This is Pro feature.");
                        return;
                    }
                }
                btnDownload.setText("Save");
                btnDownload.setBackgroundResource(R.drawable.rounded_button_ok);
                txtDes.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // On release the chosen width becomes the export size, and captureLayout's layout
                // params are set to the new pixel size.
                designWidth = seekBar.getProgress();
                designHeight = (int) (exportRatio * designWidth);
                captureLayout.getLayoutParams().width = designWidth;
                captureLayout.getLayoutParams().height = designHeight;
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {

                // Maps each radio id to a format. PDF hides the size slider and fixes the width at
                // 960; with a ratio of 1.25 that is 960 by 1200. PNG and JPG take the width from
                // the slider.
                switch (i) {
                    case R.id.radio_pdf:
                        re_size.setVisibility(View.GONE);
                        exportFormat = 2;
                        hasBackgroundImage = false;
                        designWidth = 960;
                        designHeight = (int) (exportRatio * designWidth);
                        captureLayout.getLayoutParams().width = designWidth;
                        captureLayout.getLayoutParams().height = designHeight;

                        break;
                    case R.id.radio_png:
                        re_size.setVisibility(View.VISIBLE);
                        // exportAsPng is set only by the PNG case and cleared by JPG.
                        // hasBackgroundImage is cleared by PDF and JPG and never set here.
                        exportAsPng = true;
                        exportFormat = 0;
                        designWidth = skbSave.getProgress();
                        designHeight = (int) (exportRatio * designWidth);
                        captureLayout.getLayoutParams().width = designWidth;
                        captureLayout.getLayoutParams().height = designHeight;
                        break;
                    case R.id.radio_jpg:
                        re_size.setVisibility(View.VISIBLE);
                        hasBackgroundImage = false;
                        exportAsPng = false;
                        exportFormat = 1;
                        designWidth = skbSave.getProgress();
                        designHeight = (int) (exportRatio * designWidth);
                        captureLayout.getLayoutParams().width = designWidth;
                        captureLayout.getLayoutParams().height = designHeight;
                        break;
                }


            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before saving. Format 2 goes to invokeSaveDesign with false;
                // every other format goes to saveAsImage, which runs with the fields set above.
                alertDialog.dismiss();
                if (exportFormat == 2) {

                    callSaveDesign(CreateDummy.this, false);
                } else {

                    checkPremiumAndRun();
                }
            }
        });


        // The dialog opens in the same state as the PNG case, whichever radio button is checked.
        re_size.setVisibility(View.VISIBLE);
        exportAsPng = true;
        exportFormat = 0;
        // setProgress can fire onProgressChanged, which updates the button and label. The label is
        // then overwritten below with the exact computed size.
        skbSave.setProgress(designWidth);
        // The ratio is recomputed from the integer sizes, so it includes the truncation of
        // designHeight. Example: 1000 by 1333 gives 1.333, not 4/3.
        exportRatio = (float) designHeight / (float) designWidth;

        designSize.setText(designWidth + " * " + designHeight + " px");
        captureLayout.getLayoutParams().width = designWidth;
        captureLayout.getLayoutParams().height = designHeight;


        alertDialog.show();


    }


    private void showErrorDialog() {
        // OK dismisses the dialog and finishes the activity. Continue only dismisses it.
        Dialog dialog2 = new Dialog(this, R.style.ThemeWithCorners);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setCancelable(true);
        dialog2.setContentView(R.layout.error_dialog);

        Button button1 = dialog2.findViewById(R.id.btn_ok_e);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                finish();
            }
        });

        Button button2 = dialog2.findViewById(R.id.btn_conti);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();


    }


    private void showEditorFragment() {

        // Each call creates a new ProjectStore, overwrites editorFragment, and places it in
        // lay_container under the tag "fragment".
        editorFragment = new ProjectStore();
        getSupportFragmentManager().beginTransaction().
                replace(R.id.lay_container, editorFragment, "fragment").commit();

    }


    private void showErrorPopup() {
        // Its single button finishes the activity and then dismisses the dialog, so the popup
        // always ends the screen.
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_popup);

        TextView msg = dialog.findViewById(R.id.txt_free);
        Button noBtn = dialog.findViewById(R.id.btn_yes);
        TextView txterror = dialog.findViewById(R.id.txterorr);
        txterror.setTypeface(setBoldFont());
        msg.setTypeface(setBoldFont());
        noBtn.setTypeface(setBoldFont());


        noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    private void showImagePickDialog() {
        // Gallery goes through invokeStoragePermissions and camera through openCamera. The dialog
        // is dismissed right after either call is made.
        Dialog ig = new Dialog(this, R.style.ThemeWithCorners);
        ig.setCancelable(true);
        ig.setContentView(R.layout.img_pic_dialog);

        TextView txtTitle = ig.findViewById(R.id.txtTitle);
        TextView permission_des = ig.findViewById(R.id.permission_des);
        ImageView iv_gallery = ig.findViewById(R.id.iv_gallery);
        ImageView iv_camera = ig.findViewById(R.id.iv_camera);
        RelativeLayout re = ig.findViewById(R.id.rv_lay);
        TextView txtloading = ig.findViewById(R.id.tv_loading);
        permission_des.setTypeface(setNormalFont());
        txtTitle.setTypeface(setBoldFont());
        txtloading.setTypeface(setBoldFont());
        re.setVisibility(View.GONE);

        iv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callRequestStoragePermissions(CreateDummy.this);
                ig.dismiss();
            }
        });

        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                ig.dismiss();
            }
        });

        ig.show();

    }


    private void showPermissionDialog() {


        // Both buttons cancel the dialog. The positive button then opens the app settings through
        // openAppSettings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings(CreateDummy.this);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();


    }


    /**
     * Resets all five bottom toolbar labels to white.
     */
    void setLabelsWhite() {

        addTextButton2.setTextColor(Color.WHITE);
        addStickerButton2.setTextColor(Color.WHITE);
        artworkButton.setTextColor(Color.WHITE);
        btEffect.setTextColor(Color.WHITE);
        backgroundButton.setTextColor(Color.WHITE);

    }


    private void selectElement(View view, String itemViewValue) {

        // Records the view as the current target for color changes. Both callers in this file pass
        // "viewboder", so the border-clearing branch only runs for other values.
        colorPickerView = view;


        if (itemViewValue.equals("hideboder")) {
            hideAllBorders();
        }


        colorPickerView = view;
        // For a text sticker, its stroke, shadow and color values are copied into the seek bars
        // and fields so the controls match the selection. For other views only colorPickerView
        // changes.
        if (view instanceof StickerView) {
            StickerView sticker = (StickerView) view;

            // The mapping follows the code, not the names: cornerSeek shows the stroke width,
            // opacitySeekBar3 the shadow progress, blurSeek the shadow opacity and blurSeekBar the
            // stroke opacity.
            cornerSeek.setProgress(sticker.getStrokeWidth());

            bgColor = sticker.getBgColor();
            textColor = sticker.getTextColor();
            strokeColor = sticker.getStrokeColor();
            shadowColor = sticker.getTextShadowColor();

            opacitySeekBar3.setProgress(sticker.getTextShadowProg());
            blurSeek.setProgress(sticker.getTextShadowOpacity());
            blurSeekBar.setProgress(sticker.getStrokeOpacity());

        }


        // The grid is shown on every selection, including right after hideAllBorders hid it.
        if (gridLine.getVisibility() == View.GONE) {
            gridLine.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Receives the touch events forwarded by onStickerTouched and changes no state.
     */
    private void onElementTouch(View view, MotionEvent motionEvent) {
        boolean isImage = view instanceof ImageStickerView;
    }


    /**
     * Hides the background and toolbar overlays, then undoes. The size > 2 check looks ahead to
     * the state after the undo: with 3 entries, 2 remain and undo stays enabled. undoStep is only
     * posted when there is more than one entry.
     */
    public void refreshUndoState() {
        if (backgroundLayer.getVisibility() == View.VISIBLE) {
            backgroundLayer.setVisibility(View.GONE);
        }
        if (toolbarLayout.getVisibility() == View.VISIBLE) {
            toolbarLayout.setVisibility(View.GONE);
        }
        if (layerInfoItems.size() > 2) {
            btnUndo.setImageResource(R.drawable.undo);

        } else {
            btnUndo.setImageResource(R.drawable.undo_disable);
        }


        if (layerInfoItems.size() > 1) {
            // runOnUiThread runs the task at once when called on the UI thread, so
            // updateUndoRedoIcons then sees the sizes after the undo. From another thread it may
            // run first.
            runOnUiThread(() -> undoStep());
        }
        updateUndoRedoIcons();
    }

    /**
     * Hides the same overlays as undo, then posts redo without checking whether layerItemsAlt has
     * any entries. The icon set here is replaced by updateUndoRedoIcons once redo has run.
     */
    public void refreshRedoState() {

        if (backgroundLayer.getVisibility() == View.VISIBLE) {
            backgroundLayer.setVisibility(View.GONE);
        }
        if (toolbarLayout.getVisibility() == View.VISIBLE) {
            toolbarLayout.setVisibility(View.GONE);
        }

        if (layerItemsAlt.size() > 1) {
            btnRedo.setImageResource(R.drawable.redo);

        } else {

            btnRedo.setImageResource(R.drawable.redo_disable);
        }

        runOnUiThread(() -> redo());
        updateUndoRedoIcons();

    }

    /**
     * Hides the grid and the border of every text and image sticker. currentFontName ends up as
     * the font of the last StickerView child in child order.
     */
    public void hideAllBorders() {
        gridLine.setVisibility(View.GONE);

        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    stickerView.setBorderVisibility(false);

                    currentFontName = stickerView.getFontName();
                }
                if (child instanceof ImageStickerView)
                    ((ImageStickerView) child).setBorderVisibility(false);
            }
        }
    }


    /**
     * Passes sticker touches on to onElementTouch.
     */
    public void onStickerTouched(View view, MotionEvent motionEvent) {

        onElementTouch(view, motionEvent);
    }


    /**
     * Selection and focus both call selectElement with "viewboder", so neither clears the borders
     * of other stickers.
     */
    public void onStickerSelected(View view, MotionEvent motionEvent) {

        selectElement(view, "viewboder");
    }

    public void onStickerFocused(View view, MotionEvent motionEvent) {

        selectElement(view, "viewboder");

    }

    /**
     * In-app close codes cause no action here.
     */
    @Override
    public void closeInApp(int code) {

    }

    /**
     * Applies the effect to every text and image sticker on the canvas, not only the selected one.
     */
    public void applyTextEffects(int gradientPosition, int customColor) {
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    stickerView.setCanvasSize(gradientPosition, customColor);
                }
                if (child instanceof ImageStickerView) {
                    ImageStickerView stickerView = (ImageStickerView) child;
                    stickerView.setCanvasSize(gradientPosition, customColor);
                }


            }
        }
    }

    /**
     * Undo needs more than one entry because the last entry is the current design. Redo needs any
     * entry. Example: [A] with an empty redo list disables both icons.
     */
    public void updateUndoRedoIcons() {
        if (layerInfoItems.size() > 1) {
            btnUndo.setImageResource(R.drawable.undo);

        } else {
            btnUndo.setImageResource(R.drawable.undo_disable);

        }
        if (layerItemsAlt.size() > 0) {
            btnRedo.setImageResource(R.drawable.redo);
        } else {
            btnRedo.setImageResource(R.drawable.redo_disable);
        }

    }

    /**
     * The child at index order must be an ImageStickerView, or the cast throws. Its component info
     * is given the template id narrowed from long to int, the type "STICKER" and the order, then
     * inserted through posterDatabase.
     */
    public  void saveStickerInfo(long templateId, int order, int order2, PosterDatabase posterDatabase) {
        ImageStickerView stickerView = (ImageStickerView) canvasLayout.getChildAt(order);
        ElementInfo componentInfo = stickerView.getComponentInfo();
        componentInfo.setTEMPLATE_ID((int) templateId);
        componentInfo.setTYPE("STICKER");
        componentInfo.setORDER(order);
        posterDatabase.insertComponent(componentInfo);
    }

    /*
     * An Android editor screen whose taps all go through one click handler. The handler compares the
     * tapped view's id with layout resource ids and either switches panels between VISIBLE and GONE or
     * hands off to helper methods for stickers, text styling, strokes, shadows and colours. The panel
     * fields act as shared visibility state: most branches first hide the edit bar, the toolbar and
     * the background layer, then show the one panel they need. The stroke-off branch is the only one
     * here that walks the canvas children itself. The two colour-picker callbacks at the end are
     * empty.
     */


    /**
     * Matches the id against the known controls in an if-else chain, so at most one branch runs
     * per tap; an id that matches nothing still triggers removeOverlay and nothing else.
     */
    @Override
    public void onClick(View view) {
        // A null view does nothing at all, not even the overlay removal.
        if (view != null) {
            // Runs before any branch, so every recognised or unrecognised tap first clears the
            // overlay.
            removeColorPicker();
            int id = view.getId();
            // resource ids are not compile-time constants, so they are compared one by one
            if (id == R.id.btn_bckprass) {
                onBackPressed();
            } else if (id == R.id.btn_done) {
                hideCropPanel();
                editBar.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                backgroundLayer.setVisibility(View.GONE);
                hideAllBorders();
                // Both panels were set to GONE a few lines above, so these fade blocks only run if
                // something changes the visibility in between.
                if (backgroundLayer.getVisibility() == View.VISIBLE) {
                    backgroundLayer.startAnimation(hideAnimation);
                    backgroundLayer.setVisibility(View.GONE);
                }
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    toolbarLayout.startAnimation(hideAnimation);
                    toolbarLayout.setVisibility(View.GONE);
                }
                gridLine.setVisibility(View.GONE);
                requestMediaPermissions();
            } else if (id == R.id.btnCopy) {
                restoreStickers();
            } else if (id == R.id.btn_undo) {
                hideEditPanels();
                refreshUndoState();
            } else if (id == R.id.btn_redo) {
                hideEditPanels();
                refreshRedoState();
            } else if (id == R.id.add_text) {
                hideAllBorders();
                hideCropPanel();
                editBar.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                backgroundLayer.setVisibility(View.GONE);
                alignPanel.setVisibility(View.GONE);
                // Every label is reset to white first and then only the tapped one is given the
                // accent colour; in the reverse order the highlight would be overwritten straight
                // away.
                setLabelsWhite();
                addTextButton2.setTextColor(getResources().getColor(R.color.color_add_btn));
                showTextDialog(null);
            } else if (id == R.id.select_effect) {
                hideAllBorders();
                hideCropPanel();
                if (editBar.getVisibility() != View.VISIBLE) {

                    editBar.setVisibility(View.VISIBLE);
                    editBar.startAnimation(showAnimation);
                } else {
                    editBar.setVisibility(View.GONE);
                    editBar.startAnimation(hideAnimation);
                }

                toolbarLayout.setVisibility(View.GONE);
                backgroundLayer.setVisibility(View.GONE);
                alignPanel.setVisibility(View.GONE);
                setLabelsWhite();
                btEffect.setTextColor(getResources().getColor(R.color.color_add_btn));
            } else if (id == R.id.select_backgnd) {
                hideCropPanel();
                openBgImageActivity();
                editBar.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                backgroundLayer.setVisibility(View.GONE);
                alignPanel.setVisibility(View.GONE);
                setLabelsWhite();
                backgroundButton.setTextColor(getResources().getColor(R.color.color_add_btn));
            } else if (id == R.id.select_artwork) {
                hideAllBorders();
                hideCropPanel();
                editBar.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                backgroundLayer.setVisibility(View.GONE);
                alignPanel.setVisibility(View.GONE);
                showImagePickDialog();

                setLabelsWhite();
                artworkButton.setTextColor(getResources().getColor(R.color.color_add_btn));
            } else if (id == R.id.add_sticker) {
                hideAllBorders();
                hideCropPanel();
                openStickerPicker();
                editBar.setVisibility(View.GONE);
                backgroundLayer.setVisibility(View.GONE);
                alignPanel.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                setLabelsWhite();
                addStickerButton2.setTextColor(getResources().getColor(R.color.color_add_btn));
            } else if (id == R.id.stBtnCopy) {
                duplicateStickers();
            } else if (id == R.id.btn_layControlm) {
                hideAllBorders();
                if (backgroundLayer.getVisibility() == View.VISIBLE) {
                    backgroundLayer.startAnimation(hideAnimation);
                    backgroundLayer.setVisibility(View.GONE);
                }
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    toolbarLayout.startAnimation(hideAnimation);
                    toolbarLayout.setVisibility(View.GONE);
                }
                // The GONE check decides the direction, so the branch works as a two-state switch
                // between the container and previewImage2.
                if (containerLayout.getVisibility() == View.GONE) {

                    previewImage2.setVisibility(View.GONE);
                    // The refresh is requested while the container is still hidden, so it is
                    // called before the container is made visible.
                    editorFragment.refresh();
                    containerLayout.setVisibility(View.VISIBLE);
                    // Animates translationX to the container's left edge, for example back to 0
                    // when the left edge is 0, so a container that slid out returns to its place.
                    containerLayout.animate().translationX(containerLayout.getLeft())
                            .setDuration(200)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                } else {
                    containerLayout.setVisibility(View.VISIBLE);
                    // Sliding to minus the right edge moves the whole view off screen; with left 0
                    // and right 300 the translation goes to -300, its full width.
                    containerLayout.animate().translationX(-containerLayout.getRight())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();

                    // The 200 ms delay matches the slide duration, so the container is hidden and
                    // the preview shown only after the slide-out has ended; without the delay the
                    // container would vanish before any movement could be seen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            containerLayout.setVisibility(View.GONE);
                            previewImage2.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            } else if (id == R.id.btnEdit) {
                showTextEditor();

            } else if (id == R.id.btnAlignLeft) {
                alignSelectedText(1);
            } else if (id == R.id.btnAlignCenter) {
                alignSelectedText(0);


            } else if (id == R.id.btnAlignRight) {
                alignSelectedText(2);


            } else if (id == R.id.btnCapital) {
                toggleTextCaps();

            } else if (id == R.id.btnBold) {
                toggleTextBold();


            } else if (id == R.id.btnUnderLine) {
                toggleTextUnderline();

            } else if (id == R.id.btnItalic) {
                toggleTextItalic();


            } else if (id == R.id.btnShadowLeft) {
                shiftStickerShadowLeft();


            } else if (id == R.id.btnShadowRight) {
                shiftStickerShadowRight();


            } else if (id == R.id.btnShadowUp) {
                reduceTopBottomShadow();


            } else if (id == R.id.btnShadowDown) {
                raiseStickerShadow();

            } else if (id == R.id.ivLine) {
                closeImage.setColorFilter(getResources().getColor(R.color.colorAccent));
                borderImage.setColorFilter(getResources().getColor(R.color.white));
                ivDot.setColorFilter(getResources().getColor(R.color.white));
                setStrokeType(0);
            } else if (id == R.id.ivDash) {
                closeImage.setColorFilter(getResources().getColor(R.color.white));
                borderImage.setColorFilter(getResources().getColor(R.color.colorAccent));
                ivDot.setColorFilter(getResources().getColor(R.color.white));
                setStrokeType(2);
            } else if (id == R.id.ivDot) {
                closeImage.setColorFilter(getResources().getColor(R.color.white));
                borderImage.setColorFilter(getResources().getColor(R.color.white));
                ivDot.setColorFilter(getResources().getColor(R.color.colorAccent));
                setStrokeType(1);
            } else if (id == R.id.stEdit) {
                selectStickerTab(R.id.stEdit);
            } else if (id == R.id.stColor) {
                selectStickerTab(R.id.stColor);
            } else if (id == R.id.stHue) {
                selectStickerTab(R.id.stHue);
            } else if (id == R.id.stOpacity) {
                selectStickerTab(R.id.stOpacity);
            } else if (id == R.id.txtTextEdit) {
                selectTextMenu(R.id.txtTextEdit);
            } else if (id == R.id.txtTextStyle) {
                selectTextMenu(R.id.txtTextStyle);
            } else if (id == R.id.txtTextFont) {
                selectTextMenu(R.id.txtTextFont);

            } else if (id == R.id.efEffect) {
                selectEffectTab(R.id.efEffect);

            } else if (id == R.id.efOpacity) {
                selectEffectTab(R.id.efOpacity);
            } else if (id == R.id.txtTextColor) {
                selectMenuTab();
                // The switch happens only while the target panel is GONE; tapping a tab whose
                // panel is already visible leaves every panel unchanged.
                if (opacityPanel2 != null &&
                        opacityPanel2.getVisibility() == View.GONE) {
                    stylePanel.setVisibility(View.GONE);
                    opacityPanel2.setVisibility(View.VISIBLE);
                    sizePanel.setVisibility(View.GONE);
                    alignPanel3.setVisibility(View.GONE);
                    rotatePanel.setVisibility(View.GONE);
                    flipPanel.setVisibility(View.GONE);
                }
            } else if (id == R.id.txtTextStroke) {
                selectMenuTab();
                if (sizePanel != null &&
                        sizePanel.getVisibility() == View.GONE) {
                    stylePanel.setVisibility(View.GONE);
                    opacityPanel2.setVisibility(View.GONE);
                    sizePanel.setVisibility(View.VISIBLE);
                    alignPanel3.setVisibility(View.GONE);
                    rotatePanel.setVisibility(View.GONE);
                    flipPanel.setVisibility(View.GONE);
                }
            } else if (id == R.id.txtTextShadow) {
                selectMenuTab();
                if (alignPanel3 != null &&
                        alignPanel3.getVisibility() == View.GONE) {
                    stylePanel.setVisibility(View.GONE);
                    opacityPanel2.setVisibility(View.GONE);
                    sizePanel.setVisibility(View.GONE);
                    alignPanel3.setVisibility(View.VISIBLE);
                    rotatePanel.setVisibility(View.GONE);
                    flipPanel.setVisibility(View.GONE);
                }
            } else if (id == R.id.txtTextBackground) {
                selectMenuTab();
                if (rotatePanel != null && rotatePanel.getVisibility() == View.GONE) {
                    stylePanel.setVisibility(View.GONE);
                    sizePanel.setVisibility(View.GONE);
                    alignPanel3.setVisibility(View.GONE);
                    opacityPanel2.setVisibility(View.GONE);
                    rotatePanel.setVisibility(View.VISIBLE);
                    flipPanel.setVisibility(View.GONE);
                }
            } else if (id == R.id.txtTextLetterSpacing) {
                selectTextMenu(R.id.txtTextLetterSpacing);

            } else if (id == R.id.txtTextLineSpacing) {
                selectTextMenu(R.id.txtTextLineSpacing);

            } else if (id == R.id.txtTextTheme) {
                selectTextMenu(R.id.txtTextTheme);

            } else if (id == R.id.txtTextSolidColor) {

                selectColorTab(R.id.txtTextSolidColor);

            } else if (id == R.id.txtTextGradientColor) {
                selectColorTab(R.id.txtTextGradientColor);

            } else if (id == R.id.txtTextPatternColor) {
                selectColorTab(R.id.txtTextPatternColor);

            } else if (id == R.id.closeStickerMenu
                    || id == R.id.closeTextMenu
                    || id == R.id.closeEffectMenu) {
                toolbarLayout.setVisibility(View.GONE);
                backgroundLayer.setVisibility(View.GONE);
                editBar.setVisibility(View.GONE);

            } else if (id == R.id.closeColorTextMenu
                    || id == R.id.closeStrokeTextMenu
                    || id == R.id.closeBackgroundColorTextMenu) {
                showDefaultMenu();
            } else if (id == R.id.closeBackgroundOpacityTextMenu) {
                // Hides only the flip panel and leaves the rest of the text menu as it is.
                flipPanel.setVisibility(View.GONE);
            } else if (id == R.id.closeShadowTextMenu) {
                showDefaultMenu();
            } else if (id == R.id.txtTextStrokeOff) {
                selectStrokeTab(R.id.txtTextStrokeOff);
                showDefaultMenu();
                if (canvasLayout != null) {
                    // The child count is read once before the loop; the body only changes sticker
                    // properties and never adds or removes children, so the count stays correct.
                    int childCount = canvasLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = canvasLayout.getChildAt(i);
                        if (child instanceof StickerView) {
                            StickerView stickerView = (StickerView) child;
                            // Only stickers with a visible border are changed, so with no bordered
                            // sticker the loop passes over every child without any effect.
                            if (stickerView.getBorderVisibility()) {
                                stickerView.setStrokeOff(0);
                                // Queued once for each sticker that matched, so three bordered
                                // stickers mean three refresh requests.
                                postRefreshOnUiThread();
                            }
                        }
                    }
                }

            } else if (id == R.id.txtTextStrokeColor) {
                selectStrokeTab(R.id.txtTextStrokeColor);
            } else if (id == R.id.txtTextStrokeSize) {
                selectStrokeTab(R.id.txtTextStrokeSize);

            } else if (id == R.id.txtTextStrokeStyle) {
                selectStrokeTab(R.id.txtTextStrokeStyle);

            } else if (id == R.id.txtTextStrokeOpacity) {
                selectStrokeTab(R.id.txtTextStrokeOpacity);

            } else if (id == R.id.txtTextShadowColor) {
                selectShadowTab(R.id.txtTextShadowColor);

            } else if (id == R.id.txtTextShadowRadius) {
                selectShadowTab(R.id.txtTextShadowRadius);

            } else if (id == R.id.txtTextShadowAngle) {
                selectShadowTab(R.id.txtTextShadowAngle);

            } else if (id == R.id.txtTextShadowOpacity) {
                selectShadowTab(R.id.txtTextShadowOpacity);

            } else if (id == R.id.txtTextBackgroundColor) {
                selectBackgroundTab(R.id.txtTextBackgroundColor);

            } else if (id == R.id.txtTextBackgroundGradientColor) {
                selectBackgroundTab(R.id.txtTextBackgroundGradientColor);

            } else if (id == R.id.txtTextBackgroundPatternColor) {
                selectBackgroundTab(R.id.txtTextBackgroundPatternColor);

            }
        }
    }


    /**
     * Empty: closing the solid-colour picker changes no state in this activity.
     */
    @Override
    public void onColorClose() {

    }

    /**
     * Empty: the selected colour, its hex code and its opacity are received but not applied to
     * anything.
     */
    @Override
    public void onColorSelectedWithOpacity(int color, String colorHexCode, int opacity) {

    }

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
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
        // The free-export check: posters counted by My Posters against the server's free limit.
        usedCount = preferenceClass.getInt(ApiConstants.KEY_POSTER_COUNT, 0);
        freeLimit = PosterApplication.getInstance().limit;
        adManager = new InterstitialAdManager(this, this);
        // The interstitial is preloaded only while PosterApplication.adsEnabled is true; otherwise
        // adManager exists but has nothing loaded.
        if (PosterApplication.adsEnabled) {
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
        showEditorFragment();
        previewImage2 = findViewById(R.id.btn_layControlm);
        stickerLayout = findViewById(R.id.lay_sticker);
        transparentImage = findViewById(R.id.trans_img);

        // The code below also uses these names for the views bound above.
        canvasLayout2 = mainLayout;
        toolbarLayout = stickerMainLayout;
        backgroundLayer = textMainLayout;
        editBar = effectsLayout;
        backgroundIcon = transparentImage;
        delayHandler = new Handler();
        hideRunnable = () -> gridLine.setGuides(false, false);
        // The camera writes into captureUri; its picture then goes the gallery's way through the
        // crop screen (request 4).
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent cropIntent = new Intent(this, CropActivity.class);
                cropIntent.setData(captureUri);
                startActivityForResult(cropIntent, 4);
            }
        });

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
        stylePanel = textEditingPanel;
        opacityPanel2 = textColorPanel;
        sizePanel = textStrokePanel;
        alignPanel3 = textShadowPanel;
        rotatePanel = textBackgroundPanel;
        flipPanel = textBgOpacityPanel;

        // These initialisers run before the picker adapters are built; the adapter blocks below
        // only test that colorList, gradientColors, fontList2 and fontNames are non-null, so
        // those lists must already be filled by this point.
        initMainMenuButtons();
        initLayoutControls();
        alignPanel = backgroundLabel;
        initImageButtons();
        initEffectControls();
        initSeekBars();
        initTextControls();
        initStickerControls();
        // The lists are created here, before loadColorData fills them and the pickers below read
        // them.
        colorList = new ArrayList<>();
        gradientColors = new ArrayList<>();
        cacheMap = new HashMap<>();
        layerInfoItems = new ArrayList<>();
        layerItemsAlt = new ArrayList<>();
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
        if (ColorUtils.isContextValid(this) && colorList != null) {
            textColorAdapter = new ColorListAdapter(colorList);
            if (textColorRecycler != null) {
                textColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                textColorRecycler.setAdapter(textColorAdapter);

                // A tap on a text color swatch passes the swatch index and its color value on to
                // onToolSelected.
                textColorAdapter.setListener((position, color) ->
                {
                    handleTextColor(position, color);
                });
            }

        }
        if (ColorUtils.isContextValid(this) && gradientColors != null) {
            textGradientAdapter = new GradientBgColorAdapter(this, gradientColors);
            colorAdapterPublic = textGradientAdapter;
            // Restores the previously chosen text gradient from the static
            // ColorUtils.firstGradient, so the selection shows again when the editor is reopened.
            if (ColorUtils.firstGradient != null) {
                textGradientAdapter.setSelectedPosition(ColorUtils.firstGradient);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(CreateDummy.this);
            // The value passed to the layout manager depends on orientation: 0 in portrait and 1
            // in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutManager.setOrientation(0);
            } else {
                layoutManager.setOrientation(1);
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
                        CreateDummy.runApplyTextGradientColor(CreateDummy.this, (GradientColor) item);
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
                        CreateDummy.runApplyTextGradientColor(CreateDummy.this, null);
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
                        removeColorPicker();
                        CreateDummy.setColorMode(CreateDummy.this, 1);

                        GradientColorPickerDialog colorPickerDialog = GradientColorPickerDialog.initGradientColorPickerDialog(CreateDummy.this,
                                R.style.ColorPicker_Light);
                        colorPickerDialog.gradientColorPickListener = CreateDummy.this;
                        colorPickerDialog.setCancelable(false);

                        // When a gradient was picked earlier, its colors are copied into the
                        // dialog so editing starts from the current gradient rather than a blank
                        // one.
                        if (ColorUtils.firstGradient != null) {

                            colorPickerDialog.copyColorList(ColorUtils.parseColors(ColorUtils.firstGradient.getColorList()));
                            int gradientType = ColorUtils.firstGradient.getGradientType();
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
        if (ColorUtils.isContextValid(this) && fontList2 != null) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(fontList2));
            // A null is inserted at index 0 so the first list item stands for no pattern; real
            // pattern names shift up by one, so five names make a six-item list and position p
            // shows fontList2[p - 1].
            list.add(0, null);
            textPatternAdapter = new ShaderListAdapter(list);
            textPatternRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            textPatternRecycler.setAdapter(textPatternAdapter);

            // A pattern tap forwards the list position and its name (null for the first item) to
            // onTextPatternItemSelected.
            textPatternAdapter.setListener((position, value) -> applyPattern(position, value));

        }
        if (ColorUtils.isContextValid(this) && fontNames != null) {
            fontAdapter = new FontListAdapter(fontNames);
            fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            fontRecycler.setAdapter(fontAdapter);
            // Choosing a font forwards its index and name to applyText.
            fontAdapter.setItemSelectedListener((position, value) ->
            {
                applyText(position, value);
            });
        }
        if (ColorUtils.isContextValid(this) && colorList != null) {
            strokeColorAdapter = new ColorListAdapter(colorList);
            textStrokeColorRecycler = findViewById(R.id.textStrokeColorRv);
            textStrokeColorRecycler.setLayoutManager(
                    new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            );
            textStrokeColorRecycler.setAdapter(strokeColorAdapter);

            // Stroke color taps go to onColorMenuSelected, even though this adapter is built from
            // the same colorList as the text colors.
            strokeColorAdapter.setListener((position, color) -> {
                handleStrokeColor(position, color);
            });
        }
        if (ColorUtils.isContextValid(this) && colorList != null) {
            shadowColorAdapter = new ColorListAdapter(colorList);
            textShadowColorRecycler = findViewById(R.id.textShadowColorRv);
            textShadowColorRecycler.setLayoutManager(
                    new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            );
            textShadowColorRecycler.setAdapter(shadowColorAdapter);

            // Shadow color taps go to onSolidMenuSelected; only the target handler separates this
            // list from the stroke list.
            shadowColorAdapter.setListener((position, color) -> {
                handleShadowColor(position, color);
            });
        }
        if (ColorUtils.isContextValid(this) && colorList != null) {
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
                            removeColorPicker();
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
                                            CreateDummy.runPostRefreshOnUiThread(CreateDummy.this);

                                        }
                                    }
                                }
                            }
                        } else if (position == 1) {

                            // Position 1 changes no color; it only calls refreshLayers.
                            toggleColorPicker();

                        } else if (position == 2) {
                            // Dialog setup runs inside a catch of Throwable, so a failure while
                            // building or showing the picker is printed and the seek bars are
                            // still reset afterwards.
                            try {
                                solidColorDialog = SolidColorPickerDialog.initSolidColorPickerDialog(CreateDummy.this, R.style.ColorPicker_Light);
                                if (ColorUtils.isContextValid(CreateDummy.this)) {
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
                            removeColorPicker();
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
        if (ColorUtils.isContextValid(this) && gradientColors != null) {
            textBgGradientAdapter = new GradientBgColorAdapter(this, gradientColors);
            gradientAdapter = textBgGradientAdapter;
            // Restores the previously chosen background gradient from ColorUtils.secondGradient,
            // mirroring how startGradient is used for text.
            if (ColorUtils.secondGradient != null) {
                textBgGradientAdapter.setSelectedPosition(ColorUtils.secondGradient);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(CreateDummy.this);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutManager.setOrientation(0);
            } else {
                layoutManager.setOrientation(1);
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
                        CreateDummy.runApplyBgGradientColor(CreateDummy.this, (GradientColor) item);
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
                        CreateDummy.runApplyBgGradientColor(CreateDummy.this, null);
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
                        removeColorPicker();

                        GradientColorPickerDialog colorPickerDialog = GradientColorPickerDialog.initGradientColorPickerDialog(CreateDummy.this,
                                R.style.ColorPicker_Light);
                        colorPickerDialog.gradientColorPickListener = CreateDummy.this;
                        colorPickerDialog.setCancelable(false);

                        // Prefills the dialog from the stored background gradient using the same
                        // 0/1/2 to 1/2/3 type mapping as the text gradient dialog.
                        if (ColorUtils.secondGradient != null) {

                            colorPickerDialog.copyColorList(ColorUtils.parseColors(ColorUtils.secondGradient.getColorList()));
                            int gradientType = ColorUtils.secondGradient.getGradientType();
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
        if (ColorUtils.isContextValid(this) && fontList2 != null) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(fontList2));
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
        if (ColorUtils.isContextValid(this) && colorList != null) {
            stickerColorAdapter = new ColorListAdapter(colorList);
            if (stickerColorRecycler != null) {
                stickerColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                stickerColorRecycler.setAdapter(stickerColorAdapter);
                // Sticker color taps go to onColorOptionSelected, separate from the text color
                // handlers.
                stickerColorAdapter.setListener((position, color) ->
                {
                    applyColorMode(position, color);
                });
            }

        }
        if (ColorUtils.isContextValid(this)) {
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
                    CreateDummy.setEffectResId(CreateDummy.this, colorRes);
                    CreateDummy.runShowPreviewImage(CreateDummy.this, CreateDummy.getSelectedId(CreateDummy.this));
                }

                @Override
                public void onMoreClicked() {
                    // clear the effect overlay
                    CreateDummy.setEffectResId(CreateDummy.this, null);
                    // Clearing the effect also puts the alpha slider back at 255, fully opaque, so
                    // the next effect does not start at a leftover transparency.
                    alphaSeekBar2.setProgress(255);
                    CreateDummy.getBackgroundIcon(CreateDummy.this).setImageBitmap(null);
                    CreateDummy.getBackgroundIcon(CreateDummy.this).setVisibility(View.GONE);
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
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();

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
                    setupPosterCanvas(BitmapUtils.resizeBitmap(ApiConstants.croppedBitmap, (int) canvasWidth,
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
                centerLayout.post(() -> loadTemplate(position));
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
                            }).setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();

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
        captureLayout = saveLayout;
        layerLayout = stickerSaveLayout;
        bottomLayer = stickerSaveLayout;
        backgroundImage3 = saveBackgroundImage;
        saveIcon = saveTransparentImage;
        // A separate non-cancellable progress dialog is set up for saving; unlike progressDialog it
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
            hideAnimation = null;
            showAnimation = null;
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
            releaseResources();

            // ── 9. Clear sticker layer + views
            if (centerLayout != null && canvasLayout2 != null && artworkLayer != null) {
                // The sticker container is static, so its views are detached here to keep them
                // from holding on to this activity after it is destroyed.
                if (canvasLayout != null) {
                    detachLayerViews(canvasLayout);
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
            ViewGroup viewGroup = canvasLayout;
            if (viewGroup != null) {
                int childCount = viewGroup.getChildCount();
                // The child count is read once before the loop, so views added or removed while
                // the loop runs are not taken into account.
                for (int i = 0; i < childCount; i++) {
                    View childAt = canvasLayout.getChildAt(i);
                    if (childAt instanceof com.selrevia.postermaker.stickerlibrary.StickerView) {
                        com.selrevia.postermaker.stickerlibrary.StickerView stickerView = (com.selrevia.postermaker.stickerlibrary.StickerView) childAt;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setStrokeWidth(progress);
                        }
                    }
                }
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarStrokeOpacity) {
            ViewGroup viewGroup2 = canvasLayout;
            if (viewGroup2 != null) {
                int childCount2 = viewGroup2.getChildCount();
                for (int i2 = 0; i2 < childCount2; i2++) {
                    View childAt2 = canvasLayout.getChildAt(i2);
                    if (childAt2 instanceof com.selrevia.postermaker.stickerlibrary.StickerView) {
                        com.selrevia.postermaker.stickerlibrary.StickerView stickerView2 = (com.selrevia.postermaker.stickerlibrary.StickerView) childAt2;
                        if (stickerView2.getBorderVisibility()) {
                            stickerView2.setStrokeOpacity(progress);
                        }
                    }
                }
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarShadowRadius) {
            ViewGroup viewGroup3 = canvasLayout;
            if (viewGroup3 != null) {
                int childCount3 = viewGroup3.getChildCount();
                for (int i3 = 0; i3 < childCount3; i3++) {
                    View childAt3 = canvasLayout.getChildAt(i3);
                    if (childAt3 instanceof com.selrevia.postermaker.stickerlibrary.StickerView) {
                        com.selrevia.postermaker.stickerlibrary.StickerView stickerView3 = (com.selrevia.postermaker.stickerlibrary.StickerView) childAt3;
                        if (stickerView3.getBorderVisibility()) {
                            stickerView3.setTextShadowProg(progress);
                        }
                    }
                }
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarShadowOpacity) {
            ViewGroup viewGroup4 = canvasLayout;
            if (viewGroup4 != null) {
                int childCount4 = viewGroup4.getChildCount();
                for (int i4 = 0; i4 < childCount4; i4++) {
                    View childAt4 = canvasLayout.getChildAt(i4);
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
            ViewGroup viewGroup5 = canvasLayout;
            if (viewGroup5 != null) {
                int childCount5 = viewGroup5.getChildCount();
                for (int i5 = 0; i5 < childCount5; i5++) {
                    View childAt5 = canvasLayout.getChildAt(i5);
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
                effectAlpha = progress;
                backgroundIcon.setImageAlpha(progress);
            }
        } else if (seekBar.getId() == com.selrevia.postermaker.R.id.seekBarColorHue) {
            ViewGroup viewGroup6 = canvasLayout;
            if (viewGroup6 != null) {
                int childCount6 = viewGroup6.getChildCount();
                for (int i6 = 0; i6 < childCount6; i6++) {
                    View childAt6 = canvasLayout.getChildAt(i6);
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
        if (ColorUtils.isContextValid(this)) {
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
                applyTextGradientColor(gradientColor);
                GradientBgColorAdapter gradientBgColorAdapter = this.colorAdapterPublic;
                // When the adapter is missing the gradient has already been applied to the border;
                // only the palette highlight update is skipped.
                if (gradientBgColorAdapter == null) {
                    return;
                }
                gradientBgColorAdapter.setSelectedPosition(gradientColor);
                this.colorAdapterPublic.notifyDataSetChanged();
            } else if (i2 == 4) {
                applyBgGradientColor(gradientColor);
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
        adManager.showAd();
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
        showTextEditor();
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
        this.backImageUrl = data.getFrameName();
        this.backImagePath = data.getTempPath();
        this.aspectRatioText = data.getRatio();
        this.backgroundName = data.getProfileType();
        // exportCount receives the template id as well, and that value is what the render task is
        // started with below.
        this.exportCount = data.getTemplateId();
        String orderText = data.getSeekValue();
        this.hexColor = data.getTempColor();
        this.effectResId = data.getOverlayName();
        this.colorSlot = data.getOverlayOpacity();
        this.currentMode = data.getOverlayBlur();
        // Integer.parseInt throws NumberFormatException when the order text is null or not a
        // number, and then the progress bar and the render task below are never reached.
        this.orderIndex = Integer.parseInt(orderText);
        this.textInfoList = data.getTextInfoList();
        this.elementList = data.getElementInfoList();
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
                CreateDummy.getCacheMap(CreateDummy.this).put(item.getORDER(), item);
            }
            for (ElementInfo item2 : elementList) {
                CreateDummy.getCacheMap(CreateDummy.this).put(item2.getORDER(), item2);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            super.onPostExecute(loaded);
            // Clearing first means a repeated run replaces the canvas instead of stacking a second
            // copy of every layer.
            canvasLayout.removeAllViews();
            List<Integer> keys = new ArrayList<>(CreateDummy.getCacheMap(CreateDummy.this).keySet());
            // Views added later are drawn above earlier ones, so sorting the orders ascending
            // makes the stored ORDER the stacking order.
            Collections.sort(keys);
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                Object item = CreateDummy.getCacheMap(CreateDummy.this).get(keys.get(i));
                if (item instanceof ElementInfo) {
                    ElementInfo sticker = (ElementInfo) item;
                    String path = sticker.getSTKR_PATH();
                    // An empty path marks a sticker with no image file; it is sized with setSize,
                    // while file-backed stickers below use setCanvasSize with the same canvas
                    // dimensions.
                    if (path.equals("")) {
                        ImageStickerView imageStickerView = new ImageStickerView(CreateDummy.this, true);
                        canvasLayout.addView(imageStickerView);
                        imageStickerView.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                        imageStickerView.setComponentInfo(sticker);
                        imageStickerView.setId(IdGenerator.generateViewId());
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
                                imageStickerView2.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                                imageStickerView2.setComponentInfo(sticker);
                                imageStickerView2.setId(IdGenerator.generateViewId());
                                imageStickerView2.setScale(1.0f, 1.0f);
                                imageStickerView2.setAlignmentListener(CreateDummy.this);
                                imageStickerView2.setBorderVisibility(false);
                            } else if (file.getName().replace(".png", "").length() < 7) {
                                CreateDummy.setStickerErrorFlag(CreateDummy.this, false);
                                continue;
                            } else if (CreateDummy.isPendingFlag(CreateDummy.this)) {
                                CreateDummy.setStickerErrorFlag(CreateDummy.this, true);
                                CreateDummy.invokeProgressAction(CreateDummy.this);
                                CreateDummy.setPendingFlag(CreateDummy.this, false);
                            }
                        } else {
                            File file2 = new File(path);
                            if (file2.exists()) {
                                ImageStickerView imageStickerView3 = new ImageStickerView(CreateDummy.this, true);
                                canvasLayout.addView(imageStickerView3);
                                imageStickerView3.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                                imageStickerView3.setComponentInfo(sticker);
                                imageStickerView3.setId(IdGenerator.generateViewId());
                                imageStickerView3.setScale(1.0f, 1.0f);
                                imageStickerView3.setAlignmentListener(CreateDummy.this);
                                imageStickerView3.setBorderVisibility(false);
                            } else if (file2.getName().replace(".png", "").length() < 7) {
                                CreateDummy.setStickerErrorFlag(CreateDummy.this, false);
                                continue;
                            } else if (CreateDummy.isPendingFlag(CreateDummy.this)) {
                                CreateDummy.setStickerErrorFlag(CreateDummy.this, true);
                                CreateDummy.invokeProgressAction(CreateDummy.this);
                                CreateDummy.setPendingFlag(CreateDummy.this, false);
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
                    textElement.setId(IdGenerator.generateViewId());
                    textElement.setScale(1.0f, 1.0f);
                    textElement.setStickerListener(CreateDummy.this);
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
                CreateDummy.setLoadedLayerCount(CreateDummy.this, CreateDummy.getLoadedLayerCount(CreateDummy.this) + 1);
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
                CreateDummy.runPrintPoster(CreateDummy.this);
                return;
            }
            CreateDummy.getMenuBar(CreateDummy.this).setVisibility(View.VISIBLE);
            CreateDummy.getMenuBar(CreateDummy.this).setDrawingCacheEnabled(true);
            // Drawn directly, not through the drawing cache, which Android refuses for a view larger
            // than the screen, as an export wider than the screen is.
            CreateDummy.setSnapshotBitmap(CreateDummy.this, CreateDummy.captureViewBitmap(CreateDummy.this, captureLayout));
            CreateDummy.getMenuBar(CreateDummy.this).setDrawingCacheEnabled(false);
            CreateDummy.getMenuBar(CreateDummy.this).setVisibility(View.INVISIBLE);
            // ShareImageActivity.sharedBitmap receives the snapshot as taken, before any watermark is applied
            // below.
            ShareImageActivity.sharedBitmap = CreateDummy.getSnapshotBitmap(CreateDummy.this);
            // The watermark is added only when neither preference is set; it then also replaces
            // the canvas bitmap captured earlier.
            if (!CreateDummy.this.preferenceClass.getBoolean("isAdsDisabled", false)
                    && !CreateDummy.this.preferenceClass.getBoolean("removeWatermark", false)) {
                CreateDummy.setWatermarkedBitmap(CreateDummy.this, BitmapUtils.addWatermark(CreateDummy.getSnapshotBitmap(CreateDummy.this), CreateDummy.getWatermarkBitmap(CreateDummy.this)));
                CreateDummy.setCanvasBitmap(CreateDummy.this, CreateDummy.getWatermarkedBitmap(CreateDummy.this));
            }
            saveImageToGallery();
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
                                imageStickerView.setCanvasSize(designWidth, designHeight);
                                imageStickerView.setComponentInfo((ElementInfo) item);
                                imageStickerView.setId(IdGenerator.generateViewId());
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
                                    imageStickerView2.setCanvasSize(designWidth, designHeight);
                                    imageStickerView2.setComponentInfo((ElementInfo) item);
                                    imageStickerView2.setId(IdGenerator.generateViewId());
                                    imageStickerView2.setScale(1.0f, 1.0f);
                                    imageStickerView2.setBorderVisibility(false);
                                }
                            } else if (new File(path).exists()) {
                                ImageStickerView imageStickerView3 = new ImageStickerView(CreateDummy.this, false);
                                layerLayout.addView(imageStickerView3);
                                imageStickerView3.setCanvasSize(designWidth, designHeight);
                                imageStickerView3.setComponentInfo((ElementInfo) item);
                                imageStickerView3.setId(IdGenerator.generateViewId());
                                imageStickerView3.setScale(1.0f, 1.0f);
                                imageStickerView3.setBorderVisibility(false);
                            }
                        }
                    } else {
                        StickerView textElement = new StickerView(CreateDummy.this, false);
                        layerLayout.addView(textElement);
                        textElement.setTextInfo((TextInfo) item, false);
                        textElement.setId(IdGenerator.generateViewId());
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
            saveProgressDialog.dismiss();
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

    /*
     * Rebuilds a saved poster design on screen in two background steps. LoadTemplateTask shows a
     * blocking progress dialog and takes the first entry of designList as the edited layer. It then
     * copies the template's index, ratio, name, category, background, overlay, colour, opacity, effect
     * mode and width into activity state, and back on the main thread restores the preview image and
     * applies saved names for "USER" designs. LoadStickerTask decodes a named drawable, writes it to
     * the element's sticker path and, on success, adds a configured ImageStickerView to the shared
     * canvas. Both tasks use the shared progressDialog field, which the template task creates and the
     * sticker task may dismiss.
     */



    /**
     * Loads one sticker: params[0] names a drawable resource in this package, and element must
     * be an ElementInfo, since both the background step and onPostExecute cast it.
     */
    private class LoadStickerTask extends AsyncTask<String, String, Boolean> {
        Object element;
        String stickerPath;

        public LoadStickerTask(Object element) {
            this.element = element;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String stickerName = params[0];
            // Read before decoding so the save target is known; this cast sits outside the try
            // block, so a wrong element type is not turned into a false result.
            this.stickerPath = ((ElementInfo) element).getSTKR_PATH();

            try {
                // getIdentifier looks the name up among this package's drawables; an unknown
                // name gives either no bitmap or an exception, and both paths end in false.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(stickerName, "drawable", getPackageName()));
                if (bitmap != null) {
                    // The saveBitmap result becomes the task result, so the sticker view is
                    // added only when the file was written.
                    return ApiConstants.saveBitmap(CreateDummy.this, bitmap, stickerPath);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return Boolean.valueOf(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Counts this layer, so with loadedLayerCount at 2 it becomes 3.
            loadedLayerCount = loadedLayerCount + 1;

            // Marks loading done when the layer map size equals loadedLayerCount, e.g. two layers in
            // cacheMap with loadedLayerCount 2 sets allLayersLoaded; this runs even when the sticker
            // failed.
            if (cacheMap.size() == loadedLayerCount)
                allLayersLoaded = true;

            if (result) {
                // Runs on the main thread; the view is attached first, then sized with the
                // height and width ratios and canvasLayout2's dimensions, given the element
                // data and a fresh id, reset to unit scale and shown without a border.
                ImageStickerView stickerView = new ImageStickerView(CreateDummy.this);
                canvasLayout.addView(stickerView);

                stickerView.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                stickerView.setComponentInfo((ElementInfo) element);
                stickerView.setId(IdGenerator.generateViewId());
                stickerView.setScale(1.0f, 1.0f);
                stickerView.setAlignmentListener(CreateDummy.this);
                stickerView.setBorderVisibility(false);
            }

            // The dialog is dismissed here only while allLayersLoaded is true; otherwise this
            // task leaves it showing.
            if (allLayersLoaded) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the selected template into activity state; it creates the progressDialog that
     * LoadStickerTask later dismisses.
     */
    private class LoadTemplateTask extends AsyncTask<String, String, Boolean> {
        int pageIndex = 0;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CreateDummy.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            // Not cancelable, so the user stays on the dialog until loading ends; on failure
            // onPostExecute finishes the activity instead.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // Only the first entry of designList is used; an empty list throws here and is
                // reported as a failed load.
                editedLayer = designList.get(0);
            } catch (Exception e3) {
                // Logs the error text and the selected record through Crashlytics, then the
                // false result makes onPostExecute show a toast and finish.
                FirebaseCrashlytics.getInstance().log("templateInfo" + e3.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().log("templateInfo " + getEditedLayer(CreateDummy.this).toString());
                e3.printStackTrace();
                return Boolean.valueOf(false);
            }

            // Prefer the record stored as JSON; fall back to the selected record's own values.
            if (getEditedLayer(CreateDummy.this).getExtraInfo() != null && !getEditedLayer(CreateDummy.this).getExtraInfo().isEmpty() && !getEditedLayer(CreateDummy.this).getExtraInfo().equals("null")) {
                try {
                    // Parses the JSON into a DesignRecord and keeps it as defaultRecord; the
                    // fields below are then all read from it.
                    defaultRecord = new Gson().fromJson(getEditedLayer(CreateDummy.this).getExtraInfo(), DesignRecord.class);
                    templateId = getDefaultRecord(CreateDummy.this).getTemplateId();
                    aspectRatioText = getDefaultRecord(CreateDummy.this).getRatio();
                    backImageUrl = getDefaultRecord(CreateDummy.this).getFrameName();
                    backImagePath = getDefaultRecord(CreateDummy.this).getTempPath();
                    setBackgroundName(CreateDummy.this, getDefaultRecord(CreateDummy.this).getProfileType());
                    String res_width = getDefaultRecord(CreateDummy.this).getSeekValue();
                    hexColor = getDefaultRecord(CreateDummy.this).getTempColor();
                    setEffectResId(CreateDummy.this, getDefaultRecord(CreateDummy.this).getOverlayName());
                    setSavedEffectAlpha(CreateDummy.this, getDefaultRecord(CreateDummy.this).getOverlayOpacity());
                    setEffectMode(CreateDummy.this, getDefaultRecord(CreateDummy.this).getOverlayBlur());
                    // The order is held as text and parsed last; a non-numeric order throws and
                    // sends control to the fallback below.
                    orderIndex = Integer.parseInt(res_width);
                } catch (Exception e) {
                    // Any exception in the JSON branch lands here; setters that already ran
                    // are overwritten, because the same fields are set again in the same order
                    // from the selected record.
                    templateId = getEditedLayer(CreateDummy.this).getTemplateId();
                    aspectRatioText = getEditedLayer(CreateDummy.this).getRatio();
                    backImageUrl = getEditedLayer(CreateDummy.this).getFrameName();
                    backImagePath = getEditedLayer(CreateDummy.this).getTempPath();
                    setBackgroundName(CreateDummy.this, getEditedLayer(CreateDummy.this).getProfileType());
                    String res_width = getEditedLayer(CreateDummy.this).getSeekValue();
                    hexColor = getEditedLayer(CreateDummy.this).getTempColor();
                    setEffectResId(CreateDummy.this, getEditedLayer(CreateDummy.this).getOverlayName());
                    setSavedEffectAlpha(CreateDummy.this, getEditedLayer(CreateDummy.this).getOverlayOpacity());
                    setEffectMode(CreateDummy.this, getEditedLayer(CreateDummy.this).getOverlayBlur());
                    // A non-numeric order here too is reported as a failed load.
                    try {
                        orderIndex = Integer.parseInt(res_width);
                    } catch (NumberFormatException e2) {
                        return Boolean.valueOf(false);
                    }
                }
            } else {
                // With no usable JSON (null, empty or the literal text "null") the selected
                // record supplies every field.
                templateId = getEditedLayer(CreateDummy.this).getTemplateId();
                aspectRatioText = getEditedLayer(CreateDummy.this).getRatio();
                backImageUrl = getEditedLayer(CreateDummy.this).getFrameName();
                backImagePath = getEditedLayer(CreateDummy.this).getTempPath();
                setBackgroundName(CreateDummy.this, getEditedLayer(CreateDummy.this).getProfileType());
                String res_width = getEditedLayer(CreateDummy.this).getSeekValue();
                hexColor = getEditedLayer(CreateDummy.this).getTempColor();
                setEffectResId(CreateDummy.this, getEditedLayer(CreateDummy.this).getOverlayName());
                setSavedEffectAlpha(CreateDummy.this, getEditedLayer(CreateDummy.this).getOverlayOpacity());
                setEffectMode(CreateDummy.this, getEditedLayer(CreateDummy.this).getOverlayBlur());
                try {
                    orderIndex = Integer.parseInt(res_width);
                } catch (NumberFormatException e) {
                    return Boolean.valueOf(false);
                }
            }
            // Reaching here means the edited layer was set and every field was copied.
            return Boolean.valueOf(true);
        }
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                // Restoring the preview needs a selected id; one savedEffectAlpha value sets
                // both the image alpha and the alphaSeekBar2 position so the two agree.
                if (getSelectedId(CreateDummy.this) != null) {
                    runShowPreviewImage(CreateDummy.this, getSelectedId(CreateDummy.this));
                    getBackgroundIcon(CreateDummy.this).setImageAlpha(savedEffectAlpha);
                    alphaSeekBar2.setProgress(savedEffectAlpha);
                }

                // Only designs typed "USER" get their background loaded; a nonzero categoryId
                // loads the template's background file with loadBackgroundImage, zero loads the
                // stored background file with setBackgroundImage.
                if (designList.get(0).getType().equals("USER")) {
                    if (categoryId != 0) {
                        loadBackgroundImage(aspectRatioText, backImageUrl, "created");
                    } else {
                        setBackgroundImage(aspectRatioText, getPreviewPath(CreateDummy.this), "created");
                    }
                }
            } else {
                // Uses the application context because the activity finishes on the next line.
                Toast.makeText(PosterApplication.getContext(), "File data may be corrupt, Please create a new poster.", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                finish();
            }
        }
    }

    /*
     * Loads a poster template's layers and places them on the editor canvas. FileCheckTask reads text
     * and sticker records in the background, either from the local PosterDatabase or from lists held
     * by the activity, and puts every record into the shared layer map keyed by its order. When it
     * finishes, the UI-thread step walks that map in ascending order. It adds one StickerView per text
     * and one ImageStickerView per sticker to canvasLayout, so higher orders draw on top. A sticker
     * whose image file is absent may be handed to LoadStickerTask instead of being drawn directly.
     */

    /**
     * doInBackground only builds data and the layer map, and every view is created in
     * onPostExecute, because Android views may only be touched on the UI thread.
     */
    private class FileCheckTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... strings) {
            // The database is opened here and closed once both lists are read, before any view
            // work starts.
            PosterDatabase posterDatabase = PosterDatabase.getInstance(getApplicationContext());
            ArrayList<TextInfo> local_text_info = null;
            ArrayList<ElementInfo> local_element_info = null;
            // Save format 0 reads from the local database; any other value converts the sticker
            // and text lists held by the activity.
            if (categoryId == 0) {
                // With no usable design JSON (null, empty or the literal text null), the
                // template's rows are read by template id; otherwise both lists come from the
                // default record.
                if (getEditedLayer(CreateDummy.this).getExtraInfo() == null || getEditedLayer(CreateDummy.this).getExtraInfo().isEmpty() || getEditedLayer(CreateDummy.this).getExtraInfo().equals("null")) {
                    local_text_info = posterDatabase.getTextInfos(getTemplateId(CreateDummy.this));
                    local_element_info = posterDatabase.getComponents(getTemplateId(CreateDummy.this), "STICKER");
                } else {
                    local_text_info = getDefaultRecord(CreateDummy.this).getTextInfoList();
                    local_element_info = getDefaultRecord(CreateDummy.this).getElementInfoList();
                }
                FirebaseCrashlytics.getInstance().log("crash inside of database " + getTemplateId(CreateDummy.this));
            } else {
                local_text_info = new ArrayList<TextInfo>();
                local_element_info = new ArrayList<ElementInfo>();

                FirebaseCrashlytics.getInstance().log("server data load " + getTemplateId(CreateDummy.this));

                // Every StickerInfo field is a string parsed here; a malformed number makes
                // Float.parseFloat or Integer.parseInt throw NumberFormatException, which nothing
                // in this method catches.
                for (int i = 0; i < savedStickers.size(); i++) {
                    int x = percentToWidth(Float.parseFloat(savedStickers.get(i).getStXPos()), Float.parseFloat(savedStickers.get(i).getStWidth()));
                    int y = percentToHeight(Float.parseFloat(savedStickers.get(i).getStYPos()), Float.parseFloat(savedStickers.get(i).getStHeight()));
                    // Very small stickers are enlarged to a minimum size
                    if (x < 10) {
                        x = 20;
                    } else if (x > 10 && x <= 20) {
                        x = 35;
                    }

                    // Same rule for height: y = 8 gives 20 and y = 12 gives 35.
                    if (y < 10) {
                        y = 20;
                    } else if (y > 10 && y <= 20) {
                        y = 35;
                    }

                    String data2;
                    // A missing second field becomes an empty string, so ElementInfo never
                    // receives null here.
                    if (savedStickers.get(i).getStField2() != null) {
                        data2 = savedStickers.get(i).getStField2();
                    } else {
                        data2 = "";
                    }

                    float angle = 0;
                    // A null or empty rotation leaves the angle at 0 rather than reaching
                    // parseFloat, which would throw on an empty string.
                    if (savedStickers.get(i).getStRotation() != null && !savedStickers.get(i).getStRotation().equals("")) {
                        angle = Float.parseFloat(savedStickers.get(i).getStRotation());
                    }

                    // Position uses the float converters while size uses the clamped integers; the
                    // type is STICKER and alpha is 255. The order and lock values come from the
                    // record, and the order later decides stacking.
                    local_element_info.add(new ElementInfo(getTemplateId(CreateDummy.this),
                            percentToWidthFloat(Float.parseFloat(savedStickers.get(i).getStXPos())),
                            percentToHeight(Float.parseFloat(savedStickers.get(i).getStYPos())), x, y, angle, 0.0f, "", "STICKER",
                            Integer.parseInt(savedStickers.get(i).getStOrder()), 0, 255, 0, 0, 0,
                            0, savedStickers.get(i).getStImage(), "colored", 1, 0, data2, "", Integer.parseInt(savedStickers.get(i).getLock()),
                            null, null
                    ));
                }
                for (int i = 0; i < getTextInfoList(CreateDummy.this).size(); i++) {
                    // Text colour goes through Color.parseColor, which throws
                    // IllegalArgumentException for an unrecognised colour string. Height uses
                    // percentToHeightWithPad, not the percentToHeight used for stickers.
                    local_text_info.add(new TextInfo(getTemplateId(CreateDummy.this), ((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getText(),
                            ((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getFontFamily(),
                            Color.parseColor(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtColor()),
                            Integer.parseInt(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtAlpha()),
                            Color.BLACK, 0, "0", 0, 255,
                            percentToWidthFloat(Float.parseFloat(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtXPos())),
                            percentToHeight(Float.parseFloat(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtYPos())),
                            percentToWidth(Float.parseFloat(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtXPos()), Float.parseFloat(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtWidth())),
                            percentToHeightWithPad(Float.parseFloat(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtYPos()), Float.parseFloat(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtHeight())),
                            Float.parseFloat(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtRotation()), "TEXT", Integer.parseInt(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtOrder()),
                            0, 0, 0, 0, 8, "", ((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtAlign(), Integer.parseInt(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getLock())
                    ));
                }
            }
            posterDatabase.close();
            elementInfoList = local_element_info;
            if (local_text_info != null) {
                textInfoList = local_text_info;
            }

            // A fresh map replaces any earlier one, so layers from a previous load are dropped.
            // Texts are put first and elements second, so when a text and an element share an
            // order, only the element is kept.
            setLayerMap(CreateDummy.this, new HashMap<>());
            for (TextInfo _text_info : local_text_info) {
                getCacheMap(CreateDummy.this).put(_text_info.getORDER(), _text_info);
            }
            for (ElementInfo _elementinfo : local_element_info) {
                getCacheMap(CreateDummy.this).put(_elementinfo.getORDER(), _elementinfo);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try{
                // A failure to dismiss is printed and ignored so the layers are still added.
                getProgressDialog(CreateDummy.this).dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Keys are sorted ascending so views are added from lowest to highest order, and each
            // later addView draws above the earlier ones; orders 3, 1, 2 are placed as 1, 2, 3.
            List<Integer> keys = new ArrayList<>(getCacheMap(CreateDummy.this).keySet());
            Collections.sort(keys);
            for (int z = 0; z < keys.size(); z++) {
                Object object = getCacheMap(CreateDummy.this).get(keys.get(z));
                if (object instanceof ElementInfo) {
                    ElementInfo componentInfo = (ElementInfo) object;
                    String stk_path = componentInfo.getSTKR_PATH();
                    // For an empty path the view is built only when there is no selected record or
                    // no usable design JSON. That branch makes its own setExportDpi call, and
                    // continue skips the shared one at the end of the loop, so each view advances
                    // it once.
                    if (stk_path.equals("")) {
                        try {

                            if(getEditedLayer(CreateDummy.this)==null || getEditedLayer(CreateDummy.this).getExtraInfo()==null || getEditedLayer(CreateDummy.this).getExtraInfo().isEmpty() || getEditedLayer(CreateDummy.this).getExtraInfo().equals("null") ){
                                ImageStickerView imageStickerView = new ImageStickerView(CreateDummy.this);
                                canvasLayout.addView(imageStickerView);
                                imageStickerView.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                                imageStickerView.setFromAddText(false);
                                imageStickerView.setComponentInfo(componentInfo);
                                imageStickerView.setId(IdGenerator.generateViewId());
                                imageStickerView.setScale(1, 1);
                                imageStickerView.setAlignmentListener(CreateDummy.this);
                                imageStickerView.setBorderVisibility(false);
                                setLoadedLayerCount(CreateDummy.this, getLoadedLayerCount(CreateDummy.this)+1);
                            }

                        } catch (ArrayIndexOutOfBoundsException e) {
                            // Only an ArrayIndexOutOfBoundsException is caught; it is printed and
                            // the loop moves on to the next layer.
                            e.printStackTrace();
                        }
                        continue;
                    } else {

                        // If the folder can't be created, a toast is shown and onPostExecute
                        // returns at once, so the remaining layers are not added and
                        // refreshOverlay is not run.
                        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Poster Design Stickers/category1");
                        if (!dir.exists()) {
                            if (!dir.mkdirs()) {
                                Log.d("", "Can't create directory to save image.");
                                Toast.makeText(CreateDummy.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        File image_sticker_file_two = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Poster Design Stickers/category1");
                        if (image_sticker_file_two.exists()) {
                            File sticker_image_file = new File(stk_path);
                            if (sticker_image_file.exists()) {
                                // As in the other branches, the view is added to canvasLayout
                                // before it is sized, bound to its ComponentInfo and given a
                                // generated id.
                                ImageStickerView imageStickerView = new ImageStickerView(CreateDummy.this);
                                canvasLayout.addView(imageStickerView);
                                imageStickerView.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                                imageStickerView.setFromAddText(false);
                                imageStickerView.setComponentInfo(componentInfo);
                                imageStickerView.setId(IdGenerator.generateViewId());
                                imageStickerView.setScale(1, 1);
                                imageStickerView.setAlignmentListener(CreateDummy.this);
                                imageStickerView.setBorderVisibility(false);
                            } else {
                                // A file name that is short once .png is removed is handed to
                                // LoadStickerTask with the layer object. For example, 1234.png
                                // gives 4, which is below 7, and continue then skips setExportDpi
                                // for this layer.
                                int fileLength = sticker_image_file.getName().replace(".png", "").length();
                                if (fileLength < 7) {
                                    setStickerErrorFlag(CreateDummy.this, false);
                                    new LoadStickerTask(object).execute(sticker_image_file.getName().replace(".png", ""));
                                    continue;
                                } else {

                                    // Longer names are not loaded; the error is reported only
                                    // while the pending flag is set, and clearing the flag stops
                                    // later failing layers in this pass from repeating
                                    // invokeProgressAction. setExportDpi is still called for this
                                    // layer at the end of the loop.
                                    if (isPendingFlag(CreateDummy.this)) {
                                        setStickerErrorFlag(CreateDummy.this, true);
                                        Log.e("image", "in first error=  " + stk_path);
                                        invokeProgressAction(CreateDummy.this);
                                        setPendingFlag(CreateDummy.this, false);
                                    }

                                }
                            }
                        } else {
                            // Reached only when the folder is still missing after the creation
                            // step; the sticker path is then checked the same way as above.
                            File img = new File(stk_path);
                            if (img.exists()) {
                                ImageStickerView imageStickerView = new ImageStickerView(CreateDummy.this);
                                canvasLayout.addView(imageStickerView);
                                imageStickerView.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                                imageStickerView.setFromAddText(false);
                                imageStickerView.setComponentInfo(componentInfo);
                                imageStickerView.setId(IdGenerator.generateViewId());
                                imageStickerView.setScale(1, 1);
                                imageStickerView.setAlignmentListener(CreateDummy.this);
                                imageStickerView.setBorderVisibility(false);
                            } else {
                                int fileLength = img.getName().replace(".png", "").length();
                                if (fileLength < 7) {
                                    setStickerErrorFlag(CreateDummy.this, false);
                                    new LoadStickerTask(object).execute(img.getName().replace(".png", ""));
                                    continue;
                                } else {

                                    if (isPendingFlag(CreateDummy.this)) {
                                        setStickerErrorFlag(CreateDummy.this, true);
                                        Log.e("image", "in second error=  " + stk_path);
                                        invokeProgressAction(CreateDummy.this);
                                        setPendingFlag(CreateDummy.this, false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any entry that is not an ElementInfo is cast to TextInfo and drawn by a
                    // StickerView; unlike image layers, it gets no size ratio.
                    StickerView stickerView = new StickerView(CreateDummy.this);
                    canvasLayout.addView(stickerView);
                    stickerView.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                    stickerView.setFromAddText(false);
                    stickerView.setTextInfo((TextInfo) object, false);
                    stickerView.setId(IdGenerator.generateViewId());
                    stickerView.setScale(1, 1);
                    stickerView.setStickerListener(CreateDummy.this);
                    stickerView.setBorderVisibility(false);
                }
                setLoadedLayerCount(CreateDummy.this, getLoadedLayerCount(CreateDummy.this)+1);
            }

            // The dialog is dismissed and the canvas shaken only when getLoadedLayerCount equals the
            // number of layers and the picker flag is set.
            if(getCacheMap(CreateDummy.this).size()==getLoadedLayerCount(CreateDummy.this) && getAllLayersLoaded(CreateDummy.this)){
                getProgressDialog(CreateDummy.this).dismiss();
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(canvasLayout);
            }
            // refreshOverlay runs after every layer of this pass has been added or handed off.
            runOnUiThread(()->{
                runPostRefreshOnUiThread(CreateDummy.this);
            });
        }
    }


    /*
     * The text dialog, the teardown, the ratio crop, the results of the pickers and the back key.
     */

    /**
     * Shows a non-cancelable dialog for entering text. textInfo supplies the starting text and,
     * when the text-editing flag is set, the style to keep; a null textInfo starts with an empty
     * field. Back presses and outside taps can't close the dialog, so both buttons must reset the
     * text-dialog-showing flag, or the flag would stay set after the dialog is gone.
     */
    public void showTextDialog(TextInfo textInfo) {
        Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_popup);
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        FitEditText text = (FitEditText) dialog.findViewById(R.id.auto_fit_edit_text);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancelDialog);
        Button addButton = (Button) dialog.findViewById(R.id.btnAddTextSDialog);
        text.setText(textInfo != null ? textInfo.getTEXT() : "");
        title.setTypeface(setBoldFont());
        text.setTypeface(setNormalFont());
        cancelButton.setTypeface(setNormalFont());
        addButton.setTypeface(setNormalFont());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                CreateDummy.setTextDialogShowing(CreateDummy.this, false);
                dialog.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            private void onDialogDismissed(DialogInterface dialogInterface) {
                CreateDummy.setTextDialogShowing(CreateDummy.this, false);
            }

            @Override
            public void onClick(View clicked) {
                // Whitespace-only input fails this check and falls through to the toast, which
                // leaves the dialog open for another try.
                if (text.getText().toString().trim().length() > 0) {
                    // Newlines become spaces, so the text is stored as one line. The untrimmed
                    // text is kept, so leading and trailing spaces survive.
                    String newText = text.getText().toString().replace("\n", " ");
                    TextInfo info = new TextInfo();
                    // The editing flag, not textInfo, picks the branch. With editing set but
                    // textInfo null, none of the style copy runs and the new TextInfo carries only
                    // the text.
                    boolean editing = CreateDummy.getTextEditing(CreateDummy.this);
                    info.setTEXT(newText);
                    if (editing) {
                        // Editing: keep the style of the text being replaced.
                        try {
                            if (textInfo != null) {
                                info.setTEXT(newText);
                                info.setFONT_NAME(textInfo.getFONT_NAME());
                                info.setTEXT_COLOR(textInfo.getTEXT_COLOR());
                                info.setTEXT_ALPHA(textInfo.getTEXT_ALPHA());
                                info.setSHADOW_COLOR(textInfo.getSHADOW_COLOR());
                                info.setSHADOW_PROG(textInfo.getSHADOW_PROG());
                                info.setBG_COLOR(textInfo.getBG_COLOR());
                                info.setBG_DRAWABLE(textInfo.getBG_DRAWABLE());
                                info.setBG_ALPHA(textInfo.getBG_ALPHA());
                                info.setBgGradientType(textInfo.getBgGradientType());
                                info.setBgGradientColor(textInfo.getBgGradientColor());
                                info.setBgGradientAngle(textInfo.getBgGradientAngle());
                                info.setBgGradientRadius(textInfo.getBgGradientRadius());
                                info.setROTATION(textInfo.getROTATION());
                                // FIELD_TWO is reset to an empty string instead of being copied,
                                // matching what the new-text branch does.
                                info.setFIELD_TWO("");
                                info.setPOS_X(textInfo.getPOS_X());
                                info.setPOS_Y(textInfo.getPOS_Y());
                                info.setWIDTH(textInfo.getWIDTH());
                                info.setHEIGHT(textInfo.getHEIGHT());
                                info.setShadowOnOff(textInfo.getShadowOnOff());
                                info.setStrokeType(textInfo.getStrokeType());
                                info.setStrokeOnOff(textInfo.getStrokeOnOff());
                                info.setGradientType(textInfo.getGradientType());
                                info.setGradientOnOff(textInfo.getGradientOnOff());
                                info.setIsTextGradientLinerHorizontal(textInfo.getTextGradientLinerHorizontal());
                                info.setGradientOrientation(textInfo.getGradientOrientation());
                                info.setGradientRadius(textInfo.getGradientRadius());
                                info.setGradientAngle(textInfo.getGradientAngle());
                                info.setGradientColor(textInfo.getGradientColor());
                                info.setTextureOnOff(textInfo.getTextureOnOff());
                                info.setPatternPath(textInfo.getPatternPath());
                                info.setStrokeWidth(textInfo.getStrokeWidth());
                                info.setStrokeOpacity(textInfo.getStrokeOpacity());
                                info.setStrokeColor(textInfo.getStrokeColor());
                                info.setTextAlign(textInfo.getTextAlign());
                                info.setUnderLine(textInfo.getUnderLine());
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        // The rebuilt info is applied to every text sticker whose border is
                        // visible, so the bordered sticker is the one edited.
                        // setBorderVisibility(true) follows setTextInfo to keep it selected.
                        int childCount = CreateDummy.canvasLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = CreateDummy.canvasLayout.getChildAt(i);
                            if (childAt instanceof StickerView) {
                                StickerView textView = (StickerView) childAt;
                                if (textView.getBorderVisibility()) {
                                    textView.setTextInfo(info, false);
                                    textView.setBorderVisibility(true);
                                    CreateDummy.setTextDialogShowing(CreateDummy.this, false);
                                }
                            }
                        }
                        CreateDummy.setTextDialogShowing(CreateDummy.this, false);
                    } else {
                        // New text gets fixed defaults: black text at alpha 100, a black shadow at
                        // progress 0, and a black background at alpha 0 with drawable "0". Only
                        // the font comes from the current setting.
                        info.setFONT_NAME(CreateDummy.getTextFont(CreateDummy.this));
                        info.setTEXT_COLOR(Color.BLACK);
                        info.setTEXT_ALPHA(100);
                        info.setSHADOW_COLOR(Color.BLACK);
                        info.setSHADOW_PROG(0);
                        info.setBG_COLOR(Color.BLACK);
                        info.setBG_DRAWABLE("0");
                        info.setBG_ALPHA(0);
                        info.setROTATION(0.0F);
                        info.setFIELD_TWO("");
                        // The box is 200 dp square and its corner sits 100 dp up and left of the
                        // canvas center, which centers it. With a 1080 by 1350 px canvas and
                        // dpToPx returning 300 for 100 dp, POS_X is 540 - 300 = 240 and POS_Y is
                        // 675 - 300 = 375.
                        info.setPOS_X(CreateDummy.canvasLayout.getWidth() / 2 - BitmapUtils.dpToPx(CreateDummy.this, 100.0F));
                        info.setPOS_Y(CreateDummy.canvasLayout.getHeight() / 2 - BitmapUtils.dpToPx(CreateDummy.this, 100.0F));
                        info.setWIDTH(BitmapUtils.dpToPx(CreateDummy.this, 200.0F));
                        info.setHEIGHT(BitmapUtils.dpToPx(CreateDummy.this, 200.0F));
                        try {
                            // The view is added to canvasLayout before setTextInfo is called. Its
                            // parent size comes from mainLayout, not canvasLayout.
                            StickerView textView = new StickerView(CreateDummy.this);
                            CreateDummy.canvasLayout.addView(textView);
                            textView.setFromAddText(true);
                            textView.setTextInfo(info, false);
                            textView.setCanvasSize(CreateDummy.this.mainLayout.getWidth(), CreateDummy.this.mainLayout.getHeight());
                            textView.setId(IdGenerator.generateViewId());
                            textView.setStickerListener(CreateDummy.this);
                            textView.setBorderVisibility(true);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    // The panel is shown and animated only when it was GONE, so adding more text
                    // doesn't restart the animation.
                    if (CreateDummy.this.backgroundLayer.getVisibility() == View.GONE) {
                        CreateDummy.this.backgroundLayer.setVisibility(View.VISIBLE);
                        CreateDummy dummy = CreateDummy.this;
                        dummy.backgroundLayer.startAnimation(dummy.showAnimation);
                    }
                    CreateDummy.runPostRefreshOnUiThread(CreateDummy.this);
                    // The dismiss listener is attached just before dismiss, so it fires for this
                    // dismissal and clears the text-dialog-showing flag.
                    dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
                    dialog.dismiss();
                    return;
                }
                Toast.makeText(CreateDummy.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    // Drops view references and lists so the activity can be collected.
    public void releaseResources() {
        // Each list is cleared before its field is nulled, so any other holder of the same list
        // object also sees it empty.
        ArrayList<GradientColor> gradientColorList = gradientColors;
        if (gradientColorList != null) {
            gradientColorList.clear();
            gradientColors = null;
        }
        colorAdapterPublic = null;
        ArrayList<Integer> colors = colorList;
        if (colors != null) {
            colors.clear();
            colorList = null;
        }
        colorSettings = null;
        gradientAdapter = null;
        fontsShowLayout = null;
        fontText = null;
        alignText = null;
        controlsShowLayout = null;
        flipLayout = null;
        textColorAdapter = null;
        shadowColorAdapter = null;
        strokeColorAdapter = null;
        fontAdapter = null;
        blurText = null;
        backgroundIcon = null;
        solidColorPickerDialog = null;
        ArrayList<ElementInfo> elements = elementList;
        if (elements != null) {
            elements.clear();
            elementList = null;
        }
        ArrayList<TextInfo> texts = textInfoList;
        if (texts != null) {
            texts.clear();
            textInfoList = null;
        }
        // The saved lists and the layer record lists are only dropped, not cleared.
        layerInfoItems = null;
        backButton = null;
        progressBar = null;
        bottomBarLayout = null;
        preferences = null;
        preferenceClass = null;
        layerLayout = null;
        captureLayout = null;
        gridLine = null;
        progressDialog = null;
    }

    // Center-crops the bitmap to the width/height ratio; returns the original when it already fits.
    public Bitmap cropToRatio(Bitmap bitmap, int width, int height) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        // targetHeight and targetWidth come from the two helpers using the same four inputs. Only
        // a value strictly smaller than the bitmap's real side causes a crop on that axis.
        float targetHeight = scaleByWidthRatio(width, height, bitmapWidth, bitmapHeight);
        float targetWidth = scaleByHeightRatio(width, height, bitmapWidth, bitmapHeight);
        // A width crop keeps the full height and starts at half the excess. For example, a 1000 px
        // wide bitmap with targetWidth 800 is cut from x = 100 for 800 px.
        Bitmap widthCropped = targetWidth <= bitmapWidth && targetWidth < bitmapWidth
                ? Bitmap.createBitmap(bitmap, (int) ((bitmapWidth - targetWidth) / 2.0F), 0, (int) targetWidth, (int) bitmapHeight) : null;
        // If a height crop applies, it wins and the width crop result is discarded. If neither
        // applies, cropped is null.
        Bitmap cropped = targetHeight <= bitmapHeight && targetHeight < bitmapHeight
                ? Bitmap.createBitmap(bitmap, 0, (int) ((bitmapHeight - targetHeight) / 2.0F), (int) bitmapWidth, (int) targetHeight) : widthCropped;
        // The original is returned only when both targets equal the bitmap's sides. If a target
        // differs but is not smaller, cropped is null and null is returned.
        return targetWidth != bitmapWidth || targetHeight != bitmapHeight ? cropped : bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled. The image options panel is hidden for every one of
        // them, even when the intent is null.
        if (resultCode == RESULT_OK) {
            toolbarLayout.setVisibility(View.GONE);
            if (intent != null) {
                // Request 4 carries an image URI that is loaded onto the canvas. The 807 branch
                // below forwards a picked URI to CropActivity under request 4, so a cropped image
                // comes back through this branch.
                if (requestCode == 4) {
                    loadUriAsColoredBitmap(intent.getData());
                } else if (requestCode == 807) {
                    try {
                        doneButton.setVisibility(View.VISIBLE);
                        Uri data = intent.getData();
                        if (data != null) {
                            Intent cropIntent = new Intent(this, CropActivity.class);
                            cropIntent.setData(data);
                            startActivityForResult(cropIntent, 4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 1001) {
                    profileName = "";
                    try {
                        String ratio = this.aspectRatioText;
                        // The "profile" extra is a URI string parsed here. The image is applied
                        // with the current ratio under the path "Temp_Path".
                        Uri uri = Uri.parse(intent.getStringExtra("profile"));
                        // The larger canvas side is passed as the scale size; a 1080 by 1350
                        // canvas gives 1350.
                        float width = canvasWidth;
                        float height = canvasHeight;
                        applyRatioAndShow(ratio, "Temp_Path",
                                BitmapUtils.decodeScaledBitmap(uri, this, (int) (width > height ? width : height)), "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 1002) {
                    Bundle extras = intent.getExtras();
                    // Only a non-empty "st_path" adds a sticker. The color is stored first, so
                    // colorType holds the new value when addStickerElement runs.
                    if (extras != null && !extras.getString("st_path").equals("")) {
                        colorType = extras.getString("st_color");
                        addStickerElement("", BitmapFactory.decodeFile(extras.getString("st_path")), extras.getString("st_path"));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press closes one thing at a time: the fragment back stack first, then the
        // effect bar, then the slide-out container, then the leave dialog.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            // This block is skipped when a text or sticker options panel is open, and hideEditPanels
            // runs instead.
            if (backgroundLayer.getVisibility() != View.VISIBLE && toolbarLayout.getVisibility() != View.VISIBLE) {
                if (editBar.getVisibility() == View.VISIBLE) {
                    editBar.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    // Closing the effect bar brings back the done button and the layers button.
                    previewImage2.setVisibility(View.VISIBLE);
                    return;
                }
                if (containerLayout.getVisibility() == View.VISIBLE) {
                    doneButton.setVisibility(View.VISIBLE);
                    // The container moves left by the distance of its right edge, which puts
                    // it fully off screen, over 200 ms.
                    containerLayout.animate().translationX(-containerLayout.getRight()).setDuration(200L)
                            .setInterpolator(new AccelerateInterpolator()).start();
                    // The delay matches the 200 ms slide, so visibility changes only after the
                    // slide ends; hiding it earlier would cut the animation short.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreateDummy.containerLayout.setVisibility(View.GONE);
                            CreateDummy.previewImage2.setVisibility(View.VISIBLE);
                        }
                    }, 200L);
                    return;
                }
                showLeaveDialog();
                return;
            }
            hideEditPanels();
        }
    }

    /*
     * Helpers and accessors that the code above calls.
     */

    /** Binds the text tabs, the close buttons and undo/redo: the work of initMenuViews and initUndoRedo. */
    private void initTextControls() {
        initMenuViews();
        initUndoRedo();
    }

    /** The sticker panel opens on its first tab. */
    private void initStickerControls() {
        selectStickerTab(R.id.stEdit);
    }

    /** The export area starts at the canvas size; showSaveOptions resizes it to the chosen size. */
    private void initSaveLayoutSize() {
        saveWidth = (int) canvasWidth;
        saveHeight = (int) canvasHeight;
    }

    /** Zoom starts off: the button shows zoom_2 and the toolbar follows. */
    private void toggleZoomControls() {
        zoomButton.setImageResource(R.drawable.zoom_2);
        zoomLayout.setAllowZoom(false);
        refreshToolbar(this);
    }

    /** The reset text is offered only while zoom mode is on. */
    static void refreshToolbar(CreateDummy dummy) {
        dummy.zoomText.setVisibility(dummy.zoomLayout.isAllowZoom() ? View.VISIBLE : View.GONE);
    }

    /** A touch on the empty area around the canvas deselects every element and closes its panel. */
    private boolean onRemoveLayoutTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideAllBorders();
            hideEditPanels();
        }
        return true;
    }

    /** Loads the background from a listener thread: the rest runs on the UI thread. */
    static void processImageWithText(CreateDummy dummy, String ratio, String name, Bitmap bitmap, String flag) {
        dummy.runOnUiThread(() -> dummy.applyRatioAndShow(ratio, name, bitmap, flag));
    }

    /** A background that cannot be loaded ends in the error popup, whose button closes the editor. */
    static void onBackgroundLoadFailed(CreateDummy dummy) {
        dummy.runOnUiThread(dummy::showErrorPopup);
    }

    /**
     * Crops the picture to the poster's ratio ("w:h", further parts ignored; an empty ratio keeps
     * the picture's own), fits it into the canvas area and shows it as the background.
     */
    private void applyRatioAndShow(String ratio, String name, Bitmap bitmap, String flag) {
        Bitmap cropped = bitmap;
        if (ratio != null && ratio.contains(":")) {
            String[] parts = ratio.split(":");
            cropped = cropToRatio(bitmap, Math.round(Float.parseFloat(parts[0])), Math.round(Float.parseFloat(parts[1])));
        }
        setupPosterCanvas(BitmapUtils.resizeBitmap(cropped, (int) canvasWidth, (int) canvasHeight), flag);
    }

    /** The height a picture of this width has at the ratio width:height. */
    private float scaleByWidthRatio(int width, int height, float bitmapWidth, float bitmapHeight) {
        return bitmapWidth * height / width;
    }

    /** The width a picture of this height has at the ratio width:height. */
    private float scaleByHeightRatio(int width, int height, float bitmapWidth, float bitmapHeight) {
        return bitmapHeight * width / height;
    }

    /** Opens this app's page of the system settings, where denied permissions can be granted. */
    static void openAppSettings(CreateDummy dummy) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", dummy.getPackageName(), null));
        dummy.startActivityForResult(intent, 101);
    }

    static void setSavedImagePath(CreateDummy dummy, String path) {
        dummy.savedImagePath = path;
    }

    static String getSavedImagePath(CreateDummy dummy) {
        return dummy.savedImagePath;
    }

    /** Shows the saved picture on the share screen; it may still offer to remove the watermark. */
    private void showSavedImage() {
        Intent intent = new Intent(this, ShareImageActivity.class);
        intent.putExtra("uri", savedImagePath);
        intent.putExtra("way", "Editor");
        startActivity(intent);
    }

    /** The export picture: the capture area drawn into a bitmap of its size. */
    static Bitmap captureViewBitmap(CreateDummy dummy, RelativeLayout layout) {
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The view whose drawing is the snapshot handed to the share screen: the capture area. */
    static View getMenuBar(CreateDummy dummy) {
        return dummy.captureLayout;
    }

    static void setSnapshotBitmap(CreateDummy dummy, Bitmap bitmap) {
        dummy.snapshotBitmap = bitmap;
    }

    static Bitmap getSnapshotBitmap(CreateDummy dummy) {
        return dummy.snapshotBitmap;
    }

    static void setWatermarkedBitmap(CreateDummy dummy, Bitmap bitmap) {
        dummy.watermarkedBitmap = bitmap;
    }

    static Bitmap getWatermarkedBitmap(CreateDummy dummy) {
        return dummy.watermarkedBitmap;
    }

    static Bitmap getWatermarkBitmap(CreateDummy dummy) {
        return BitmapFactory.decodeResource(dummy.getResources(), R.drawable.watermark);
    }

    static void setHandler(CreateDummy dummy, Handler handler) {
        dummy.handler = handler;
    }

    static Handler getHandler(CreateDummy dummy) {
        return dummy.handler;
    }

    static Handler getMainHandler(CreateDummy dummy) {
        return dummy.handler;
    }

    static void setPendingRunnable(CreateDummy dummy, Runnable runnable) {
        dummy.pendingRunnable = runnable;
    }

    static Runnable getPendingRunnable(CreateDummy dummy) {
        return dummy.pendingRunnable;
    }

    static void setColorMode(CreateDummy dummy, int mode) {
        dummy.colorMode = mode;
    }

    static int getBgColor(CreateDummy dummy) {
        return dummy.bgColor;
    }

    /** The effect overlay picked last (null = none). */
    static Integer getSelectedId(CreateDummy dummy) {
        return dummy.effectResId;
    }

    /** True while the text dialog edits the selected text instead of adding one. */
    static boolean getTextEditing(CreateDummy dummy) {
        return dummy.hasPendingChanges;
    }

    static void setTextDialogShowing(CreateDummy dummy, boolean showing) {
        dummy.hasPendingChanges = showing;
    }

    static void setLayerMap(CreateDummy dummy, HashMap<Integer, Object> map) {
        dummy.cacheMap = map;
    }

    /** Counts the layers placed on the canvas. */
    static int getLoadedLayerCount(CreateDummy dummy) {
        return dummy.loadedLayerCount;
    }

    static void setLoadedLayerCount(CreateDummy dummy, int index) {
        dummy.loadedLayerCount = index;
    }

    /** The background file of the design, "" when there is none. */
    static String getPreviewPath(CreateDummy dummy) {
        return dummy.backImagePath == null ? "" : dummy.backImagePath;
    }

    /** Set when a layer needs a pro sticker that is not on the device. */
    static void setStickerErrorFlag(CreateDummy dummy, boolean missing) {
        dummy.hasProSticker = missing;
    }

    /** True until the missing pro sticker has been reported once. */
    static boolean isPendingFlag(CreateDummy dummy) {
        return dummy.proCheckEnabled;
    }

    static void setPendingFlag(CreateDummy dummy, boolean enabled) {
        dummy.proCheckEnabled = enabled;
    }

    /** A missing pro sticker opens the purchase screen. */
    static void invokeProgressAction(CreateDummy dummy) {
        PosterApplication.getInstance().inAppPurchase.getThis(dummy);
        PosterApplication.getInstance().inAppPurchase.openInAppSceen();
    }

    /** These keep the style of the text loaded last. */
    static void setFontName(CreateDummy dummy, String name) {
        dummy.fontName = name;
    }

    static void setTextColor(CreateDummy dummy, int color) {
        dummy.textColor = color;
    }

    static void setShadowColor(CreateDummy dummy, int color) {
        dummy.shadowColor = color;
    }

    static void setStrokeColor(CreateDummy dummy, int color) {
        dummy.strokeColor = color;
    }

    static void setTextRotation(CreateDummy dummy, float rotation) {
        dummy.textRotation = rotation;
    }

    static void setBgColor(CreateDummy dummy, int color) {
        dummy.bgColor = color;
    }

    // action 0 applies the color directly, 1 toggles the on-canvas picker, 2 opens the solid color dialog.
    private void handleTextColor(int action, int color) {
        colorMode = 1;
        if (action == 0) {
            removeColorPicker();
            applyColorSelection(color, 1);
        } else if (action == 1) {
            toggleColorPicker();
        } else if (action == 2) {
            try {
                solidColorDialog = SolidColorPickerDialog.initSolidColorPickerDialog(this, R.style.ColorPicker_Light);
                if (ColorUtils.isContextValid(this)) {
                    if (solidColorDialog != null) {
                        solidColorDialog.setColorListener(this);
                        solidColorDialog.setCancelable(false);
                        solidColorDialog.initialColor = textColor;
                        solidColorDialog.show();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            removeColorPicker();
        }
    }

    /** The shadow color of every selected text; picking one turns the shadow on. */
    private void applyTextShadowColor(int color) {
        applyColorSelection(color, 3);
    }

    /** Removes the on-canvas color picker if one is attached (the removal half of toggleColorPicker). */
    private void removeColorPicker() {
        if (!isEditing) {
            toggleColorPicker();
        }
    }

    /**
     * Highlights one of the four sticker tabs and shows its panel: edit (nudge and copy), color,
     * hue and opacity.
     */
    private void selectStickerTab(int type) {
        editTab.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        colorTab.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        hueTab.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        glowLabel.setBackgroundResource(R.drawable.round_corner_menu_unselected);
        alignRow.setVisibility(type == R.id.stEdit ? View.VISIBLE : View.GONE);
        colorPanel2.setVisibility(type == R.id.stColor ? View.VISIBLE : View.GONE);
        hueMenu.setVisibility(type == R.id.stHue ? View.VISIBLE : View.GONE);
        gradientPanel.setVisibility(type == R.id.stOpacity ? View.VISIBLE : View.GONE);
        if (type == R.id.stEdit) {
            editTab.setBackgroundResource(R.drawable.round_corner_menu_selected);
        } else if (type == R.id.stColor) {
            colorTab.setBackgroundResource(R.drawable.round_corner_menu_selected);
        } else if (type == R.id.stHue) {
            hueTab.setBackgroundResource(R.drawable.round_corner_menu_selected);
        } else if (type == R.id.stOpacity) {
            glowLabel.setBackgroundResource(R.drawable.round_corner_menu_selected);
        }
    }

    /** Highlights the effect or the opacity tab of the effect bar and shows its panel. */
    private void selectEffectTab(int type) {
        efEffect.setBackgroundResource(type == R.id.efEffect ? R.drawable.round_corner_menu_selected : R.drawable.round_corner_menu_unselected);
        efOpacity.setBackgroundResource(type == R.id.efOpacity ? R.drawable.round_corner_menu_selected : R.drawable.round_corner_menu_unselected);
        effectControl.setVisibility(type == R.id.efEffect ? View.VISIBLE : View.GONE);
        effectOpacityControl.setVisibility(type == R.id.efOpacity ? View.VISIBLE : View.GONE);
    }

    /** Closes the option panels: effects, sticker and text. */
    private void hideEditPanels() {
        editBar.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.GONE);
        backgroundLayer.setVisibility(View.GONE);
    }

    /** Closes the layers panel if it is open. */
    private void hideCropPanel() {
        if (containerLayout.getVisibility() == View.VISIBLE) {
            containerLayout.setVisibility(View.GONE);
            previewImage2.setVisibility(View.VISIBLE);
        }
    }

    /** The sticker picker answers with "st_path" and "st_color" (request 1002). */
    private void openStickerPicker() {
        startActivityForResult(new Intent(this, StickerActivity.class), 1002);
    }

    /** The background picker answers with the picture's Uri in "profile" (request 1001). */
    private void openBgImageActivity() {
        startActivityForResult(new Intent(this, BGImageActivity.class), 1001);
    }

    /** The cropped picture becomes a new image element, in its own colors. */
    private void loadUriAsColoredBitmap(Uri uri) {
        try {
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(uri, this, (int) Math.max(canvasWidth, canvasHeight));
            String path = uri.getPath();
            if (!"file".equals(uri.getScheme())) {
                path = new File(getFilesDir(), "image_" + System.currentTimeMillis() + ".png").getPath();
                ApiConstants.saveBitmap(this, bitmap, path);
            }
            colorType = "colored";
            addStickerElement("", bitmap, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The nudge buttons move the selected element by one step; a held button repeats. */
    private void moveSelected(float dx, float dy) {
        if (canvasLayout != null) {
            float step = BitmapUtils.dpToPx(this, 1.0f);
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if ((child instanceof StickerView && ((StickerView) child).getBorderVisibility())
                        || (child instanceof ImageStickerView && ((ImageStickerView) child).getBorderVisbilty())) {
                    child.setX(child.getX() + dx * step);
                    child.setY(child.getY() + dy * step);
                }
            }
        }
    }

    private void onDecYClick(View view) {
        moveSelected(0, -1);
    }

    private void onDecYClickAlt(View view) {
        moveSelected(0, -1);
    }

    private void onIncrYClick(View view) {
        moveSelected(0, 1);
    }

    private void onIncrYClickAlt(View view) {
        moveSelected(0, 1);
    }

    private void onIncrXClick(View view) {
        moveSelected(1, 0);
    }

    private void onIncrXClickAlt(View view) {
        moveSelected(1, 0);
    }

    private void onDecXClick(View view) {
        moveSelected(-1, 0);
    }

    private void onDecXClickAlt(View view) {
        moveSelected(-1, 0);
    }

    /**
     * A touched element becomes the only selected one, and the panel of its kind opens: the text
     * panel for a text, the sticker panel for an image.
     */
    private void handleSelectionTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        hideAllBorders();
        editBar.setVisibility(View.GONE);
        if (view instanceof StickerView) {
            ((StickerView) view).setBorderVisibility(true);
            toolbarLayout.setVisibility(View.GONE);
            if (backgroundLayer.getVisibility() != View.VISIBLE) {
                backgroundLayer.setVisibility(View.VISIBLE);
                backgroundLayer.startAnimation(showAnimation);
            }
        } else if (view instanceof ImageStickerView) {
            ((ImageStickerView) view).setBorderVisibility(true);
            backgroundLayer.setVisibility(View.GONE);
            if (toolbarLayout.getVisibility() != View.VISIBLE) {
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarLayout.startAnimation(showAnimation);
            }
        }
        selectElement(view, "viewboder");
    }

    /** Takes the views out of a layer on teardown. */
    private void detachLayerViews(RelativeLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            unbindDrawables(layout.getChildAt(i));
        }
        layout.removeAllViews();
    }

    /** After the interstitial the gallery pick that asked for it goes on. */
    private void resetEditorState() {
        openImagePicker();
    }

    private void resetBackgroundControls() {
        selectBackgroundTab(R.id.txtTextBackgroundColor);
    }

    private void resetTextControls() {
        showDefaultMenu();
    }

    private void resetStickerControls() {
        selectStickerTab(R.id.stEdit);
    }

    private void resetEffectControls() {
        selectEffectTab(R.id.efEffect);
    }

    private void refreshEditor() {
        refreshSelectedText();
    }

    private void onDesignChanged() {
        postRefreshOnUiThread();
    }

    /** Letter spacing of every selected text, in tenths of an em. */
    private void applyLetterSpacing(int spacing) {
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getBorderVisibility()) {
                    ((StickerView) child).setLetterSpacing(spacing / 10f);
                }
            }
        }
    }

    /** Extra space between the lines of every selected text, in pixels. */
    private void applyLineSpacing(int spacing) {
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getBorderVisibility()) {
                    ((StickerView) child).setLineSpacing(spacing);
                }
            }
        }
    }

    /** A gradient over every selected text (null: none); the dialog reopens on it. */
    private void applyTextGradientColor(GradientColor gradientColor) {
        ColorUtils.firstGradient = gradientColor;
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getBorderVisibility()) {
                    ((StickerView) child).setTextGradient(gradientColor);
                    postRefreshOnUiThread();
                }
            }
        }
    }

    /** A gradient behind every selected text (null: none); the dialog reopens on it. */
    private void applyBgGradientColor(GradientColor gradientColor) {
        ColorUtils.secondGradient = gradientColor;
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getBorderVisibility()) {
                    ((StickerView) child).setBgGradient(gradientColor);
                    postRefreshOnUiThread();
                }
            }
        }
    }

    /** Aligns every selected text: 0 centre, 1 left, 2 right. */
    private void alignSelectedText(int align) {
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getBorderVisibility()) {
                    ((StickerView) child).setTextAlign(align);
                    postRefreshOnUiThread();
                }
            }
        }
    }

    private void toggleTextCaps() {
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getBorderVisibility()) {
                    ((StickerView) child).toggleCaps();
                    postRefreshOnUiThread();
                }
            }
        }
    }

    private void toggleTextBold() {
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getBorderVisibility()) {
                    ((StickerView) child).toggleBold();
                    postRefreshOnUiThread();
                }
            }
        }
    }

    private void toggleTextUnderline() {
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getBorderVisibility()) {
                    ((StickerView) child).toggleUnderline();
                    postRefreshOnUiThread();
                }
            }
        }
    }

    private void toggleTextItalic() {
        if (canvasLayout != null) {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getBorderVisibility()) {
                    ((StickerView) child).toggleItalic();
                    postRefreshOnUiThread();
                }
            }
        }
    }
}
