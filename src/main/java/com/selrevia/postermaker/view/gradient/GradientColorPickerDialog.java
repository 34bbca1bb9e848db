/*
 * Builds a dialog for composing a gradient from a row of up to five colour swatches. A hue bar and
 * a shade slider edit the selected swatch, with RGB and hex text fields alongside, and presets
 * come from a JSON asset. Linear, radial and sweep style controls drive a live preview. Edits from
 * the slider, hue bar, text fields or preset list are written into the selected ClassViewHolder,
 * and updateColor then rebuilds the preview drawable from the colours getColorsList reads back
 * from the swatches. The swatch views inside layGradientColorView and the holders in
 * classViewHolderList are kept at matching indexes, and classViewHolder marks the current one.
 * Saving builds a GradientDrawable and a GradientModel for the registered
 * GradientColorPickListener and then dismisses. Dismissal and window detachment both tear down
 * views, listeners, bitmaps and pending handler callbacks.
 */
package com.selrevia.postermaker.view.gradient;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import colorpicker.ColorUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradientColorPickerDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ColorPickerHuePicker.HueColorPickerListener, TextView.OnEditorActionListener {

    public Context mContext;
    public static final String TAG;
    public GradientColorPickListener gradientColorPickListener;
    private GradientDrawable gradientType;
    /**
     * Set when a swatch is added or removed and cleared by colorRemoveRunnable 500 ms later. While
     * it is true, further add and remove taps are ignored, so rapid tapping changes the swatch
     * count at most once per half second.
     */
    public boolean totalColorRemoveAdded;
    /**
     * mWidth, mHeight and mMargin are swatch width, height and margin in pixels, derived from 50,
     * 30 and 5 dp. configViewOrientation decides whether the margins go left and right or top and
     * bottom. radiusCommandWidth is the corner radius used for every swatch drawable.
     */
    public int mWidth, mHeight, mMargin, configViewOrientation, radiusWidth, radiusCommandWidth;
    public int layoutWidth, layoutHeight;
    public Handler colorAddedRemoveHandler;
    public Runnable colorRemoveRunnable;
    /**
     * The rotation knob image scaled to the rotation button's shorter side; built once by the
     * button's layout listener and recycled in cleanAllClass.
     */
    public Bitmap rotateBitmap;
    /**
     * Cumulative transform of the knob image: one centring translation followed by every rotation
     * delta passed to setImageMatrix. Each delta is applied on top of the earlier ones, so
     * resetting it would lose both the centring and the current angle.
     */
    public Matrix imageMatrix;
    public ColorPickerGradientSeekBar colorPickerGradientSeekBar;
    public ColorPickerHuePicker hueBar;
    public ColorPickerRootView colorPickerRoot;

    public static final int DARK_STYLE = R.style.ColorPicker_Dark;
    public static final int LIGHT_STYLE = R.style.ColorPicker_Light;

    public TextView
            txtHex,
            txtRed,
            txtGreen,
            txtBlue,
            txtX,
            txtY,
            txtDialogTitle,
            txtPreview,
            txtLinearDegree,
            txtRadialDegree,
            txtXTransaction,
            txtYTransaction,
            txtColorLinear,
            txtColorRadial,
            txtColorSweep,
            txtColorPicker,
            txtStyle,
            txtGradientPreset;
    public View
            toolbarShadowView,
            previewShadowView,
            colorPickerShadowView,
            styleShadowView;
    public LinearLayout
            layLinearDegree,
            layXTransaction,
            layYTransaction,
            layRadialRadius,
            layGradientColorView,
            layRotationDegree;
    public EditText
            etColorRed,
            etColorGreen,
            etColorBlue,
            etColorHexCode;
    public AppCompatSeekBar
            radialControl,
            xTransactionControl,
            yTransactionControl;
    public CheckBox chkReverse;
    public RecyclerView listAllGradientColors;
    public RelativeLayout btnLayLinearGradient, btnLayRadialGradient, btnLaySweepGradient;
    public ImageView imgSelectedRadialGradient, imgSelectedLinearGradient, imgSelectedSweepGradient;
    public Drawable selectedTabDrawable;
    public GradientColorCardList gradientColorCardList;
    public TextView btnSave;
    public ImageView btnClose, imgPreviewGradient, btnLinearGradientRotation;
    public ColorPickerCompatScrollView colorPickerCompatScrollViewGradient;
    public ColorPickerCompatHorizontalScrollView colorPickerCompatHorizontalScrollView;
    /**
     * One holder per swatch, in the same order as the child views of layGradientColorView; removal
     * and insertion use one index for both.
     */
    public List<ClassViewHolder> classViewHolderList = new ArrayList<>();
    /**
     * Id for the next swatch; it only ever increments after construction, so swatch ids stay
     * distinct even when the row is rebuilt.
     */
    public int mLayoutId = 0;
    public LinearLayout.LayoutParams mLayoutParams;
    public RelativeLayout mRelativeLayout;
    public Bitmap colorPickerRotationBitmap;
    /**
     * Scratch array with two different contents depending on the last writer: the swatch colours
     * from getColorsList, or the three-entry black, colour, white ramp handed to the shade slider.
     * Read it only right after the call that fills it.
     */
    public int mColorArray[];
    public ShapeDrawable mShapeDrawable;
    /**
     * The selected swatch; hue, slider and text edits are written into it.
     */
    public ClassViewHolder classViewHolder;
    /**
     * Knob angle in touch coordinates, counter-clockwise from the right, 0..359. It is kept as 360
     * minus mRotationAngle and is used to compute the rotation delta for setImageMatrix.
     */
    public int mRotation;
    /**
     * The preset that matches the current swatches, or null once they diverge; its free flag goes
     * into the saved GradientModel, with 0 when it is null.
     */
    public ColorGradientListLocal colorGradientListLocal;
    /**
     * Palette the add button cycles through with colorIndex; seeded from the first preset, or with
     * blue and green when no presets loaded.
     */
    public ColorGradientListLocal colorList;
    /**
     * Starts at -1 so the first add tap uses palette entry 0.
     */
    public int colorIndex;
    /**
     * Upper bound on swatches: at this count the add button does nothing and is drawn in its
     * default state.
     */
    public int totalColorCount;
    /**
     * Lower bound on swatches: remove does nothing at or below this count, and createCopyColorList
     * pads a shorter list up to it.
     */
    public int totalAddedColor;
    /**
     * Red, green and blue of the colour shown in the text fields. They are updated by the shade
     * slider and by each channel field's watcher. A single-channel edit combines the typed value
     * with the other two stored channels.
     */
    public int color1, color2, color3;
    public String toHexString;
    public ImageView mShapeImg, imgSelectedTab, imgAddNewColor, imgRemoveColor;
    public Drawable addGradientDarkTheme, addGradientSelectedDarkTheme;
    public ColorFilter addDarkColorFilter, selectedDarkColorFilter;
    /**
     * When isFree is true, presets at index initialFreeItem or later get free flag 0 and earlier
     * ones 1; when false every preset gets 1.
     */
    public boolean isFree;
    public int initialFreeItem;
    /**
     * Radial radius used by the preview. It is recomputed from radialProgress and the preview's
     * size by the radial seek bar and by the preview's first layout pass.
     */
    public float calculatedMaxSize;
    /**
     * Radial seek bar position, 19 by default; the label shows it plus one.
     */
    public int radialProgress;
    /**
     * Gradient angle in degrees, 0..359, applied to linear and sweep gradients and shown in
     * txtLinearDegree.
     */
    public int mRotationAngle;
    /**
     * Measured size of the rotation button. The size stays zero until the button first lays out
     * with a non-empty size; the button's layout listener uses that as its run-once condition.
     */
    public int linearGradientRotationHeight;
    public int linearGradientRotationWidth;
    /**
     * 1 for linear, 2 for radial, 3 for sweep; translated to 0, 1 and 2 for GradientModel and for
     * the preset card list.
     */
    public int typeGradient;
    /**
     * Adapter position of the highlighted preset, or -1 when none is highlighted.
     */
    public int selectedColorIndex;
    /**
     * Debounce for typed input: every keystroke cancels the pending textChangeRunnable and may
     * schedule it again 500 ms later, so applyEditorInput runs once typing pauses.
     */
    public Handler beforeTextChangeHandle;
    public Runnable textChangeRunnable;
    /**
     * False while the dialog itself writes into the text fields, so those writes neither record
     * mEditText nor schedule the debounce; true while the user is the one typing.
     */
    public boolean mEditTextEdit;
    /**
     * The field the user last typed into; set in each watcher's beforeTextChanged and cleared at
     * the end of applyEditorInput.
     */
    public EditText mEditText;

    static {
        TAG = GradientColorPickerDialog.class.getSimpleName();
    }

    /**
     * Presets parsed from the asset in file order; their positions are the adapter positions of
     * the preset card list.
     */
    public ArrayList<ColorGradientListLocal> colorGradientListLocals;

    /**
     * layoutWidth and layoutHeight are the target size used on save. When either is not positive,
     * saving falls back to the preview's centre and its current radial radius. The constructor
     * inflates the layout, wires all listeners, applies the theme, loads presets, builds the
     * initial swatches and selects the style tab.
     */
    public GradientColorPickerDialog(Context context, int themeId, int layoutWidth,
                                     int layoutHeight) {
        super(context, themeId);
        colorGradientListLocals = new ArrayList<>();
        // -1 marks the preview centre as not yet measured; the preview's layout listener fills it
        // in.
        imgPreviewGradientCenterXPoint = -1;
        imgPreviewGradientCenterYPoint = -1;
        classViewHolderList = new ArrayList<>();
        mLayoutId = 0;
        colorList = new ColorGradientListLocal();
        colorIndex = -1;
        totalColorCount = 5;
        totalAddedColor = 2;
        toHexString = "#ffffffff";
        mRotationAngle = 0;
        calculatedMaxSize = 19;
        radialProgress = 19;
        typeGradient = 1;
        selectedColorIndex = -1;
        isFree = true;
        initialFreeItem = 10;
        mEditTextEdit = false;
        mEditText = null;
        swatchClickListener = new ColorSwatchClickListener();
        selectedTabDrawable = null;
        configViewOrientation = -1;
        colorPickerRotationBitmap = null;
        mContext = context;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        // With an invalid context the method stops here, so no content is set and every view field
        // stays null.
        if (!ColorUtils.isContextValid(context)) return;

        float density = context.getResources().getDisplayMetrics().density;
        // Rounded dp-to-pixel conversion: at density 2.0, 50 dp gives (int)(100 + 0.5) = 100 px,
        // 30 dp gives 60 px and 5 dp gives 10 px.
        mWidth = (int) ((50 * density) + 0.5f);
        mHeight = (int) ((30 * density) + 0.5f);
        mMargin = (int) ((5 * density) + 0.5f);
        radiusWidth = (int) (context.getResources().getDimension(R.dimen.ob_color_picker_style_radius_width));
        // The corner radius adds the two dimensions; for example, 4 px plus 2 px gives a 6 px
        // radius for swatch drawables.
        radiusCommandWidth = (int) (context.getResources().getDimension(R.dimen.ob_color_picker_common_radius) + radiusWidth);
        configViewOrientation = context.getResources().getConfiguration().orientation;
        if (getWindow() != null) {
            // Remove title bar
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            // Only in portrait does the soft keyboard start hidden; landscape keeps the window's
            // default input mode.
            if (configViewOrientation == Configuration.ORIENTATION_PORTRAIT) {
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        // Handler() binds to the looper of the constructing thread, so the dialog has to be built
        // on a thread with a looper, normally the main thread.
        colorAddedRemoveHandler = new Handler();
        colorRemoveRunnable = () -> totalColorRemoveAdded = false;
        beforeTextChangeHandle = new Handler();
        // Runs after a typing pause. Passing false leaves focus and keyboard as they are, and
        // applyEditorInput then also requires mEditTextEdit and non-empty text.
        textChangeRunnable = () -> applyEditorInput(mEditText, false);
        // Setup UI
        setContentView(LayoutInflater.from(context).inflate(R.layout.gradient_color_picker_dialog_root, null));
        // Draws the rotation drawable once into a bitmap at its intrinsic size, so the button's
        // layout listener can later scale it to the button.
        if (colorPickerRotationBitmap == null) {
            Drawable drawable;
            drawable = mContext.getResources().getDrawable(R.drawable.color_picker_rotation, mContext.getTheme());

            if (drawable != null) {
                colorPickerRotationBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(colorPickerRotationBitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
        }
        // imageMatrix receives the centring translation once the button has a size, so it starts
        // as identity here.
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        } else {
            imageMatrix.reset();
        }
        hueBar = findViewById(R.id.hueBarGradient);
        btnSave = findViewById(R.id.btnSave);
        btnClose = findViewById(R.id.btnClose);
        colorPickerRoot = findViewById(R.id.colorPickerRootGradient);
        colorPickerGradientSeekBar = findViewById(R.id.colorSlider);
        txtDialogTitle = findViewById(R.id.txtDialogTitle);
        txtStyle = findViewById(R.id.txtStyle);
        txtPreview = findViewById(R.id.txtPreview1);
        txtColorPicker = findViewById(R.id.txtColorPicker);
        txtGradientPreset = findViewById(R.id.txtGradientPreset1);
        txtColorLinear = findViewById(R.id.txtColorLinear);
        txtColorRadial = findViewById(R.id.txtColorRadial);
        txtColorSweep = findViewById(R.id.txtColorSweep);
        txtHex = findViewById(R.id.txtHex1);
        txtRed = findViewById(R.id.txtReds);
        txtGreen = findViewById(R.id.txtGreens);
        txtBlue = findViewById(R.id.txtBlues);
        txtX = findViewById(R.id.txtX);
        txtY = findViewById(R.id.txtY);
        toolbarShadowView = findViewById(R.id.toolbarShadowViews);
        styleShadowView = findViewById(R.id.styleShadowView);
        previewShadowView = findViewById(R.id.previewShadowView1);
        colorPickerShadowView = findViewById(R.id.colorPickerShadowView);
        txtLinearDegree = findViewById(R.id.txtLinearDegree);
        txtRadialDegree = findViewById(R.id.txtRadialDegree);
        txtXTransaction = findViewById(R.id.txtXTransaction);
        txtYTransaction = findViewById(R.id.txtYTransaction);
        xTransactionControl = findViewById(R.id.xTransactionControl);
        yTransactionControl = findViewById(R.id.yTransactionControl);
        layLinearDegree = findViewById(R.id.layLinearDegree);
        layXTransaction = findViewById(R.id.layXTransaction);
        layYTransaction = findViewById(R.id.layYTransaction);
        layRadialRadius = findViewById(R.id.layRadialRadius);
        listAllGradientColors = findViewById(R.id.listAllGradientColorsGr);
        etColorRed = findViewById(R.id.etColorReds);
        etColorGreen = findViewById(R.id.etColorGreen1);
        etColorBlue = findViewById(R.id.etColorBlue1);
        etColorHexCode = findViewById(R.id.etColorHexCodes);
        btnLayLinearGradient = findViewById(R.id.btnLayLinearGradient);
        btnLayRadialGradient = findViewById(R.id.btnLayRadialGradient);
        btnLaySweepGradient = findViewById(R.id.btnLaySweepGradient);
        imgSelectedRadialGradient = findViewById(R.id.imgSelectedRadialGradient);
        imgSelectedLinearGradient = findViewById(R.id.imgSelectedLinearGradient);
        imgSelectedSweepGradient = findViewById(R.id.imgSelectedSweepGradient);
        imgPreviewGradient = findViewById(R.id.imgPreviewGradient);
        // The preview's size is only known after layout, so its centre and initial radius are
        // taken from the first global layout pass.
        imgPreviewGradient.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Records the centre once: a 600 x 400 preview gives (300, 200). It also
                        // sizes the radius for the default progress 19, giving 250.05 for that
                        // preview, then unregisters itself so later layouts keep these values.
                        if ((imgPreviewGradientCenterXPoint == -1 || imgPreviewGradientCenterYPoint == -1) && imgPreviewGradient != null) {
                            imgPreviewGradientCenterXPoint = (imgPreviewGradient.getWidth()) / 2;
                            imgPreviewGradientCenterYPoint = (imgPreviewGradient.getHeight()) / 2;
                            calculatedMaxSize = calculateRadialRadius(19, imgPreviewGradient.getWidth(), imgPreviewGradient.getHeight());
                            imgPreviewGradient.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                        // Reached only if the centre was already recorded or the preview reference
                        // is gone; the radius then falls back to 1.
                        calculatedMaxSize = 1;
                    }
                });
        layRotationDegree = findViewById(R.id.layRotationDegree);
        chkReverse = findViewById(R.id.chkReverse);
        btnLinearGradientRotation = findViewById(R.id.btnLinearGradientRotation);
        Drawable rightImage = mContext.getDrawable(R.drawable.ob_color_picker_checkbox_selector);
        chkReverse.setButtonDrawable(rightImage);
        colorPickerCompatScrollViewGradient = findViewById(R.id.scrollViewGradient);
        colorPickerCompatHorizontalScrollView = findViewById(R.id.multipleColorScrollView);
        radialControl = findViewById(R.id.radialControl);
        // Before the first layout the button normally reports 0 x 0, so these usually stay zero
        // here and the layout listener below fills them.
        if ((linearGradientRotationHeight == 0 || linearGradientRotationWidth == 0) && btnLinearGradientRotation != null) {
            linearGradientRotationHeight = btnLinearGradientRotation.getHeight();
            linearGradientRotationWidth = btnLinearGradientRotation.getWidth();
        }
        layGradientColorView = findViewById(R.id.layGradientColorView);
        btnLinearGradientRotation.setOnTouchListener(new LinearGradientRotationTouchListener());

        // Sizes and centres the knob image once the rotation button has real dimensions.
        btnLinearGradientRotation.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Acts only while the stored size is zero. The listener stays registered,
                        // but the scaling and centring happen just once.
                        if (linearGradientRotationHeight == 0 || linearGradientRotationWidth == 0) {

                            if (btnLinearGradientRotation != null && colorPickerRotationBitmap != null) {
                                if (btnLinearGradientRotation.getWidth() > 0 && btnLinearGradientRotation.getHeight() > 0) {
                                    linearGradientRotationHeight = btnLinearGradientRotation.getHeight();
                                    linearGradientRotationWidth = btnLinearGradientRotation.getWidth();
                                    final Matrix matrix = new Matrix();
                                    // Scales the bitmap so its larger side fits the button's
                                    // shorter side; for example, a 200 x 200 bitmap in a 120 x 100
                                    // button is scaled by 100 / 200 = 0.5 in both directions.
                                    matrix.postScale((float) (Math.min(linearGradientRotationWidth, linearGradientRotationHeight)) / colorPickerRotationBitmap.getWidth(), (float) (Math.min(linearGradientRotationWidth, linearGradientRotationHeight)) / colorPickerRotationBitmap.getHeight());
                                    rotateBitmap = Bitmap.createBitmap(colorPickerRotationBitmap, 0, 0, colorPickerRotationBitmap.getWidth(), colorPickerRotationBitmap.getHeight(), matrix, false);
                                    if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
                                        // Offsets that centre the scaled image: a 100 x 100 image
                                        // in a 120 x 100 button is moved 60 - 50 = 10 px right and
                                        // 50 - 50 = 0 px down.
                                        float rotateXByAngle = (float) linearGradientRotationWidth / 2 - ((float) rotateBitmap.getWidth() / 2);
                                        float rotateYByAngle = (float) linearGradientRotationHeight / 2 - ((float) rotateBitmap.getHeight() / 2);
                                        if (btnLinearGradientRotation != null && imageMatrix != null) {
                                            imageMatrix.postTranslate(rotateXByAngle, rotateYByAngle);
                                            btnLinearGradientRotation.setImageBitmap(rotateBitmap);
                                            btnLinearGradientRotation.setImageMatrix(imageMatrix);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

        // Each move of the radial seek bar stores the progress, recomputes the radius against the
        // preview's current size and redraws the preview.
        radialControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radialProgress = progress;
                // For example, progress 19 on a 600 x 400 preview gives 500 * 20 * 2.5 / 100 +
                // 0.05 = 250.05.
                calculatedMaxSize = imgPreviewGradient != null ? calculateRadialRadius(progress, imgPreviewGradient.getWidth(), imgPreviewGradient.getHeight()) : 1;
                updateColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Scrolling containers are locked while the thumb is dragged, so the drag is not
                // taken over as a scroll.
                disableViewScroll(GradientColorPickerDialog.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                enableViewScroll(GradientColorPickerDialog.this);
            }
        });
        btnLayLinearGradient.setOnClickListener(this);
        btnLayRadialGradient.setOnClickListener(this);
        btnLaySweepGradient.setOnClickListener(this);
        // Each channel field accepts only 0..255 and rejects input after a leading zero
        etColorRed.setFilters(new InputFilter[]{(source1, start, end, dest, dstart, dend) -> {
            // Rebuilds the text as it would read after the edit: dest with the range dstart..dend
            // removed and source inserted at dstart. Typing "5" after "12" gives 125, which is
            // accepted. Typing "6" after "25" gives 256, which returns "" and drops the keystroke.
            int number = 0;
            String newString = null;
            try {
                newString = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
                number = Integer.parseInt(newString.substring(0, dstart) + source1.toString() + newString.substring(dstart));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (number < 0 && newString.equals(""))
                return String.valueOf(0);
            if (number >= 0 && number <= 255) {
                String prevTempStr = dest.toString();
                // The leading-zero check inspects the text before the edit. A lone "0" is not
                // stripped, so "05" can still be typed. Once the text starts with a zero followed
                // by more digits, insertions are dropped, while deletions still go through because
                // their replacement is already empty.
                if (prevTempStr.replaceFirst("^0+(?!$)", "").length() < prevTempStr.length())
                    return "";
                else
                    return null;
            }
            return "";
        }});
        // Same range and leading-zero filter as the red field, for green.
        etColorGreen.setFilters(new InputFilter[]{(source12, start, end, dest, dstart, dend) -> {
            int number = 0;
            String newString = null;
            try {
                newString = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
                number = Integer.parseInt(newString.substring(0, dstart) + source12.toString() + newString.substring(dstart));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (number < 0 && newString.equals(""))
                return String.valueOf(0);
            if (number >= 0 && number <= 255) {
                String prevTempStr = dest.toString();
                if (prevTempStr.replaceFirst("^0+(?!$)", "").length() < prevTempStr.length())
                    return "";
                else
                    return null;
            }
            return "";
        }});
        // Same range and leading-zero filter as the red field, for blue.
        etColorBlue.setFilters(new InputFilter[]{(source13, start, end, dest, dstart, dend) -> {
            int number = 0;
            String newString = null;
            try {
                newString = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
                number = Integer.parseInt(newString.substring(0, dstart) + source13.toString() + newString.substring(dstart));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (number < 0 && newString.equals(""))
                return String.valueOf(0);
            if (number >= 0 && number <= 255) {
                String prevTempStr = dest.toString();
                if (prevTempStr.replaceFirst("^0+(?!$)", "").length() < prevTempStr.length())
                    return "";
                else
                    return null;
            }
            return "";
        }});
        chkReverse.setOnCheckedChangeListener(this);
        etColorRed.setOnEditorActionListener(this);
        etColorGreen.setOnEditorActionListener(this);
        etColorBlue.setOnEditorActionListener(this);
        etColorHexCode.setOnEditorActionListener(this);
        hueBar.setOnHuePickedListener(this);
        // The hue bar spans 0..360 and starts at 50 until setSelectedColor moves it to the
        // selected swatch's hue.
        hueBar.setRefreshOnStopProgress(false);
        hueBar.setMax(360);
        hueBar.setProgress(50);
        ((GradientViewSeekBar) hueBar).colorPickerCompatScrollView = this.colorPickerCompatScrollViewGradient;
        ((GradientViewSeekBar) hueBar).colorPickerCompatHorizontalScrollView = this.colorPickerCompatHorizontalScrollView;
        // Set up colorChangeListener
        colorPickerGradientSeekBar.setOnColorChangeListener(new ColorPickerGradientSeekBar.OnColorChangeListener() {
            // Called with each new shade from the slider. It paints the selected swatch, keeps the
            // preset highlight consistent with the swatch colours, redraws the preview and
            // rewrites the hex and RGB fields.
            @Override
            public void onColorChangeListener(int blackAndWhitePosition, int alphaValue, int color) {
                if (classViewHolder != null)
                    classViewHolder.blackAndWhitePosition = blackAndWhitePosition;
                // Color.rgb always sets alpha to 255, so any transparency coming from the slider
                // is dropped before the colour reaches the swatch and the fields.
                int rgbColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
                toHexString = ColorUtils.toRgbHex(Integer.toHexString(rgbColor));
                color1 = Color.red(rgbColor);
                color2 = Color.green(rgbColor);
                color3 = Color.blue(rgbColor);
                if (classViewHolder != null) {
                    classViewHolder.color = rgbColor;
                    Log.e("value", "==================================rgb" + rgbColor);
                    classViewHolder.colorImageView.setBackground(generateDrawable(radiusCommandWidth, rgbColor));
                }
                mColorArray = getColorsList();
                // If a preset was highlighted and the swatch colours no longer equal it, the
                // highlight is removed from the visible card, if any, and from the adapter's
                // selected field. Otherwise the adapter is asked which preset matches the current
                // colours.
                if(selectedColorIndex != -1 && colorGradientListLocal!= null && !Arrays.equals(colorGradientListLocal.getColorList(), mColorArray) && gradientColorCardList != null ){
                    GradientColorCardList.CardViewHolder holder =   ( GradientColorCardList.CardViewHolder) gradientColorCardList.recyclerView.findViewHolderForAdapterPosition(selectedColorIndex);
                    gradientColorCardList.selected = -1;
                    if (holder != null) {
                        holder.imgSelectRight.setVisibility(View.GONE);
                        holder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_selectborder_transperant);
                    }
                    colorGradientListLocal = null;
                    selectedColorIndex = -1;
                }else{
                    // Only a non-negative result is taken as a matching preset; it then becomes
                    // colorGradientListLocal and the list is rebound to show it.
                    int index = gradientColorCardList.setSelectedColor(mColorArray);
                    if (index >= 0 && colorGradientListLocals != null && colorGradientListLocals.size() > 0) {
                        colorGradientListLocal = colorGradientListLocals.get(index);
                        selectedColorIndex = index;
                        gradientColorCardList.notifyDataSetChanged();
                    }
                }
                // The writes below come from the slider, so mEditTextEdit is false while they fire
                // the text watchers. That stops them recording mEditText or scheduling
                // applyEditorInput, which would feed the colour back into the slider.
                mEditTextEdit = false;
                updateColor();
                convertStringToHexColor(toHexString);
                if (etColorRed != null && etColorGreen != null && etColorBlue != null) {
                    etColorRed.setText(String.valueOf(color1));
                    etColorGreen.setText(String.valueOf(color2));
                    etColorBlue.setText(String.valueOf(color3));
                }
                // mEditText is non-null only while the user was typing; its cursor is put back at
                // the end after the field was rewritten.
                if (mEditText != null)
                    mEditText.setSelection(mEditText.getText().length());
                mEditTextEdit = true;

            }
        });
        imgAddNewColor = findViewById(R.id.imgAddNewColor);
        imgRemoveColor = findViewById(R.id.imgRemoveColor);
        btnSave.setOnClickListener(this);
        layRotationDegree.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        imgAddNewColor.setOnClickListener(this);
        imgRemoveColor.setOnClickListener(this);
        // The hex watcher stores no channel. textChangeViewUpdate only schedules applyEditorInput
        // for this field once it holds exactly six characters.
        etColorHexCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeTextChangedViewUpdate(GradientColorPickerDialog.this);
                if (mEditTextEdit) {
                    mEditText = etColorHexCode;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                GradientColorPickerDialog.textChangeViewUpdate(GradientColorPickerDialog.this);
            }
        });
        etColorBlue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeTextChangedViewUpdate(GradientColorPickerDialog.this);
                if (mEditTextEdit) {
                    mEditText = etColorBlue;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The channel is stored at once so that an edit in another field combines with it;
                // empty text counts as 0.
                if (editable != null && !editable.toString().isEmpty()) {
                    int b = ColorUtils.clampByte(Integer.parseInt(editable.toString()));
                    color3 = b;
                } else {
                    color3 = 0;
                }
                textChangeViewUpdate(GradientColorPickerDialog.this);
            }
        });
        etColorGreen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeTextChangedViewUpdate(GradientColorPickerDialog.this);
                if (mEditTextEdit) {
                    mEditText = etColorGreen;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Green is stored immediately for the same reason as blue; empty text counts as 0.
                if (editable != null && !editable.toString().isEmpty()) {
                    int g = ColorUtils.clampByte(Integer.parseInt(editable.toString()));
                    color2 = g;
                } else {
                    color2 = 0;
                }
                textChangeViewUpdate(GradientColorPickerDialog.this);
            }
        });
        etColorRed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeTextChangedViewUpdate(GradientColorPickerDialog.this);
                if (mEditTextEdit) {
                    mEditText = etColorRed;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Red is stored immediately for the same reason as blue; empty text counts as 0.
                if (editable != null && !editable.toString().isEmpty()) {
                    int r = ColorUtils.clampByte(Integer.parseInt(editable.toString()));
                    color1 = r;
                } else {
                    color1 = 0;
                }
                textChangeViewUpdate(GradientColorPickerDialog.this);
            }
        });
        // Theme colours follow colorPickerRoot.isDarkTheme. If the root view is missing, none of
        // these are set. Since addNewColorView needs selectedTabDrawable and setViewBackground
        // needs the filter fields, no swatches are created then.
        if (colorPickerRoot != null) {
            if (colorPickerRoot.isDarkTheme) {
                etColorHexCode.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));
                etColorRed.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));
                etColorGreen.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));
                etColorBlue.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));
                etColorHexCode.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                etColorRed.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                etColorGreen.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                etColorBlue.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtLinearDegree.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtRadialDegree.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtXTransaction.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtYTransaction.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtHex.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtRed.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtGreen.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtBlue.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                chkReverse.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtX.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                txtY.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Dark_Theme_Color));
                imgSelectedLinearGradient.setImageDrawable(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_selected_tab_border_darktheme));
                imgSelectedRadialGradient.setImageDrawable(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_selected_tab_border_darktheme));
                imgSelectedSweepGradient.setImageDrawable(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_selected_tab_border_darktheme));
                selectedTabDrawable = ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_selected_tab_border_darktheme);
                txtStyle.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerGroupTitleText_Dark_Theme_Color));
                txtPreview.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerGroupTitleText_Dark_Theme_Color));
                txtColorPicker.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerGroupTitleText_Dark_Theme_Color));
                txtGradientPreset.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerGroupTitleText_Dark_Theme_Color));
                txtColorLinear.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerColorPickerName_Dark_Theme_Color));
                txtColorRadial.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerColorPickerName_Dark_Theme_Color));
                txtColorSweep.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerColorPickerName_Dark_Theme_Color));
                toolbarShadowView.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_toolbar_dropshadow_dark_theme));
                styleShadowView.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_toolbar_dropshadow_dark_theme));
                previewShadowView.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_toolbar_dropshadow_dark_theme));
                colorPickerShadowView.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_toolbar_dropshadow_dark_theme));
                addGradientDarkTheme = ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_add_gradient_default_dark_theme);
                addGradientSelectedDarkTheme = ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_add_gradient_selected_dark_theme);
                addDarkColorFilter = new PorterDuffColorFilter(ColorUtils.getColorCompat(mContext, R.color.colorPickerAddGradientDefaultColorDarkTheme), PorterDuff.Mode.SRC_IN);
                selectedDarkColorFilter = new PorterDuffColorFilter(ColorUtils.getColorCompat(mContext, R.color.colorPickerAddGradientSelectedColorDarkTheme), PorterDuff.Mode.SRC_IN);
                radialControl.setProgressDrawable(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_seekbar_progress_dark_theme));
            } else {
                // The light branch fills the same addGradientDarkTheme,
                // addGradientSelectedDarkTheme and filter fields with light resources;
                // setViewBackground reads those fields whatever the theme.
                etColorHexCode.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));
                etColorRed.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));
                etColorGreen.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));
                etColorBlue.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));
                etColorHexCode.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                etColorRed.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                etColorGreen.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                etColorBlue.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtLinearDegree.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtRadialDegree.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtXTransaction.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtYTransaction.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtHex.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtRed.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtGreen.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtBlue.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                chkReverse.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtX.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                txtY.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerEditText_Light_Theme_Color));
                imgSelectedLinearGradient.setImageDrawable(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_selected_tab_border_light_theme));
                imgSelectedRadialGradient.setImageDrawable(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_selected_tab_border_light_theme));
                imgSelectedSweepGradient.setImageDrawable(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_selected_tab_border_light_theme));
                selectedTabDrawable = ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_selected_tab_border_light_theme);
                txtStyle.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerGroupTitleText_Light_Theme_Color));
                txtPreview.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerGroupTitleText_Light_Theme_Color));
                txtColorPicker.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerGroupTitleText_Light_Theme_Color));
                txtGradientPreset.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerGroupTitleText_Light_Theme_Color));
                txtColorLinear.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerColorPickerName_Light_Theme_Color));
                txtColorRadial.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerColorPickerName_Light_Theme_Color));
                txtColorSweep.setTextColor(ColorUtils.getColorCompat(mContext, R.color.colorPickerColorPickerName_Light_Theme_Color));
                toolbarShadowView.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_toolbar_dropshadow_light_theme));
                styleShadowView.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_toolbar_dropshadow_light_theme));
                previewShadowView.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_toolbar_dropshadow_light_theme));
                colorPickerShadowView.setBackground(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_toolbar_dropshadow_light_theme));
                addGradientDarkTheme = ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_add_gradient_default_light_theme);
                addGradientSelectedDarkTheme = ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_add_gradient_selected_light_theme);
                addDarkColorFilter = new PorterDuffColorFilter(ColorUtils.getColorCompat(mContext, R.color.colorPickerAddGradientDefaultColorLightTheme), PorterDuff.Mode.SRC_IN);
                selectedDarkColorFilter = new PorterDuffColorFilter(ColorUtils.getColorCompat(mContext, R.color.colorPickerAddGradientSelectedColorLightTheme), PorterDuff.Mode.SRC_IN);
                radialControl.setProgressDrawable(ColorUtils.getDrawableCompat(mContext, R.drawable.ob_color_picker_seekbar_progress_light_theme));
            }
        }
        // Presets must be loaded before the adapter highlights the first one and builds the
        // swatches from it. setClick runs last because it selects the style tab and the swatch,
        // and both need the views and swatches to exist.
        loadGradientColorRes();
        setGradientColorAdapter();
        setClick();
    }

    /**
     * Wraps the context in the given theme and leaves both layout sizes at -1, so saving uses the
     * preview's centre and current radius. Returns null for an invalid context.
     */
    public static GradientColorPickerDialog initGradientColorPickerDialog(Context context, int themId) {
        if (ColorUtils.isContextValid(context)) {
            return new GradientColorPickerDialog(new ContextThemeWrapper(context, themId), themId, -1, -1);
        }
        return null;
    }

    /**
     * Replaces gradientType with a new drawable on every call; value carries the radial radius and
     * is null for linear and sweep. Callers then set centre, colours and angle on gradientType.
     */
    public void updateGradientDrawable(GradientDrawable.GradientTypeEnum gradientTypeEnum, Float value) {

        gradientType = new GradientDrawable(gradientTypeEnum, null, null, 0.0f, null, value, 0, 94);
    }

    public interface GradientColorPickListener {
        void onGradientNone();

        void onSelectedGradientPlatte(GradientDrawable
                                              gradientDrawable, GradientModel gradientModel, int isFree);

    }
    /**
     * Passes a clone, so the caller's array is not the one stored in colorList or shown as
     * swatches; the matching preset is highlighted too.
     */
    public void copyColorList(int[] colorList) {
        createCopyColorList(colorList.clone(), true);
    }

    @Override
    public void dismiss() {
        // Dismissal is also reached after a save, so a listener receives onSelectedGradientPlatte
        // and then onGradientNone. Teardown follows, and the dialog's views are released
        // afterwards.
        super.dismiss();
        if (gradientColorPickListener != null) {
            gradientColorPickListener.onGradientNone();
        }
        cleanAllView();
        cleanAllClass();
    }

    @Override
    public void onHueProgressChanged(int progressValue) {
    }

    @Override
    public void onHueTouchStart() {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cleanAllView();
        cleanAllClass();
    }

    @Override
    public void setTitle(int resId) {

        // An empty title string leaves the current title in place.
        if (txtDialogTitle != null && ColorUtils.isContextValid(mContext)) {
            String titleText = mContext.getString(resId);
            if (titleText != null && !titleText.isEmpty())
                txtDialogTitle.setText(titleText);
        }
    }



    @Override
    public void show() {
        // The window is stretched to full width before showing; calling show on a visible dialog
        // does nothing.
        if (!isShowing()) {
            if (this.getWindow() != null)
                this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            super.show();
        }

    }

    /**
     * Reverses the swatch order in both the layout and the holder list, then reselects the current
     * swatch.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.chkReverse) {
            List<View> arrayList = new ArrayList<>();
            for (int i = 0; i < layGradientColorView.getChildCount(); i++) {
                arrayList.add(layGradientColorView.getChildAt(i));
            }
            // Re-adding the views in reverse and reversing the holder list together keep holder i
            // paired with child view i, which removal and insertion by index depend on.
            layGradientColorView.removeAllViews();
            for (int j = arrayList.size() - 1; j >= 0; j--) {
                layGradientColorView.addView(arrayList.get(j));
            }
            Collections.reverse(classViewHolderList);
            arrayList.clear();
            setSelectedView();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any button press drops focus from the text fields first.
        clearEditTextFocus();
        if (id == R.id.btnClose) {
            dismiss();
            return;
        } else if (id == R.id.btnSave) {
            if (gradientColorPickListener != null) {
                mColorArray = getColorsList();
                // Centre for the saved gradient: a 1080 x 720 target gives (540, 360), otherwise
                // the preview centre measured at first layout is used.
                int x = layoutWidth > 0 && layoutHeight > 0 ? layoutWidth / 2 : imgPreviewGradientCenterXPoint;
                int y = layoutWidth > 0 && layoutHeight > 0 ? layoutHeight / 2 : imgPreviewGradientCenterYPoint;
                if (mColorArray != null) {
                    // The dialog's type codes 1, 2 and 3 are saved in GradientModel as 0, 1 and 2.
                    if (typeGradient == 1) {
                        updateGradientDrawable(GradientDrawable.GradientTypeEnum.LINEAR, null);
                        gradientType.scalPx = x;
                        gradientType.scalPy = y;
                        gradientType.isGrad = true;
                        gradientType.invalidate();
                        gradientType.colors = mColorArray;
                        gradientType.invalidate();
                        // Linear and sweep carry mRotationAngle in mScalPy and in the model's
                        // angle; radial stores a radius instead.
                        gradientType.mScalPy = mRotationAngle;
                        gradientType.invalidate();
                        GradientModel gradientModel = new GradientModel();
                        gradientModel.setColorArray(mColorArray);
                        gradientModel.setGradientType(0);
                        gradientModel.setAngle(mRotationAngle);
                        gradientModel.setShape(0);
                        if (colorGradientListLocal != null)
                            gradientModel.setIsFree(colorGradientListLocal.getIsFree());
                        else
                            gradientModel.setIsFree(0);
                        gradientColorPickListener.onSelectedGradientPlatte(gradientType, gradientModel, colorGradientListLocal != null ? colorGradientListLocal.getIsFree() : 0);

                    } else if (typeGradient == 2) {
                        // The radius is recomputed for the target size when one was given. For
                        // example, progress 19 with a 1080 x 720 target gives 900 * 20 * 2.5 / 100
                        // + 0.05 = 450.05.
                        float gradientRadiusPercentage = layoutWidth > 0 && layoutHeight > 0 ? calculateRadialRadius(radialProgress, layoutWidth, layoutHeight) : calculatedMaxSize;
                        updateGradientDrawable(GradientDrawable.GradientTypeEnum.RADIAL, gradientRadiusPercentage);
                        gradientType.scalPx = x;
                        gradientType.scalPy = y;
                        gradientType.isGrad = true;
                        gradientType.invalidate();
                        gradientType.colors = mColorArray;
                        gradientType.invalidate();
                        GradientModel gradientModel = new GradientModel();
                        gradientModel.setColorArray(mColorArray);
                        gradientModel.setGradientType(1);
                        // Stored radius is (radialProgress + 1) * 1.5; the default progress 19
                        // gives 30.
                        gradientModel.setGradientRadius((float) (radialProgress + 1) * 1.5f);
                        gradientModel.setCalculatedGradientRadiusPercentage(gradientRadiusPercentage);
                        gradientModel.setShape(0);
                        if (colorGradientListLocal != null)
                            gradientModel.setIsFree(colorGradientListLocal.getIsFree());
                        else
                            gradientModel.setIsFree(0);
                        gradientColorPickListener.onSelectedGradientPlatte(gradientType, gradientModel, colorGradientListLocal != null ? colorGradientListLocal.getIsFree() : 0);
                    } else if (typeGradient == 3) {
                        updateGradientDrawable(GradientDrawable.GradientTypeEnum.SWEEP, null);
                        gradientType.scalPx = x;
                        gradientType.scalPy = y;
                        gradientType.isGrad = true;
                        gradientType.invalidate();
                        gradientType.colors = mColorArray;
                        gradientType.invalidate();
                        gradientType.mScalPy = mRotationAngle;
                        gradientType.invalidate();
                        GradientModel gradientModel = new GradientModel();
                        gradientModel.setColorArray(mColorArray);
                        gradientModel.setGradientType(2);
                        gradientModel.setAngle(mRotationAngle);
                        gradientModel.setShape(0);
                        if (colorGradientListLocal != null)
                            gradientModel.setIsFree(colorGradientListLocal.getIsFree());
                        else
                            gradientModel.setIsFree(0);
                        gradientColorPickListener.onSelectedGradientPlatte(gradientType, gradientModel, colorGradientListLocal != null ? colorGradientListLocal.getIsFree() : 0);
                    }
                }
            }
            // The dialog closes after a save even when no listener is registered or there are no
            // colours.
            dismiss();
            return;
        } else if (id == R.id.btnLayLinearGradient) {
            // Linear and sweep share the angle row, and only radial shows the radius row; the x
            // and y offset rows stay hidden for every type.
            typeGradient = 1;
            if (imgSelectedLinearGradient != null && imgSelectedRadialGradient != null && imgSelectedSweepGradient != null) {
                imgSelectedRadialGradient.setVisibility(View.INVISIBLE);
                imgSelectedSweepGradient.setVisibility(View.INVISIBLE);
                imgSelectedLinearGradient.setVisibility(View.VISIBLE);
            }
            if (layLinearDegree != null && layXTransaction != null && layYTransaction != null && layRadialRadius != null) {
                layLinearDegree.setVisibility(View.VISIBLE);
                layXTransaction.setVisibility(View.GONE);
                layYTransaction.setVisibility(View.GONE);
                layRadialRadius.setVisibility(View.GONE);
            }
            if (gradientColorCardList != null) {
                gradientColorCardList.gradientType = 0;
                gradientColorCardList.notifyDataSetChanged();
            }
        } else if (id == R.id.btnLayRadialGradient) {
            typeGradient = 2;
            if (imgSelectedLinearGradient != null && imgSelectedRadialGradient != null && imgSelectedSweepGradient != null) {
                imgSelectedLinearGradient.setVisibility(View.INVISIBLE);
                imgSelectedSweepGradient.setVisibility(View.INVISIBLE);
                imgSelectedRadialGradient.setVisibility(View.VISIBLE);
            }
            if (layLinearDegree != null && layXTransaction != null && layYTransaction != null && layRadialRadius != null) {
                layLinearDegree.setVisibility(View.GONE);
                layXTransaction.setVisibility(View.GONE);
                layYTransaction.setVisibility(View.GONE);
                layRadialRadius.setVisibility(View.VISIBLE);
            }
            if (gradientColorCardList != null) {
                gradientColorCardList.gradientType = 1;
                gradientColorCardList.notifyDataSetChanged();
            }
            // Radial reselects the swatch itself and restores the seek bar to radialProgress. When
            // that changes the bar's value, onProgressChanged recomputes the radius and redraws
            // the preview. The other tab branches reach setSelectedView at the end of onClick.
            setSelectedView();
            if (radialControl != null) {
                radialControl.setProgress(radialProgress);
            }
            return;
        } else if (id == R.id.btnLaySweepGradient) {
            typeGradient = 3;
            if (imgSelectedLinearGradient != null && imgSelectedRadialGradient != null && imgSelectedSweepGradient != null) {
                imgSelectedLinearGradient.setVisibility(View.INVISIBLE);
                imgSelectedRadialGradient.setVisibility(View.INVISIBLE);
                imgSelectedSweepGradient.setVisibility(View.VISIBLE);
            }
            if (layLinearDegree != null && layXTransaction != null && layYTransaction != null && layRadialRadius != null) {
                layLinearDegree.setVisibility(View.VISIBLE);
                layXTransaction.setVisibility(View.GONE);
                layYTransaction.setVisibility(View.GONE);
                layRadialRadius.setVisibility(View.GONE);
            }
            if (gradientColorCardList != null) {
                gradientColorCardList.gradientType = 2;
                gradientColorCardList.notifyDataSetChanged();
            }
        } else if (id == R.id.layRotationDegree) {
            // Offers the eight multiples of 45 degrees; the chosen position maps straight to
            // mRotationAngle, so position 3 gives 135.
            try {
                List<String> list = new ArrayList<>();
                list.add("0°");
                list.add("45°");
                list.add("90°");
                list.add("135°");
                list.add("180°");
                list.add("225°");
                list.add("270°");
                list.add("315°");
                AngleColorDialog selectAngleDialog = new AngleColorDialog();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("stockOptions", (ArrayList<String>) list);
                bundle.putString("title", "Select Angle");
                selectAngleDialog.setArguments(bundle);
                selectAngleDialog.setDialogInteractionListener(new DialogInteractionListener() {
                    @Override
                    public void onDialogInteractionListener(DialogInterface dialog, int pos, Object selectedItem) {
                        switch (pos) {
                            case 0:
                                mRotationAngle = 0;
                                break;
                            case 1:
                                mRotationAngle = 45;
                                break;
                            case 2:
                                mRotationAngle = 90;
                                break;
                            case 3:
                                mRotationAngle = 135;
                                break;
                            case 4:
                                mRotationAngle = 180;
                                break;
                            case 5:
                                mRotationAngle = 225;
                                break;
                            case 6:
                                mRotationAngle = 270;
                                break;
                            case 7:
                                mRotationAngle = 315;
                                break;
                        }
                        // The knob turns by the difference between its stored angle and the new
                        // one. From mRotation 0, choosing 90 degrees rotates by 0 - 270 = -270 and
                        // stores 270. setImageMatrix also redraws the preview.
                        setImageMatrix(GradientColorPickerDialog.this, (mRotation - (360 - mRotationAngle)));
                        mRotation = (360 - mRotationAngle);
                        if (txtLinearDegree != null) {
                            String angleText = String.format("%s%s",
                                    String.valueOf(mRotationAngle),
                                    '\u00B0');
                            txtLinearDegree.setText(angleText);
                        }
                    }
                });
                Dialog angleDialog = selectAngleDialog.getDialog(mContext);
                if (ColorUtils.isContextValid(mContext) && angleDialog != null)
                    angleDialog.show();
                return;
            } catch (Throwable th) {
                th.printStackTrace();
                return;
            }
        } else if (id == R.id.imgAddNewColor) {
            if (ColorUtils.isContextValid(mContext)) {
                // The 500 ms lock and the five-swatch cap are checked before anything changes, so
                // an ignored tap leaves colorIndex untouched.
                if (totalColorRemoveAdded)
                    return;
                if (classViewHolderList != null && classViewHolderList.size() >= totalColorCount) {
                    return;
                }
                totalColorRemoveAdded = true;
                if (colorAddedRemoveHandler != null && colorRemoveRunnable != null)
                    colorAddedRemoveHandler.postDelayed(colorRemoveRunnable, 500);
                // colorIndex cycles through the palette: with two colours it goes 0, 1 and then
                // wraps back to 0 on the third add.
                colorIndex++;
                if (colorList == null)
                    colorList = new ColorGradientListLocal();
                if (colorList.getColorList() == null || colorList.getColorList().length <= 0)
                    colorList.setColorList(new int[]{Color.BLUE, Color.GREEN});

                if (colorIndex > (colorList.getColorList().length - 1)) {
                    colorIndex = 0;
                }
                // The new swatch is inserted right after the selected one and becomes the
                // selection.
                addNewColorView(colorList.getColorList()[colorIndex], true);
            }
            return;
        } else if (id == R.id.imgRemoveColor) {
            if (!ColorUtils.isContextValid(mContext)) {
                return;
            }
            // At least totalAddedColor swatches must remain: with 2 nothing is removed, with 3 one
            // can be.
            if (classViewHolderList == null || classViewHolderList.size() <= totalAddedColor) {
                return;
            }
            if (totalColorRemoveAdded) {
                return;
            }
            totalColorRemoveAdded = true;
            if (colorAddedRemoveHandler != null && colorRemoveRunnable != null) {
                colorAddedRemoveHandler.postDelayed(colorRemoveRunnable, 500);
            }
            // The selected swatch is removed from the list and from the layout at the same index.
            // The previous swatch becomes selected, or the new first one when index 0 was removed;
            // removing index 2 of 4 selects index 1.
            int index = classViewHolderList.indexOf(classViewHolder);
            if (index >= classViewHolderList.size() || index >= layGradientColorView.getChildCount() || classViewHolderList.size() - 1 < totalAddedColor) {
                return;
            }
            classViewHolderList.remove(index);
            layGradientColorView.removeViewAt(index);
            int indexSecond = index - 1 >= 0 ? index - 1 : 0;
            classViewHolder = classViewHolderList.get(indexSecond);
            // Refreshes the add and remove buttons for the new count.
            setViewBackground();
        } else {
            return;
        }
        // The linear, sweep and remove branches end here, reselecting the current swatch so the
        // hue bar and slider show its colour.
        setSelectedView();
    }

    /**
     * Applies a text field to the selected swatch. It runs with true on the keyboard's Done action
     * and with false from the debounced runnable, which additionally needs mEditTextEdit and
     * non-empty text. Hex text is parsed whole, while a channel field is combined with the two
     * stored channels. The slider goes back to position 50, the value each new swatch starts with.
     * The colour becomes the swatch's actualColor, and setSelectedColor reloads the hue bar and
     * slider from it.
     */
    public final void applyEditorInput(TextView view, boolean fromEditorAction) {
        if (view != null && ColorUtils.isContextValid(mContext)
                && (fromEditorAction || mEditTextEdit && view.getText() != null && !view.getText().toString().isEmpty())) {
            int id = view.getId();
            // Any id other than the three channel fields and the hex field is ignored.
            if (id != R.id.etColorReds && id != R.id.etColorGreen1 && id != R.id.etColorBlue1) {
                if (id == R.id.etColorHexCodes) {
                    String hexText = view.getText().toString().trim();
                    if (!hexText.isEmpty()) {
                        if (fromEditorAction) {
                            clearEditTextFocus();
                        }
                        try {
                            String hexColor = ColorUtils.toRgbHex(hexText);
                            int parsedColor = Color.parseColor(hexColor);
                            convertStringToHexColor(hexColor);
                            colorPickerGradientSeekBar.onBarTouch(50, false);
                            if (classViewHolder != null) {
                                classViewHolder.actualColor = parsedColor;
                            }
                            setSelectedColor(parsedColor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (fromEditorAction) {
                            ColorUtils.hideKeyboard(mContext, view);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.obColorPickerEditTextHexStringErrorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (etColorRed != null && etColorGreen != null && etColorBlue != null) {
                if (!view.getText().toString().isEmpty()) {
                    // For example, with color2 = 128 and color3 = 0, entering 255 in the red field
                    // gives Color.rgb(255, 128, 0).
                    int channel = ColorUtils.clampByte(Integer.parseInt(view.getText().toString().trim()));
                    if (fromEditorAction) {
                        clearEditTextFocus();
                    }
                    colorPickerGradientSeekBar.onBarTouch(50, false);
                    int rgb;
                    if (id == R.id.etColorReds) {
                        rgb = Color.rgb(channel, color2, color3);
                    } else if (id == R.id.etColorGreen1) {
                        rgb = Color.rgb(color1, channel, color3);
                    } else if (id == R.id.etColorBlue1) {
                        rgb = Color.rgb(color1, color2, channel);
                    } else {
                        rgb = -1;
                    }
                    if (classViewHolder != null) {
                        classViewHolder.actualColor = rgb;
                    }
                    if (fromEditorAction) {
                        ColorUtils.hideKeyboard(mContext, view);
                    }
                    setSelectedColor(rgb);
                } else {
                    Toast.makeText(mContext, R.string.obColorPickerEditTextHexStringErrorMessage, Toast.LENGTH_SHORT).show();
                }
            }
            // Clearing mEditText ends this edit; the next user keystroke records the field again.
            mEditText = null;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            applyEditorInput(v, true);
            return true;
        }
        return false;
    }




    @Override
    public void onHueSelected(float hsvHueColor) {
        // Full saturation and value give the pure hue; 120 yields 0xFF00FF00. That colour becomes
        // the middle of the slider's black-to-white ramp and the swatch's actualColor.
        int newHueColor = Color.HSVToColor(new float[]{hsvHueColor, 1f, 1f});
        if (classViewHolder != null) {
            classViewHolder.actualColor = newHueColor;
        }
        mColorArray = new int[]{Color.BLACK, newHueColor, Color.WHITE};
        if (colorPickerGradientSeekBar != null) {
            colorPickerGradientSeekBar.setColor(mColorArray);
        }
    }

    /**
     * Selects the swatch whose id equals the clicked view's id, shows the selection frame only on
     * it and loads its slider position and actualColor into the picker.
     */
    public class ColorSwatchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (colorPickerGradientSeekBar != null && classViewHolderList != null) {
                for (ClassViewHolder classViewHolder : classViewHolderList) {
                    if ((view.getId() == classViewHolder.id)) {
                        GradientColorPickerDialog.this.classViewHolder = classViewHolder;
                        classViewHolder.selectionImageView.setVisibility(View.VISIBLE);
                        colorPickerGradientSeekBar.onBarTouch(GradientColorPickerDialog.this.classViewHolder.blackAndWhitePosition, false);
                        String tag = TAG;
                        ClassViewHolder classViewHolder1 = GradientColorPickerDialog.this.classViewHolder;
                        int color = classViewHolder1.color;
                        setSelectedColor(classViewHolder1.actualColor);
                    } else {
                        classViewHolder.selectionImageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Focus is cleared only when all four fields still exist.
     */
    public final void clearEditTextFocus() {
        if (etColorRed != null && etColorGreen != null && etColorBlue != null && etColorHexCode != null) {
            etColorRed.clearFocus();
            etColorGreen.clearFocus();
            etColorBlue.clearFocus();
            etColorHexCode.clearFocus();
        }
    }

    /**
     * Selects the tab for typeGradient through performClick, so onClick applies visibility, card
     * list type and swatch selection just as a tap would. typeGradient is 1 after construction, so
     * the linear tab is chosen.
     */
    public final void setClick() {
        if (btnLayLinearGradient != null && btnLayRadialGradient != null && btnLaySweepGradient != null) {
            if (typeGradient == 2) {
                btnLayRadialGradient.performClick();
            } else if (typeGradient == 3) {
                btnLaySweepGradient.performClick();
            } else {
                btnLayLinearGradient.performClick();
            }
        }
    }

    /**
     * Reads the gradient_colors array from the asset into colorGradientListLocals, replacing
     * previous entries. A failure on any entry stops the loop and keeps the entries added before
     * it.
     */
    public final void loadGradientColorRes() {
        try {
            JSONObject obj = new JSONObject(ColorUtils.readAssetText(mContext, "obColorPickerGradientColors.json"));

            JSONArray m_jArry = obj.getJSONArray("gradient_colors");
            if (m_jArry != null && colorGradientListLocals != null) {
                colorGradientListLocals.clear();
                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jsonObject = m_jArry.getJSONObject(i);
                    JSONArray colorArray = jsonObject.getJSONArray("colors");
                    // Only the first two colours of each preset entry are used; extra colours are
                    // ignored.
                    int[] colors = new int[2];
                    colors[0] = Color.parseColor(ColorUtils.toRgbHex(colorArray.get(0).toString()));
                    colors[1] = Color.parseColor(ColorUtils.toRgbHex(colorArray.get(1).toString()));
                    int gradientTypeValue = jsonObject.getInt("gradientType");
                    // With initialFreeItem 10, indexes 0..9 get free flag 1 and index 10 onwards
                    // get 0 while isFree is true.
                    colorGradientListLocals.add(new ColorGradientListLocal(colors, gradientTypeValue, isFree && i > initialFreeItem - 1 ? 0 : 1));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Attaches the preset list, highlights the first preset and builds the initial swatches from
     * its colours.
     */
    public final void setGradientColorAdapter() {

        gradientColorCardList = new GradientColorCardList(this, new CallBackListener(), colorGradientListLocals);
        LinearLayoutManager linearLayoutManager = null;
        // Portrait shows presets in a horizontal row; landscape uses a one-column vertical grid.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        } else {
            linearLayoutManager = new GridLayoutManager(mContext, 1);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        }

        listAllGradientColors.setLayoutManager(linearLayoutManager);
        listAllGradientColors.setAdapter(gradientColorCardList);
        if (colorGradientListLocals != null && colorGradientListLocals.size() > 0) {
            colorGradientListLocal = colorGradientListLocals.get(0);
            selectedColorIndex = 0;
            colorList.setColorList(colorGradientListLocals.get(0).getColorList());
            gradientColorCardList.selected = 0;

            // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out,
            // so this direct highlight is usually skipped at construction and notifyDataSetChanged
            // rebinds the cards instead.
            GradientColorCardList.CardViewHolder holder = ( GradientColorCardList.CardViewHolder) gradientColorCardList.recyclerView.findViewHolderForAdapterPosition(0);
            if (holder != null) {
                holder.laySelectGradient.setBackgroundResource(R.drawable.ob_color_picker_select_border);
                holder.imgSelectRight.setVisibility(View.VISIBLE);
            }
            gradientColorCardList.notifyDataSetChanged();
        } else {
            colorList.setColorList(new int[]{Color.BLUE, Color.GREEN});
        }

        // false skips preset matching here, since the first preset was just highlighted above.
        createCopyColorList(colorList.getColorList(),false);

    }


    /**
     * Shows the selection frame only on the selected swatch and loads its slider position and
     * actualColor into the picker; nothing happens while no swatch is selected.
     */
    public final void setSelectedView() {
        if (classViewHolder != null && colorPickerGradientSeekBar != null) {
            for (ClassViewHolder classViewHolder1 : classViewHolderList) {
                if (classViewHolder.id == classViewHolder1.id) {
                    classViewHolder.selectionImageView.setVisibility(View.VISIBLE);
                    colorPickerGradientSeekBar.onBarTouch(classViewHolder.blackAndWhitePosition, false);
                    ClassViewHolder classViewHolder11 = classViewHolder;
                    int color = classViewHolder11.color;
                    setSelectedColor(classViewHolder11.actualColor);
                } else {
                    classViewHolder1.selectionImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Detaches listeners and drops the view references. Each step is null-guarded, so the second
     * run from onDetachedFromWindow after dismiss does nothing. Afterwards, methods that check
     * these fields, such as updateColor, return early.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void cleanAllView() {
        if (btnSave != null) {
            btnSave.setOnClickListener(null);
            btnSave = null;
        }
        if (btnClose != null) {
            btnClose.setOnClickListener(null);
            btnClose = null;
        }
        if (txtHex != null)
            txtHex = null;
        if (txtRed != null)
            txtRed = null;
        if (txtGreen != null)
            txtGreen = null;
        if (txtBlue != null)
            txtBlue = null;
        if (txtX != null)
            txtX = null;
        if (txtY != null)
            txtY = null;
        if (txtDialogTitle != null)
            txtDialogTitle = null;
        if (txtPreview != null)
            txtPreview = null;
        if (txtLinearDegree != null)
            txtLinearDegree = null;
        if (txtRadialDegree != null)
            txtRadialDegree = null;
        if (txtXTransaction != null)
            txtXTransaction = null;
        if (txtYTransaction != null)
            txtYTransaction = null;
        if (txtColorLinear != null)
            txtColorLinear = null;
        if (txtColorRadial != null)
            txtColorRadial = null;
        if (txtColorSweep != null)
            txtColorSweep = null;
        if (txtColorPicker != null)
            txtColorPicker = null;
        if (txtStyle != null)
            txtStyle = null;
        if (txtGradientPreset != null)
            txtGradientPreset = null;

        if (etColorBlue != null) {
            etColorBlue.setOnClickListener(null);
            etColorBlue.setOnEditorActionListener(null);
            etColorBlue.addTextChangedListener(null);
            etColorBlue = null;
        }
        if (etColorGreen != null) {
            etColorGreen.setOnClickListener(null);
            etColorGreen.setOnEditorActionListener(null);
            etColorGreen.addTextChangedListener(null);
            etColorGreen = null;
        }
        if (etColorRed != null) {
            etColorRed.setOnClickListener(null);
            etColorRed.setOnEditorActionListener(null);
            etColorRed.addTextChangedListener(null);
            etColorRed = null;
        }
        if (etColorHexCode != null) {
            etColorHexCode.setOnClickListener(null);
            etColorHexCode.setOnEditorActionListener(null);
            etColorHexCode.addTextChangedListener(null);
            etColorHexCode = null;
        }

        if (imgPreviewGradient != null) {
            imgPreviewGradient = null;
        }
        if (imgSelectedLinearGradient != null) {
            imgSelectedLinearGradient = null;
        }
        if (imgSelectedRadialGradient != null) {
            imgSelectedRadialGradient = null;
        }
        if (imgSelectedSweepGradient != null) {
            imgSelectedSweepGradient = null;
        }

        if (btnLinearGradientRotation != null) {
            btnLinearGradientRotation.setOnTouchListener(null);
            btnLinearGradientRotation = null;
        }
        if (layLinearDegree != null) {
            layLinearDegree.removeAllViews();
            layLinearDegree = null;
        }
        if (layRadialRadius != null) {
            layRadialRadius.removeAllViews();
            layRadialRadius = null;
        }
        if (layXTransaction != null) {
            layXTransaction.removeAllViews();
            layXTransaction = null;
        }
        if (layYTransaction != null) {
            layYTransaction.removeAllViews();
            layYTransaction = null;
        }
        if (layRotationDegree != null) {
            layRotationDegree.removeAllViews();
            layRotationDegree.setOnClickListener(null);
            layRotationDegree = null;
        }

        if (toolbarShadowView != null)
            toolbarShadowView = null;
        if (previewShadowView != null)
            previewShadowView = null;
        if (colorPickerShadowView != null)
            colorPickerShadowView = null;
        if (styleShadowView != null)
            styleShadowView = null;

        if (listAllGradientColors != null) {
            listAllGradientColors.setAdapter(null);
            listAllGradientColors = null;
        }
        if (gradientColorCardList != null)
            gradientColorCardList = null;

        if (btnLayLinearGradient != null) {
            btnLayLinearGradient.removeAllViews();
            btnLayLinearGradient.setOnClickListener(null);
            btnLayLinearGradient = null;
        }

        if (btnLayRadialGradient != null) {
            btnLayRadialGradient.removeAllViews();
            btnLayRadialGradient.setOnClickListener(null);
            btnLayRadialGradient = null;
        }

        if (btnLaySweepGradient != null) {
            btnLaySweepGradient.removeAllViews();
            btnLaySweepGradient.setOnClickListener(null);
            btnLaySweepGradient = null;
        }

        if (radialControl != null) {
            radialControl.setOnSeekBarChangeListener(null);
            radialControl = null;
        }

        if (xTransactionControl != null) {
            xTransactionControl.setOnSeekBarChangeListener(null);
            xTransactionControl = null;
        }

        if (yTransactionControl != null) {
            yTransactionControl.setOnSeekBarChangeListener(null);
            yTransactionControl = null;
        }

        if (chkReverse != null) {
            chkReverse.setOnCheckedChangeListener(null);
            chkReverse = null;
        }

        if (colorPickerGradientSeekBar != null) {
            colorPickerGradientSeekBar.setOnColorChangeListener(null);
            colorPickerGradientSeekBar = null;
        }

        if (hueBar != null) {
            hueBar.setOnHuePickedListener(null);
            ((GradientViewSeekBar) hueBar).colorPickerCompatHorizontalScrollView = null;
            ((GradientViewSeekBar) hueBar).colorPickerCompatHorizontalScrollView1 = null;
            ((GradientViewSeekBar) hueBar).colorPickerCompatScrollView = null;
            ((GradientViewSeekBar) hueBar).colorPickerCompatScrollView1 = null;
            hueBar = null;
        }

        if (colorPickerRoot != null) {
            colorPickerRoot.removeAllViews();
            colorPickerRoot = null;
        }
        if (colorPickerCompatScrollViewGradient != null) {
            colorPickerCompatScrollViewGradient.removeAllViews();
            colorPickerCompatScrollViewGradient = null;
        }
        if (colorPickerCompatHorizontalScrollView != null) {
            colorPickerCompatHorizontalScrollView.removeAllViews();
            colorPickerCompatHorizontalScrollView = null;

        }

        if (imgAddNewColor != null) {
            imgAddNewColor.setOnClickListener(null);
            imgAddNewColor = null;
        }
        if (mRelativeLayout != null) {
            mRelativeLayout.setOnLongClickListener(null);
            mRelativeLayout.setOnClickListener(null);
            mRelativeLayout = null;
        }
        if (mLayoutParams != null) {
            mLayoutParams = null;
        }
        if (mShapeImg != null) {
            mShapeImg = null;
        }
        if (imgSelectedTab != null) {
            imgSelectedTab = null;
        }
        if (layGradientColorView != null) {
            layGradientColorView.removeAllViews();
            layGradientColorView = null;
        }
    }

    /**
     * Recycles both knob bitmaps and cancels the two delayed runnables so neither runs after
     * teardown. It also puts the scalar state back to the constructor's defaults.
     */
    public final void cleanAllClass() {
        if (mContext != null) {
            mContext = null;
        }
        if (colorPickerRotationBitmap != null) {
            colorPickerRotationBitmap.recycle();
            colorPickerRotationBitmap = null;
        }
        if (rotateBitmap != null) {
            rotateBitmap.recycle();
            rotateBitmap = null;
        }
        if (imageMatrix != null) {
            imageMatrix = null;
        }
        if (gradientColorPickListener != null) {
            gradientColorPickListener = null;
        }
        if (selectedTabDrawable != null) {
            selectedTabDrawable = null;
        }
        if (mColorArray != null) {
            mColorArray = null;
        }
        if (classViewHolderList != null) {
            classViewHolderList.clear();
            classViewHolderList = null;
        }
        if (classViewHolder != null) {
            classViewHolder = null;
        }
        if (mShapeDrawable != null) {
            mShapeDrawable = null;
        }

        if (addGradientDarkTheme != null) {
            addGradientDarkTheme = null;
        }

        if (addGradientSelectedDarkTheme != null) {
            addGradientSelectedDarkTheme = null;
        }
        if (colorAddedRemoveHandler != null && colorRemoveRunnable != null) {
            colorAddedRemoveHandler.removeCallbacks(colorRemoveRunnable);
            colorAddedRemoveHandler = null;
            colorRemoveRunnable = null;
        }

        if (colorList != null)
            colorList = null;

        if (beforeTextChangeHandle != null && textChangeRunnable != null) {
            beforeTextChangeHandle.removeCallbacks(textChangeRunnable);
            beforeTextChangeHandle = null;
            textChangeRunnable = null;
        }

        if (colorGradientListLocals != null) {
            colorGradientListLocals.clear();
        }
        colorGradientListLocals = null;

        addDarkColorFilter = null;
        selectedDarkColorFilter = null;
        mEditTextEdit = false;
        mEditText = null;
        typeGradient = 1;
        selectedColorIndex = -1;
        calculatedMaxSize = 19;
        mRotationAngle = 0;
        imgPreviewGradientCenterXPoint = -1;
        imgPreviewGradientCenterYPoint = -1;
        colorGradientListLocal = null;
    }

    /**
     * Removes '#' and surrounding spaces, so "#FF8000" becomes "FF8000", and shows
     * ColorUtils.lastSixChars of the result in the hex field. The field's watcher fires on this
     * write.
     */
    public final void convertStringToHexColor(String toHexString) {
        toHexString = toHexString != null ? toHexString.replace("#", "").trim() : "";
        if (etColorHexCode != null) {
            etColorHexCode.setText(ColorUtils.lastSixChars(toHexString));
        }
    }

    /**
     * Rebuilds the preview from the swatch colours in list order; fewer than two swatches leave
     * the preview as it was. Before the preview's first layout both centre coordinates are still
     * -1.
     */
    public final void updateColor() {
        if (imgPreviewGradient == null)
            return;
        mColorArray = getColorsList();
        if ((mColorArray != null) && (mColorArray.length >= 2)) {
            if (typeGradient == 1) {
                updateGradientDrawable(GradientDrawable.GradientTypeEnum.LINEAR, null);
                gradientType.scalPx = imgPreviewGradientCenterXPoint;
                gradientType.scalPy = imgPreviewGradientCenterYPoint;
                gradientType.isGrad = true;
                gradientType.invalidate();
                gradientType.colors = mColorArray;
                gradientType.invalidate();
                gradientType.mScalPy = mRotationAngle;
                gradientType.invalidate();
                imgPreviewGradient.setImageDrawable(gradientType);
                if (txtLinearDegree == null)
                    return;
                String angleText = String.format("%s%s",
                        String.valueOf(mRotationAngle),
                        '\u00B0');
                txtLinearDegree.setText(angleText);
            } else if (typeGradient == 2) {
                updateGradientDrawable(GradientDrawable.GradientTypeEnum.RADIAL, calculatedMaxSize);
                gradientType.scalPx = imgPreviewGradientCenterXPoint;
                gradientType.scalPy = imgPreviewGradientCenterYPoint;
                gradientType.isGrad = true;
                gradientType.invalidate();
                gradientType.colors = mColorArray;
                gradientType.invalidate();
                imgPreviewGradient.setImageDrawable(gradientType);
                if (txtRadialDegree == null)
                    return;
                // The radius label is shown as progress plus one, so the default 19 reads 20.
                txtRadialDegree.setText(String.valueOf(radialProgress + 1));
            } else if (typeGradient == 3) {
                updateGradientDrawable(GradientDrawable.GradientTypeEnum.SWEEP, null);
                gradientType.scalPx = imgPreviewGradientCenterXPoint;
                gradientType.scalPy = imgPreviewGradientCenterYPoint;
                gradientType.isGrad = true;
                gradientType.invalidate();
                gradientType.colors = mColorArray;
                gradientType.invalidate();
                gradientType.mScalPy = mRotationAngle;
                gradientType.invalidate();
                imgPreviewGradient.setImageDrawable(gradientType);
            }
        }
    }

    /**
     * Turns touches on the rotation button into a gradient angle and rotates the knob image to
     * follow the finger.
     */
    public class LinearGradientRotationTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    disableViewScroll(GradientColorPickerDialog.this);
                    double xCoordinate = event.getX();
                    double yCoordinate = event.getY();
                    // Moves the origin to the button centre and flips y upward. On a 200 x 200
                    // button, a touch at (100, 0) becomes (0, 100), straight above the centre.
                    xCoordinate = xCoordinate - (linearGradientRotationWidth / 2.0);
                    yCoordinate = linearGradientRotationHeight - yCoordinate;
                    yCoordinate = yCoordinate - (linearGradientRotationHeight / 2.0);
                    // asin gives -90..90 degrees from the vertical part alone, so the quadrant
                    // below widens it to 0..360. A touch exactly at the centre gives 0 / 0, NaN,
                    // which the int cast later turns into 0.
                    double c = Math.hypot(xCoordinate, yCoordinate);
                    double angle = Math.asin(yCoordinate / c);
                    double angleCalculation = angle * 180 / Math.PI;
                    int localXYQuater = xCoordinate == 0 ? 0 : xCoordinate > 0 ? 1 : -1;
                    int localYXQuater = yCoordinate == 0 ? 0 : yCoordinate > 0 ? 1 : -1;
                    // Points on the positive x axis count as quadrant 1 and points on the negative
                    // x axis as quadrant 2. Points on the positive y axis count as quadrant 1, and
                    // points on the negative y axis as quadrant 4.
                    int quater = localXYQuater >= 0 ? localYXQuater >= 0 ? 1 : 4 : localYXQuater >= 0 ? 2 : 3;
                    switch (quater) {
                        case 1:
                            break;
                        case 2:
                            angleCalculation = 180 - angleCalculation;
                            break;
                        case 3:
                            // For (-100, -100), asin gives -45 degrees and this yields 45 + 180 =
                            // 225 degrees.
                            angleCalculation = angle * -1 * 180 / Math.PI + 180;
                            break;
                        case 4:
                            angleCalculation += 360;
                            break;
                        default:
                            angleCalculation = 0;
                            break;
                    }
                    int angleInDegree = (int) angleCalculation;
                    // Converts the counter-clockwise touch angle into mRotationAngle. Touching
                    // above the centre gives 90 and stores 270, touching below gives 270 and
                    // stores 90, and touching to the right gives 0 and stores 0 after the 360
                    // check.
                    int finalAngle = 360 - angleInDegree;
                    if (360 == finalAngle)
                        finalAngle = 0;
                    mRotationAngle = finalAngle;
                    if (txtLinearDegree != null) {
                        String angleText = String.format("%s%s",
                                String.valueOf(finalAngle),
                                '\u00B0');
                        txtLinearDegree.setText(angleText);
                    }
                    // The knob turns by the change since the last event; going from 0 to 90 passes
                    // -90, which turns it counter-clockwise on screen.
                    setImageMatrix(GradientColorPickerDialog.this, (mRotation - angleInDegree));
                    mRotation = angleInDegree;
                    break;
                // Release, cancel and any other action unlock scrolling again.
                case MotionEvent.ACTION_UP:
                default:
                    enableViewScroll(GradientColorPickerDialog.this);
                    break;
            }
            // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
            return true;
        }
    }

    /**
     * Unlocks both scroll views and the preset list after a drag ends.
     */
    public static void enableViewScroll(GradientColorPickerDialog gradientColorPickerDialog) {
        if (gradientColorPickerDialog.colorPickerCompatScrollViewGradient != null) {
            gradientColorPickerDialog.colorPickerCompatScrollViewGradient.setScrollDisabled(false);
        }
        if (gradientColorPickerDialog.colorPickerCompatHorizontalScrollView != null) {
            gradientColorPickerDialog.colorPickerCompatHorizontalScrollView.setScrollDisabled(false);
        }
        if (gradientColorPickerDialog.listAllGradientColors != null) {
            gradientColorPickerDialog.listAllGradientColors.suppressLayout(false);
        }
    }

    /**
     * Locks both scroll views and the preset list while a slider or the knob is being dragged.
     */
    public static void disableViewScroll(GradientColorPickerDialog gradientColorPickerDialog) {
        if (gradientColorPickerDialog.colorPickerCompatScrollViewGradient != null) {
            gradientColorPickerDialog.colorPickerCompatScrollViewGradient.setScrollDisabled(true);
        }
        if (gradientColorPickerDialog.colorPickerCompatHorizontalScrollView != null) {
            gradientColorPickerDialog.colorPickerCompatHorizontalScrollView.setScrollDisabled(true);

        }
        if (gradientColorPickerDialog.listAllGradientColors != null) {
            gradientColorPickerDialog.listAllGradientColors.setLayoutFrozen(true);
        }
    }

    /**
     * postRotate about the button centre adds to imageMatrix, so angle is a delta and positive
     * values turn the knob clockwise on screen. The preview is redrawn even when the knob cannot
     * be updated.
     */
    public static void setImageMatrix(GradientColorPickerDialog gradientColorPickerDialog, int angle) {
        if (gradientColorPickerDialog.imageMatrix != null && gradientColorPickerDialog.btnLinearGradientRotation != null) {
            gradientColorPickerDialog.imageMatrix.postRotate(angle, (float) gradientColorPickerDialog.linearGradientRotationWidth / 2, (float) gradientColorPickerDialog.linearGradientRotationHeight / 2);
            gradientColorPickerDialog.btnLinearGradientRotation.setImageMatrix(gradientColorPickerDialog.imageMatrix);
        }
        gradientColorPickerDialog.updateColor();
    }

    /**
     * Per-swatch state. id equals the swatch layout's view id. color is the shade chosen on the
     * slider and drawn on the swatch. actualColor is the base colour placed in the middle of the
     * slider's black-to-white ramp. blackAndWhitePosition is the slider position restored when the
     * swatch is selected again.
     */
    public static class ClassViewHolder {
        public int id;
        public RelativeLayout gradientColorLayout;
        public ImageView colorImageView, selectionImageView;
        public int color, actualColor;
        public int blackAndWhitePosition = 50;

        @Override
        public String toString() {
            return "ClassViewHolder{" +
                    "id=" + id +
                    ", gradientColorLayout=" + gradientColorLayout +
                    ", colorImageView=" + colorImageView +
                    ", selectionImageView=" + selectionImageView +
                    ", color=" + color +
                    ", actualColor=" + actualColor +
                    ", blackAndWhitePosition=" + blackAndWhitePosition +
                    '}';
        }
    }

    /**
     * Swatch click handler with the same selection logic as the lambda attached to each swatch in
     * addNewColorView.
     */
    public View.OnClickListener swatchClickListener;
    /**
     * Creates a swatch view for color, inserts it after the selected swatch and optionally selects
     * it. It does nothing if the root view, the selection drawable, a valid context or the slider
     * is missing.
     */
    public final void addNewColorView(final int color, boolean isSelect) {

        if (colorPickerRoot == null || selectedTabDrawable == null || !ColorUtils.isContextValid(mContext) || colorPickerGradientSeekBar == null) {
            return;
        }
        int indexAt = 0;
        // With the selection at index 1 the new swatch goes to index 2. With no selection, or one
        // no longer in the list, the swatch goes to index 0, since indexOf gives -1.
        if (classViewHolder != null && classViewHolderList != null && classViewHolderList.size() > 0)
            indexAt = classViewHolderList.indexOf(classViewHolder) + 1;
        mRelativeLayout = new RelativeLayout(mContext);
        mLayoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
        if (configViewOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutParams.setMargins(mMargin, 0, mMargin, 0);
        } else {
            mLayoutParams.setMargins(0, mMargin, 0, mMargin);
        }
        // The swatch's view id is mLayoutId, which click handlers compare against
        // ClassViewHolder.id.
        mRelativeLayout.setId(mLayoutId);
        mRelativeLayout.setLayoutParams(mLayoutParams);
        mRelativeLayout.setTag(mLayoutId);
        mRelativeLayout.setOnClickListener(view -> {
            if (colorPickerGradientSeekBar != null && classViewHolderList != null) {
                for (ClassViewHolder classViewHolder : classViewHolderList) {
                    if ((view.getId() == classViewHolder.id)) {
                        GradientColorPickerDialog.this.classViewHolder = classViewHolder;
                        classViewHolder.selectionImageView.setVisibility(View.VISIBLE);
                        colorPickerGradientSeekBar.onBarTouch(GradientColorPickerDialog.this.classViewHolder.blackAndWhitePosition, false);
                        ClassViewHolder classViewHolder1 = GradientColorPickerDialog.this.classViewHolder;
                        int option = classViewHolder1.color;
                        setSelectedColor(classViewHolder1.actualColor);

                    } else {
                        classViewHolder.selectionImageView.setVisibility(View.GONE);
                    }
                }
            }
        });
        mShapeImg = new ImageView(mContext);
        // The colour image and the selection frame both fill the swatch; the frame is added second
        // so it draws on top.
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mShapeImg.setLayoutParams(mLayoutParams);
        mShapeImg.setBackground(generateDrawable(radiusCommandWidth,color));
        imgSelectedTab = new ImageView(mContext);
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgSelectedTab.setLayoutParams(mLayoutParams);
        imgSelectedTab.setBackground(selectedTabDrawable);

        classViewHolder = new ClassViewHolder();
        classViewHolder.gradientColorLayout = mRelativeLayout;
        classViewHolder.colorImageView = mShapeImg;
        classViewHolder.selectionImageView = imgSelectedTab;
        classViewHolder.color = color;
        classViewHolder.actualColor = color;
        classViewHolder.blackAndWhitePosition = 50;
        classViewHolder.id = mLayoutId;
        classViewHolder.gradientColorLayout.addView(classViewHolder.colorImageView);
        classViewHolder.gradientColorLayout.addView(classViewHolder.selectionImageView);
        if (chkReverse.isChecked()) {
            layGradientColorView.addView(classViewHolder.gradientColorLayout, indexAt);
        } else {
            layGradientColorView.addView(classViewHolder.gradientColorLayout, indexAt);
        }
        // The holder goes in at the same index as its view, keeping list and layout aligned.
        classViewHolderList.add(indexAt, classViewHolder);
        mLayoutId++;
        // When selecting, the frame is shown only on the new swatch, the slider moves to 50 and
        // the hue bar and slider load the new colour.
        if (classViewHolder != null && isSelect) {
            for (ClassViewHolder classViewHolder1 : classViewHolderList) {
                if (classViewHolder.id == classViewHolder1.id) {
                    classViewHolder1.selectionImageView.setVisibility(View.VISIBLE);
                    colorPickerGradientSeekBar.onBarTouch(classViewHolder1.blackAndWhitePosition, false);
                    ClassViewHolder classViewHolder11 = classViewHolder1;
                    setSelectedColor(classViewHolder11.actualColor);
                } else {
                    classViewHolder1.selectionImageView.setVisibility(View.GONE);
                }
            }
        }
        // Refreshes the add and remove buttons for the new count.
        setViewBackground();
    }

    /**
     * Draws each button as selected while it can act and as default otherwise. With 2 swatches,
     * add is active and remove is not; with 5, add is default and remove is active.
     */
    public final void setViewBackground() {
        if (!ColorUtils.isContextValid(mContext) || classViewHolderList == null || classViewHolderList.size() <= 0 || imgAddNewColor == null || imgRemoveColor == null || addDarkColorFilter == null || selectedDarkColorFilter == null || addGradientDarkTheme == null || addGradientSelectedDarkTheme == null) {
            return;
        }
        if (classViewHolderList.size() >= totalColorCount) {
            imgAddNewColor.setBackground(addGradientDarkTheme);
            imgAddNewColor.setColorFilter(addDarkColorFilter);
        } else {
            imgAddNewColor.setBackground(addGradientSelectedDarkTheme);
            imgAddNewColor.setColorFilter(selectedDarkColorFilter);
        }
        if (classViewHolderList.size() > totalAddedColor) {
            imgRemoveColor.setBackground(addGradientSelectedDarkTheme);
            imgRemoveColor.setColorFilter(selectedDarkColorFilter);
        } else {
            imgRemoveColor.setBackground(addGradientDarkTheme);
            imgRemoveColor.setColorFilter(addDarkColorFilter);
        }
    }

    /**
     * Loads a base colour into the picker: the hue bar moves to its hue, and the slider receives a
     * black, colour, white ramp. Does nothing once the hue bar reference is gone.
     */
    public final void setSelectedColor(int color) {
        if (hueBar == null) {
            return;
        }
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        // 0xFFFF8000 has a hue of about 30.1, so the bar moves to 30. The listener is detached
        // during the move, so this programmatic change does not reach the dialog's hue callbacks.
        if (hueBar.getProgress() != (int) colorHSV[0]) {
            hueBar.setOnHuePickedListener(null);
            hueBar.setProgress((int) colorHSV[0]);
            hueBar.setOnHuePickedListener(this);

        }
        mColorArray = new int[]{Color.BLACK, color, Color.WHITE};
        if (colorPickerGradientSeekBar != null) {
            colorPickerGradientSeekBar.setColor(mColorArray);
        }
    }

    /**
     * Builds a rounded rectangle of color with radius on all four corners; the eight entries are
     * the x and y radii of each corner. The result also replaces mShapeDrawable.
     */
    public final Drawable generateDrawable(int radius, int color) {
        float[] arrayRadius = new float[8];
        arrayRadius[0] = radius;
        arrayRadius[1] = radius;
        arrayRadius[2] = radius;
        arrayRadius[3] = radius;
        arrayRadius[4] = radius;
        arrayRadius[5] = radius;
        arrayRadius[6] = radius;
        arrayRadius[7] = radius;
        RoundRectShape roundRectShape = new RoundRectShape(arrayRadius, null, null);
        mShapeDrawable = new ShapeDrawable(roundRectShape);
        mShapeDrawable.getPaint().setColor(color);
        return mShapeDrawable;
    }

    /**
     * Centre of the preview in pixels, -1 until its first layout; used for the preview and as the
     * fallback centre when saving.
     */
    public int imgPreviewGradientCenterXPoint, imgPreviewGradientCenterYPoint;

    /**
     * Rebuilds all swatches from copyColorList. With isSelecion true it first highlights and
     * scrolls to a matching preset and keeps a copy of it. The last colour added becomes the
     * selected swatch, and the row is padded to totalAddedColor.
     */
    public final void createCopyColorList(int[] copyColorList, boolean isSelecion) {
        int length = copyColorList.length;
        if (isSelecion && gradientColorCardList != null) {
            int selectedIndex = gradientColorCardList.setSelectedColor(copyColorList);
            if (selectedIndex >= 0) {
                // A new ColorGradientListLocal is built from the matched preset's fields, so
                // colorGradientListLocal is not the list entry itself.
                colorGradientListLocal = new ColorGradientListLocal(colorGradientListLocals.get(selectedIndex).getColorList(), colorGradientListLocals.get(selectedIndex).getGradientType(), colorGradientListLocals.get(selectedIndex).getIsFree());
                selectedColorIndex = selectedIndex;
                if (listAllGradientColors != null)
                    listAllGradientColors.scrollToPosition(selectedIndex);
            }
            gradientColorCardList.notifyDataSetChanged();
        }
        // An empty array, a torn-down dialog or a missing layout leaves the existing swatches
        // untouched.
        if (length <= 0 || classViewHolderList == null || !ColorUtils.isContextValid(mContext) || layGradientColorView == null) {
            return;
        }
        colorList.setColorList(copyColorList);
        layGradientColorView.removeAllViews();
        classViewHolderList.clear();
        int i = 0;
        while (i < length) {
            // Only the first totalColorCount colours become swatches. For a six-colour array,
            // index 4 is the last one added, and index 5 reselects the current swatch instead.
            // Only the swatch for the final array index is selected on insertion, so with more
            // than five colours none of the new swatches is selected that way.
            if (classViewHolderList.size() < totalColorCount) {
                addNewColorView(copyColorList[i], i == length - 1);
            } else if (classViewHolder != null && classViewHolderList != null) {
                for (ClassViewHolder classViewHolder : classViewHolderList) {
                    if ((GradientColorPickerDialog.this.classViewHolder.id == classViewHolder.id)) {
                        classViewHolder.selectionImageView.setVisibility(View.VISIBLE);
                        colorPickerGradientSeekBar.onBarTouch(GradientColorPickerDialog.this.classViewHolder.blackAndWhitePosition, false);
                        ClassViewHolder classViewHolder1 = GradientColorPickerDialog.this.classViewHolder;
                        setSelectedColor(classViewHolder1.actualColor);
                    } else {
                        classViewHolder.selectionImageView.setVisibility(View.GONE);
                    }
                }
            }
            i++;
        }
        // Pads with add-button clicks up to totalAddedColor. Since an empty array returned
        // earlier, at most one click is needed while the minimum is 2; that matters because the
        // 500 ms lock set by one click ignores the next.
        for (int indexLoop = classViewHolderList.size(); indexLoop < totalAddedColor; indexLoop++) {
            imgAddNewColor.performClick();
        }
    }

    /**
     * Radius from the mean side length, progress and a small constant, never below 0.1. At 600 x
     * 400, progress 0 gives 12.55 and progress 19 gives 250.05, while a 0 x 0 view gives 0.05,
     * raised to 0.1.
     */
    public final float calculateRadialRadius(int progress, int xValue, int yValue) {
        return Math.max(0.1f, ((xValue + yValue) / 2f * (progress + 1) * 2.5f / 100) + (5f / 100));
    }

    /**
     * Returns the shades of all swatches in display order, so reversing the order reverses the
     * gradient. Returns an empty array with no swatches and null after teardown.
     */
    public final int[] getColorsList() {
        if (classViewHolderList == null)
            return null;
        int[] colorList = new int[classViewHolderList.size()];
        for (int i = 0; i < classViewHolderList.size(); i++) {
            colorList[i] = classViewHolderList.get(i).color;
        }
        return colorList;
    }

    /**
     * Packs title, message and the two button labels into the fragment's arguments, with an empty
     * neutral label.
     */
    public static MyAlertDialogFragment newAlertDialogFragment(String title, String msg, String positive, String negative) {
        MyAlertDialogFragment alert_dialog = new MyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MSG", msg);
        args.putString("OK", positive);
        args.putString("CANCEL", negative);
        args.putString("NEUTRAL", "");
        alert_dialog.setArguments(args);

        return alert_dialog;
    }

    /**
     * Cancels a pending debounced apply whenever a watched field is about to change, including
     * programmatic writes.
     */
    public static void beforeTextChangedViewUpdate(GradientColorPickerDialog gradientColorPickerDialog) {
        if (gradientColorPickerDialog.beforeTextChangeHandle != null && gradientColorPickerDialog.textChangeRunnable != null) {
            gradientColorPickerDialog.beforeTextChangeHandle.removeCallbacks(gradientColorPickerDialog.textChangeRunnable);
        }
    }

    /**
     * Schedules applyEditorInput 500 ms ahead only for user typing into a non-empty field. For the
     * hex field the text must also be exactly six characters long.
     */
    public static void textChangeViewUpdate(GradientColorPickerDialog gradientColorPickerDialog) {
        if (gradientColorPickerDialog.beforeTextChangeHandle != null && gradientColorPickerDialog.textChangeRunnable != null && gradientColorPickerDialog.mEditText != null && gradientColorPickerDialog.mEditTextEdit && gradientColorPickerDialog.mEditText.getText() != null && !gradientColorPickerDialog.mEditText.getText().toString().isEmpty() && (gradientColorPickerDialog.mEditText.getId() != gradientColorPickerDialog.etColorHexCode.getId() || (gradientColorPickerDialog.mEditText.getText() != null && gradientColorPickerDialog.mEditText.getText().length() == 6))) {
            gradientColorPickerDialog.beforeTextChangeHandle.postDelayed(gradientColorPickerDialog.textChangeRunnable, 500);
        }
    }

    /**
     * Callback object handed to GradientColorCardList; it declares no members of its own.
     */
    public class CallBackListener implements GradientColorCardList.CallBackListener {
    }
}
