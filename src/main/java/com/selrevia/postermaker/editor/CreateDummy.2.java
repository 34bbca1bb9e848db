/*
 * Poster editor screen that keeps the design's element views in the static canvasLayout. It wires
 * the toolbar views to click and press-and-hold handlers, and applies color, shadow and position
 * edits to whichever StickerView or ImageStickerView currently shows its border. setupPosterCanvas
 * sizes canvasLayout2 to the background bitmap; for a "created" poster, PosterLoadTask then clears
 * canvasLayout and starts FileCheckTask. Export goes through checkPremiumAndRun, which checks a
 * stored preference and a usage count before saving. The static get/set/run helpers give other
 * code in the package access to private state and methods.
 */
package com.selrevia.postermaker.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import app.calnodex.RepeatTouchListener;
import imaging.BitmapUtils;
import colorpicker.ImageStickerView;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.utils.ElementInfo;
import com.selrevia.postermaker.utils.PreferenceClass;
import com.selrevia.postermaker.view.GridLine;
import com.selrevia.postermaker.view.gradient.GradientBgColorAdapter;
import com.selrevia.postermaker.view.gradient.GradientColor;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;

import adapters.ColorListAdapter;
import adapters.FontListAdapter;
import adapters.PatternListAdapter;
import db.BitmapPrintAdapter;
import db.IdGenerator;
import db.ProjectStore;
import java.util.ArrayList;

/**
 * The activity is the single listener for its views: every setOnClickListener(this) below routes
 * to this class's onClick, and sticker, color-picker, seek-bar and billing callbacks also land
 * here.
 */
public class CreateDummy extends BaseActivity implements OnFinishedListener, View.OnClickListener, SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener,
        ImageStickerView.AlignmentListener, StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener, InAppCall {

    /**
     * Static, so its value outlives and is shared between instances of this activity; the loops
     * that walk it check for null first. Both StickerView and ImageStickerView elements are added
     * as its children.
     */
    public static RelativeLayout canvasLayout;
    LinearLayout bottomToolbar;
    ImageView btnDown;
    RelativeLayout toolbarLayout;
    LinearLayout bottomBar;
    ImageView btnLeft;
    LinearLayout colorToolRow;
    ImageView backgroundImage2;
    private String colorType;
    LinearLayout fontPanel;
    ImageView btnCopy;
    LinearLayout optionsLayout;
    LinearLayout colorPanel;
    ImageView btnAlignLeft;
    private PreferenceClass preferenceClass;
    SeekBar seekBar;
    LinearLayout fontPanel2;
    ImageView backgroundPreview;
    private ImageView previewImage;
    GradientBgColorAdapter gradientAdapter;
    LinearLayout opacityPanel;
    ImageView backgroundPreview2;
    LinearLayout alignPanel2;
    ImageView btnCapital;
    ImageView btnBold;
    ImageView btnUnderLine;
    private String[] fontList;
    ImageView alignToolIcon;
    private ArrayList<String> fontNames;
    ImageView artworkIcon;
    private ImageView backgroundIcon;
    ImageView btnShadowDown;
    private GridLine gridLine;
    private RecyclerView colorRecycler;
    ImageView btnShadowLeft;
    private RecyclerView colorRecycler2;
    ColorListAdapter textColorAdapter;
    ImageView btnShadowRight;
    ColorListAdapter strokeColorAdapter;
    ImageView glowToolIcon;
    private ProjectStore projectStore;
    private RecyclerView patternRecycler;
    ColorListAdapter shadowColorAdapter;
    ImageView previewView;
    /**
     * Passed with canvasWidth to each new ImageStickerView through setCanvasSize, separately from
     * the on-screen size of canvasLayout2.
     */
    private float canvasHeight;
    private TextView fontTabText;
    TextView titleText;
    ColorListAdapter bgColorAdapter;
    ImageView layerDownImage;
    private float canvasWidth;
    private TextView colorTabText;
    FontListAdapter fontListAdapter;
    ImageView flipImage;
    private int categoryId;
    private TextView strokeTabText;
    PatternListAdapter textPatternAdapter;
    ImageView gridToolIcon;
    private int templateId;
    private TextView shadowTabText;
    PatternListAdapter bgPatternAdapter;
    SolidColorPickerDialog solidColorPickerDialog;
    private TextView backgroundTabText;
    private String fontName;
    private Uri captureUri;
    private String hexColor;
    TextView alignText2;
    private int colorIndex;
    TextView borderText;
    TextView flipLabel;
    private Bitmap canvasBitmap;
    TextView bgColorLabel;
    private String backgroundName;
    private Integer selectedCategory;
    TextView sizeLabel;
    TextView alignLabel;
    ImageView btnUndo;
    ImageView btnRedo;
    TextView strokeColorLabel;
    TextView effectLabel;
    ProgressBar progressBar;
    private ProgressDialog progressDialog;
    LinearLayout controlsShowLayout;
    TextView colorLabel;
    private String stickerTag;
    LinearLayout controlsStyleLayout;
    LinearLayout fontsShowLayout;
    LinearLayout closeMenuLayout;
    LinearLayout backgroundLabel;
    LinearLayout iconPanel;
    LinearLayout bottomBarLayout;
    LinearLayout sizePanel2;
    LinearLayout captureContainer;
    LinearLayout alignRow;
    LinearLayout colorPanel2;
    LinearLayout hueMenu;
    LinearLayout gradientPanel;
    ProgressDialog progressDialog2;
    public Bitmap backgroundBitmap;
    ImageView closeImage;
    private Animation slideAnimation;
    ImageView borderImage;
    LinearLayout overlayPanel;
    ImageView ivDot;
    RelativeLayout canvasLayout2;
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
    /**
     * Picks the save call in checkPremiumAndRun: 0 calls saveDesign(true), 1 and 2 both call
     * saveDesign(false), and any other value saves nothing.
     */
    int exportFormat;
    int freeLimit;
    private boolean isLocked;
    private String capturedFilePath;
    private ArrayList<com.selrevia.postermaker.model.TextInfo> textInfoList;
    private String currentFontName;
    private String aspectRatioText;
    private String templateName;
    private String categoryName;
    private boolean isLoaded;
    private boolean isSaved;
    private int requestCode;
    /**
     * Only the value 5 is checked, in applyColorSelection, and it decides whether selected
     * ImageStickerViews are recolored.
     */
    private int colorMode;

    /**
     * Background work is only a placeholder string; the real work is in onPostExecute, which
     * Android runs on the UI thread, where touching views is allowed.
     */
    public class PosterLoadTask extends AsyncTask<String, Void, String> {
        Activity activity;
        Bitmap bitmap;
        ImageView imageView;

        public PosterLoadTask(Activity acitivity, Bitmap bitmap, ImageView imageView) {
            this.activity = acitivity;
            this.bitmap = bitmap;
            this.imageView = imageView;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            return "yes";
        }

        protected void onPostExecute(String result) {
            // Empties the shared canvas before the template's elements load, so views from an
            // earlier load don't stay on it.
            canvasLayout.removeAllViews();
            // A FileCheckTask is started whether or not the preview path is empty; its argument is
            // the template id turned into text, so id 12 is passed as "12".
            if (CreateDummy.getPreviewPath(CreateDummy.this).equals("")) {
                new FileCheckTask().execute(new String[]{"" + CreateDummy.getTemplateId(CreateDummy.this)});
                return;
            }
            new FileCheckTask().execute(new String[]{"" + CreateDummy.getTemplateId(CreateDummy.this)});
        }
    }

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
     * Prints canvasBitmap through Android's print service. progressDialog2 and canvasBitmap must
     * already be set, because both are used without a null check.
     */
    private void printPoster() {
        progressDialog2.dismiss();
        try {
            BitmapPrintAdapter bitmapPrintAdapter = new BitmapPrintAdapter(this, "Poster File", 1, canvasBitmap);
            // A bitmap whose width is at most its height is printed as portrait: 1080x1920 and a
            // square 1000x1000 both give portrait, 1920x1080 gives landscape.
            PrintAttributes build = new PrintAttributes.Builder().setMediaSize(canvasBitmap.getWidth() <= canvasBitmap.getHeight() ?
                    PrintAttributes.MediaSize.UNKNOWN_PORTRAIT : PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).setColorMode(1).build();
            ((PrintManager) getSystemService("print")).print("Poster File", bitmapPrintAdapter, build);
        } catch (Exception e) {
            // Any failure while building or starting the print job ends in a short toast instead
            // of a crash.
            e.printStackTrace();
            Toast.makeText(this, "your device in do not support save PDF file. please save Image.", 0).show();
        }
    }

    /**
     * Static bridge to the private textInfoList, returned as a raw ArrayList.
     */
    static ArrayList getTextInfoList(CreateDummy dummy) {
        return dummy.textInfoList;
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
            PosterApplication.getInstance().inAppHelper.getThis(this);
            PosterApplication.getInstance().inAppHelper.openInAppSceen();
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
            this.toolbarLayout.startAnimation(this.slideAnimation);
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
        imageStickerView.setCanvasSize(this.canvasWidth, this.canvasHeight);
        imageStickerView.setViewSize(this.canvasLayout2.getWidth(), this.canvasLayout2.getHeight());
        imageStickerView.setFromAddText(true);
        imageStickerView.setComponentInfo(elementInfo);
        imageStickerView.setId(IdGenerator.next());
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
}
