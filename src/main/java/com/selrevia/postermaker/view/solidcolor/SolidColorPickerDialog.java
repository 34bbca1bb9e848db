/*
 * Shows a modal color picker in which a color can be chosen with a hue bar, a saturation/value
 * box, an opacity bar, six text fields (red, green, blue, alpha and two hex forms) or a preset
 * list read from the color.json asset, and reports the result through solidColorListener. Every
 * input path ends in setColorView or updateColorDisplay, which push the color back into the other
 * widgets and into the shared fields color1 to color3, colorAlpha, parseIntColor, colorEight,
 * colorSix and colorProgress that Save hands to the listener. Typed edits are debounced: the text
 * watchers record the edited field in mEditText and post colorRunnable 500 ms later, and
 * programmatic text updates run with canTrackEdit false so they are not read back as edits. The
 * first layout pass of the sat/val box seeds the starting color, so initialColor and isColorLength
 * are read at that point. Dismissing or detaching the window releases listeners, handlers and view
 * references.
 */
package com.selrevia.postermaker.view.solidcolor;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.view.gradient.ColorPickerCompatHorizontalScrollView;
import com.selrevia.postermaker.view.gradient.ColorPickerCompatScrollView;
import com.selrevia.postermaker.view.gradient.ColorPickerHuePicker;
import com.selrevia.postermaker.view.gradient.ColorPickerRootView;

import java.util.ArrayList;

import colorpicker.ColorUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the listener of the hue bar, the opacity bar, the sat/val box, the editor
 * action of each of the six fields and both buttons, so input events arrive in this class's
 * callbacks and funnel into setColorView or updateColorDisplay.
 */
public class SolidColorPickerDialog extends Dialog implements View.OnClickListener, ColorPickerHuePicker.HueColorPickerListener, ColorPickerSatValPicker.SatValPicker, TextView.OnEditorActionListener, ColorPickerOpacityPicker.IFColorOpacityListener {
    public static final String TAG = "SolidColorPickerDialog";
    /**
     * Style resources that can be passed as the style argument of initSolidColorPickerDialog or of
     * the constructor.
     */
    public static final int COLOR_PICKER_DARK = R.style.ColorPicker_Dark;
    public static final int COLOR_PICKER_LIGHT = R.style.ColorPicker_Light;
    /**
     * Red component of the current color, with color2 and color3 holding green and blue;
     * updateColorDisplay and the field watchers rewrite them, and setEditedColorToView combines
     * them with the one channel being edited.
     */
    public int color1;
    public int color2;
    public int color3;
    public solidColorListener colorListener;
    public Context context;
    public ColorDrawable colorDrawable;
    /**
     * Six hex digits of the preset matched on first layout; updateColorDisplay compares each new
     * color's digits with it to decide whether the preset highlight must be dropped.
     */
    public String hexValue;
    /**
     * Current color including opacity, sent as the first argument of onSelectedColor on Save;
     * colorEight is its string form except in six-digit mode.
     */
    public int parseIntColor = Color.parseColor("#ff0000ff");
    public String colorEight = "#ff0000ff";
    /**
     * Current color parsed from colorSix, so its opacity is not part of it; Save passes it with
     * colorSix and colorProgress to onColorSelectedWithOpacity.
     */
    public int mColorINtr = Color.parseColor("#0000ff");
    public String colorSix = "#0000ff";
    public ColorPickerOpacityPicker opacityBar;
    public LinearLayout opacityLay;
    /**
     * Opacity last passed to updateColorDisplay, which always comes from the opacity bar's
     * progress.
     */
    public int colorProgress = 255;
    /**
     * 9999 marks that no starting color was given; the first layout then starts from the first
     * preset, if presets loaded.
     */
    public int initialColor = 9999;
    /**
     * Alpha used when a red, green or blue field is applied; an empty alpha field resets it to
     * 255.
     */
    public int colorAlpha = 255;
    /**
     * Preset colors read from the color.json asset, each normalised by ColorUtils.toRgbHex and
     * upper-cased, so indexOf lookups against upper-cased hex strings of the same form can match.
     */
    public final ArrayList<String> mColorStringArray = new ArrayList<>();
    public ColorPickerHuePicker hueBar;
    public ColorPickerSatValPicker pickerSatValPicker;
    /**
     * Lets the global layout listener seed the color only once, even if another layout pass
     * arrives before the listener is removed.
     */
    public boolean isViewObservedFirst = true;
    public ImageView imgNewSolidColor;
    public ImageView imgOldSolidColor;
    /**
     * Field the user is editing; recorded in beforeTextChanged only while canTrackEdit is true,
     * read by colorRunnable, and reset to null after each apply.
     */
    public EditText mEditText = null;
    public TextView btnSave;
    public ImageView btnClose;
    /**
     * False while updateColorDisplay writes text into the fields, so those writes are neither
     * recorded as the edited field nor scheduled for applying; it becomes true at the end of the
     * first display update.
     */
    public boolean canTrackEdit = false;
    /**
     * Gate for onHueProgressChanged: hue drags only change the color once opacityRunnable sets it,
     * 100 ms after a touch starts; the first-layout preset match also sets it.
     */
    public boolean isChange = false;
    public ImageView imgSatValBox;
    /**
     * Latest hue reported during a drag, applied by opacityRunnable once the delay ends; -1 means
     * there is none.
     */
    public int pendingHue = -1;
    public Handler opacityUpdateHandler;
    public Runnable opacityRunnable;
    public Handler colorUpdateHandler;
    public Runnable colorRunnable;
    /**
     * When true the dialog works without alpha: hex input is read as six digits, colorEight equals
     * colorSix, the starting color is made opaque, and only the six-digit field waits for a
     * full-length value.
     */
    public boolean isColorLength = false;
    public ColorPickerRootView colorPickerRoot;
    public TextView txtDialogTitle, txtPreview, txtSelectColor, txtGradientPreset, txtA, txtHex, txtRed, txtGreen, txtBlue, txtCurrentColor, txtNewColor;
    public View toolbarShadowView, previewShadowView, colorPickerShadowView;
    public RecyclerView listAllGradientColors;
    public EditText etColorRed, etColorGreen, etColorBlue, etColorAlpha, etColorHexCode, etColorHexCodeWithoutAlpha;
    public ColorPickerCompatScrollView colorPickerCompatScrollView;
    public ColorPickerCompatHorizontalScrollView colorPickerCompatHorizontalColorScroll;
    /**
     * Orientation read once in the constructor; it decides whether the keyboard starts hidden and
     * whether presets scroll in a horizontal row or a one-column vertical grid.
     */
    public int configurationOrientation = -1;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    public ColorPickerAdapter colorPickerAdapter;
    /**
     * Adapter position of the highlighted preset, or -1 when none is tracked; updateColorDisplay
     * clears the highlight or searches for a new one based on it.
     */
    public int indexOfColorTemp = -1;

    /**
     * Initializes a new instance of the SolidColorPickerDialog class.
     *
     * @param context The context
     */
    public SolidColorPickerDialog(Context context, int dialogStyle) {
        super(context, dialogStyle);
        this.context = context;
        // With an invalid context the constructor returns before anything is inflated, so every
        // view field, handler and runnable stays null and later methods meet null fields.
        if (ColorUtils.isContextValid(context)) {
            if (getWindow() != null) {
                configurationOrientation = context.getResources().getConfiguration().orientation;

                // Window.requestFeature must be called before setContentView adds content, which
                // is why the title bar is removed here, ahead of inflation.
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                if (configurationOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait the soft keyboard is kept hidden when the dialog window first
                    // takes focus, even though it contains text fields.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        } else {
            return;
        }

        // The no-argument Handler binds to the constructing thread's looper, so the dialog must be
        // built on a thread with one, normally the UI thread; colorRunnable applies the field in
        // mEditText without clearing focus.
        colorUpdateHandler = new Handler();
        colorRunnable = () -> setEditedColorToView(mEditText, false);

        opacityUpdateHandler = new Handler();
        // This runs 100 ms after onHueTouchStart. It sets isChange before calling
        // onHueProgressChanged, because it does nothing while isChange is false; pendingHue of -1
        // means there is no value to apply.
        opacityRunnable = () -> {
            // Does nothing once the context is no longer valid, so a runnable already posted
            // cannot update a dialog whose context was dropped.
            if (ColorUtils.isContextValid(context)) {
                isChange = true;
                if (pendingHue != -1) {
                    onHueProgressChanged(pendingHue);
                }
            }
        };

        // The layout is inflated without a parent, so its root's layout attributes are not
        // applied; show sets the window's width and height explicitly.
        setContentView(LayoutInflater.from(context).inflate(R.layout.ob_solid_color_picker_dialog_root, null));

        hueBar = findViewById(R.id.hueBar);
        opacityBar = findViewById(R.id.opacityBar);
        opacityLay = findViewById(R.id.opacityLay);
        imgSatValBox = findViewById(R.id.imgSatValBox);
        imgNewSolidColor = findViewById(R.id.imgNewSolidColor);
        imgOldSolidColor = findViewById(R.id.imgOldSolidColor);
        btnSave = findViewById(R.id.btnSave);
        btnClose = findViewById(R.id.btnClose);
        colorPickerRoot = findViewById(R.id.colorPickerRoot);

        txtDialogTitle = findViewById(R.id.txtDialogTitle);
        txtPreview = findViewById(R.id.txtPreview);
        txtSelectColor = findViewById(R.id.txtSelectColor);
        txtGradientPreset = findViewById(R.id.txtGradientPreset);
        txtA = findViewById(R.id.txtA);
        txtHex = findViewById(R.id.txtHex);
        txtRed = findViewById(R.id.txtRed);
        txtGreen = findViewById(R.id.txtGreen);
        txtBlue = findViewById(R.id.txtBlue);
        txtCurrentColor = findViewById(R.id.txtCurrentColor);
        txtNewColor = findViewById(R.id.txtNewColor);
        toolbarShadowView = findViewById(R.id.toolbarShadowView);
        previewShadowView = findViewById(R.id.previewShadowView);
        colorPickerShadowView = findViewById(R.id.colorPickerShadowView);
        listAllGradientColors = findViewById(R.id.listAllGradientColors);

        etColorRed = findViewById(R.id.etColorRed);
        etColorGreen = findViewById(R.id.etColorGreen);
        etColorBlue = findViewById(R.id.etColorBlue);
        etColorAlpha = findViewById(R.id.etColorAlpha);
        etColorHexCode = findViewById(R.id.etColorHexCode);
        etColorHexCodeWithoutAlpha = findViewById(R.id.etColorHexCodeWithoutAlpha);

        // Accepts an edit only if the resulting text reads as 0 to 255. The candidate text removes
        // the replaced range from dest and inserts source at dstart; e.g. dest "25" with "6" typed
        // at the end gives "256", out of range, so returning "" drops the keystroke, while "5"
        // gives "255" and returning null keeps it as typed.
        etColorRed.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String newVal = null;
            int input = 0;
            try {
                newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
                input = Integer.parseInt(newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // Only a parsed negative value reaches this branch; e.g. dest "" and source "-3" gives
            // input -3 with newVal "", and the field receives "0" instead.
            boolean willBeEmpty = ((input < 0 && newVal.equals("")) ? true : false);
            if (willBeEmpty)
                return String.valueOf(0);

            boolean canAcceptFullString = (input >= 0 && input <= 255) ? true : false;
            if (canAcceptFullString) {
                String intitialString = dest.toString();
                // The pattern strips leading zeros but keeps a lone "0", so "0" counts as having
                // none while "00" shrinks to "0"; while the current text has leading zeros, any
                // typed character is dropped, but deletions still go through because their
                // replacement is empty anyway.
                String removedInitialZero = intitialString.replaceFirst("^0+(?!$)", "");
                if (removedInitialZero.length() < intitialString.length()) {
                    return "";
                } else return null;
            }
            return "";
        }});

        // Same 0 to 255 filter as the red field, applied to green.
        etColorGreen.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String newVal = null;
            int input = 0;
            try {
                newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
                input = Integer.parseInt(newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            boolean willBeEmpty = ((input < 0 && newVal.equals("")) ? true : false);
            if (willBeEmpty) {
                return String.valueOf(0);
            }

            boolean canAcceptFullString = (input >= 0 && input <= 255) ? true : false;
            if (canAcceptFullString) {
                String intitialString = dest.toString();
                String removedInitialZero = intitialString.replaceFirst("^0+(?!$)", "");
                if (removedInitialZero.length() < intitialString.length()) {
                    return "";
                } else {
                    return null;
                }
            } else {
                return "";
            }
        }});

        // Same 0 to 255 filter, applied to blue.
        etColorBlue.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String newVal = null;
            int input = 0;
            try {
                newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
                input = Integer.parseInt(newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            boolean willBeEmpty = ((input < 0 && newVal.equals("")) ? true : false);
            if (willBeEmpty) {
                return String.valueOf(0);
            }

            boolean canAcceptFullString = (input >= 0 && input <= 255) ? true : false;
            if (canAcceptFullString) {
                String intitialString = dest.toString();
                String removedInitialZero = intitialString.replaceFirst("^0+(?!$)", "");
                if (removedInitialZero.length() < intitialString.length()) {
                    return "";
                } else {
                    return null;
                }
            } else {
                return "";
            }
        }});

        // Same filter for alpha, so typed opacity stays within the 0 to 255 range that Color.argb
        // takes per channel.
        etColorAlpha.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String newVal = null;
            int input = 0;
            try {
                newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
                input = Integer.parseInt(newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            boolean willBeEmpty = ((input < 0 && newVal.equals("")) ? true : false);
            if (willBeEmpty) {
                return String.valueOf(0);
            }

            boolean canAcceptFullString = (input >= 0 && input <= 255) ? true : false;
            if (canAcceptFullString) {
                String intitialString = dest.toString();
                String removedInitialZero = intitialString.replaceFirst("^0+(?!$)", "");
                if (removedInitialZero.length() < intitialString.length()) {
                    return "";
                } else {
                    return null;
                }
            } else {
                return "";
            }
        }});

        colorPickerCompatScrollView = findViewById(R.id.scrollView);

        hueBar.setOnHuePickedListener(this);
        // Hue runs from 0 to 360 degrees, the range of the hue component Color.colorToHSV produces
        // in setColorView.
        hueBar.setMax(360);
        hueBar.setRefreshOnStopProgress(true);
        hueBar.setObColorPickerCompatScrollView(colorPickerCompatScrollView);

        // The opacity bar reports back to this dialog; setColorView sets its progress from the
        // color's alpha with this listener detached.
        opacityBar.setOnOpacityPickedListener(this);
        opacityBar.setObColorPickerCompatScrollView(colorPickerCompatScrollView);

        // Each field applies its value at once on the keyboard's Done action through
        // onEditorAction, bypassing the 500 ms delay of the text watchers.
        etColorRed.setOnEditorActionListener(this);
        etColorGreen.setOnEditorActionListener(this);
        etColorBlue.setOnEditorActionListener(this);
        etColorAlpha.setOnEditorActionListener(this);
        etColorHexCode.setOnEditorActionListener(this);
        etColorHexCodeWithoutAlpha.setOnEditorActionListener(this);
        btnSave.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        pickerSatValPicker = findViewById(R.id.satValBox);
        // Seeds the starting color after the first global layout, once the sat/val box has been
        // laid out, then removes itself; if another pass fires before removal, isViewObservedFirst
        // stops it from seeding twice.
        pickerSatValPicker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isViewObservedFirst && pickerSatValPicker != null) {
                    if (ColorUtils.isContextValid(SolidColorPickerDialog.this.context) && pickerSatValPicker != null) {
                        int colorTemp = initialColor;
                        // With no initial color, the first preset is used when presets loaded and
                        // the adapter exists; otherwise colorTemp keeps the initialColor value.
                        if (initialColor == 9999) {
                            if (mColorStringArray.size() > 0 && colorPickerAdapter != null) {
                                colorTemp = Color.parseColor(mColorStringArray.get(0));
                            }
                        } else {
                            // In six-digit mode the starting color is forced to alpha 255, so it
                            // matches what a six-digit hex value can express.
                            if (isColorLength)
                                colorTemp = Color.argb(255, Color.red(colorTemp), Color.green(colorTemp), Color.blue(colorTemp));
                        }

                        if (imgOldSolidColor != null) {
                            imgOldSolidColor.setBackgroundColor(colorTemp);
                        }

                        if (colorPickerAdapter != null) {
                            // The preset list holds upper-cased toRgbHex strings, so the color's
                            // last six hex digits are normalised the same way before the lookup; a
                            // match highlights the preset, scrolls to it and records it in
                            // hexValue and indexOfColorTemp.
                            String hexToRGB = ColorUtils.lastSixChars(Integer.toHexString(colorTemp));
                            int index = colorPickerAdapter.getColorArrayList().indexOf(ColorUtils.toRgbHex(hexToRGB.toUpperCase()));
                            if (index >= 0) {
                                hexValue = ColorUtils.lastSixChars(Integer.toHexString(colorTemp));
                                isChange = true;
                                indexOfColorTemp = index;

                                if (listAllGradientColors != null) {
                                    listAllGradientColors.scrollToPosition(indexOfColorTemp);
                                }
                                colorPickerAdapter.selected = index;
                                colorPickerAdapter.notifyDataSetChanged();

                                // Immediately set to view
                                pickerSatValPicker.setOnColorSelectedListener(null);
                                // Pushed with canUseColor true, so updateColorDisplay keeps the
                                // highlight just set instead of testing it against hexValue.
                                setColorWithoutChange(colorTemp, true);
                                pickerSatValPicker.setOnColorSelectedListener(SolidColorPickerDialog.this);
                            }
                        }

                        // Immediately set to view
                        pickerSatValPicker.setOnColorSelectedListener(null);
                        // Runs for every starting color, matched or not; with canUseColor false,
                        // updateColorDisplay keeps a matched highlight because hexValue equals the
                        // same six digits.
                        setColorWithoutChange(colorTemp, false);
                        pickerSatValPicker.setOnColorSelectedListener(SolidColorPickerDialog.this);
                    }

                    isViewObservedFirst = false;
                    pickerSatValPicker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Registered after the one-shot layout listener, which detaches and reattaches it around
        // each of its own pushes so any selection callback fired during them does not reach this
        // dialog.
        pickerSatValPicker.setOnColorSelectedListener(this);
        pickerSatValPicker.setObColorPickerCompatScrollView(colorPickerCompatScrollView);

        etColorHexCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cancels any pending apply before the text changes, so a burst of keystrokes is
                // applied once, 500 ms after the last one; the field is recorded as the edit
                // source only while canTrackEdit is true, that is for user edits.
                beforeTextChangedViewUpdate(SolidColorPickerDialog.this);
                if (canTrackEdit) {
                    mEditText = etColorHexCode;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textChangeViewUpdate(SolidColorPickerDialog.this);
            }
        });

        // Same handling for the six-digit hex field, which textChangeViewUpdate waits on until it
        // holds exactly six characters in six-digit mode.
        etColorHexCodeWithoutAlpha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextChangedViewUpdate(SolidColorPickerDialog.this);
                if (canTrackEdit) {
                    mEditText = etColorHexCodeWithoutAlpha;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textChangeViewUpdate(SolidColorPickerDialog.this);
            }
        });

        etColorBlue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextChangedViewUpdate(SolidColorPickerDialog.this);
                if (canTrackEdit) {
                    mEditText = etColorBlue;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The blue value is mirrored into color3 on every change, programmatic ones
                // included, so setEditedColorToView always combines current values; an empty field
                // counts as 0.
                if (s != null && !s.toString().isEmpty()) {
                    color3 = ColorUtils.clampByte(Integer.parseInt((s.toString().trim())));
                } else {
                    color3 = 0;
                }
                textChangeViewUpdate(SolidColorPickerDialog.this);
            }
        });

        etColorGreen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextChangedViewUpdate(SolidColorPickerDialog.this);
                if (canTrackEdit) {
                    mEditText = etColorGreen;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty()) {
                    color2 = ColorUtils.clampByte(Integer.parseInt((s.toString().trim())));
                } else {
                    color2 = 0;
                }
                textChangeViewUpdate(SolidColorPickerDialog.this);
            }
        });

        etColorRed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextChangedViewUpdate(SolidColorPickerDialog.this);
                if (canTrackEdit) {
                    mEditText = etColorRed;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty()) {
                    color1 = ColorUtils.clampByte(Integer.parseInt((s.toString().trim())));
                } else {
                    color1 = 0;
                }
                textChangeViewUpdate(SolidColorPickerDialog.this);
            }
        });

        etColorAlpha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextChangedViewUpdate(SolidColorPickerDialog.this);
                if (canTrackEdit) {
                    mEditText = etColorAlpha;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty alpha field counts as fully opaque, 255, unlike the red, green and blue
                // fields, which fall back to 0.
                if (s != null && !s.toString().isEmpty()) {
                    colorAlpha = ColorUtils.clampByte(Integer.parseInt((s.toString().trim())));
                } else {
                    colorAlpha = 255;
                }
                textChangeViewUpdate(SolidColorPickerDialog.this);
            }
        });
        // Apply theme colors
        if (colorPickerRoot != null && ColorUtils.isContextValid(context)) {
            // Chooses field backgrounds, text colors and shadow drawables for the dark or light
            // variant from the root view's isDarkTheme flag; the dialog title's text color is not
            // changed here.
            if (colorPickerRoot.isDarkTheme) {
                etColorHexCode.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));
                etColorHexCodeWithoutAlpha.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));
                etColorRed.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));
                etColorGreen.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));
                etColorBlue.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));
                etColorAlpha.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_dark_theme));

                etColorHexCode.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                etColorHexCodeWithoutAlpha.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                etColorRed.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                etColorGreen.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                etColorBlue.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                etColorAlpha.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                txtA.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                txtHex.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                txtRed.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                txtGreen.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                txtBlue.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                txtCurrentColor.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                txtNewColor.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Dark_Theme_Color));
                txtPreview.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerGroupTitleText_Dark_Theme_Color));
                txtSelectColor.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerGroupTitleText_Dark_Theme_Color));
                txtGradientPreset.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerGroupTitleText_Dark_Theme_Color));

                toolbarShadowView.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_toolbar_dropshadow_dark_theme));
                previewShadowView.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_toolbar_dropshadow_dark_theme));
                colorPickerShadowView.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_toolbar_dropshadow_dark_theme));
            } else {
                etColorHexCode.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));
                etColorHexCodeWithoutAlpha.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));
                etColorRed.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));
                etColorGreen.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));
                etColorBlue.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));
                etColorAlpha.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_bg_dialog_edittext_light_theme));

                etColorHexCode.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                etColorHexCodeWithoutAlpha.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                etColorRed.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                etColorGreen.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                etColorBlue.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                etColorAlpha.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                txtA.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                txtHex.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                txtRed.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                txtGreen.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                txtBlue.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                txtCurrentColor.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                txtNewColor.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerEditText_Light_Theme_Color));
                txtPreview.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerGroupTitleText_Light_Theme_Color));
                txtSelectColor.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerGroupTitleText_Light_Theme_Color));
                txtGradientPreset.setTextColor(ColorUtils.getColorCompat(context, R.color.colorPickerGroupTitleText_Light_Theme_Color));

                toolbarShadowView.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_toolbar_dropshadow_light_theme));
                previewShadowView.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_toolbar_dropshadow_light_theme));
                colorPickerShadowView.setBackground(ColorUtils.getDrawableCompat(context, R.drawable.ob_color_picker_toolbar_dropshadow_light_theme));
            }
        }

        if (ColorUtils.isContextValid(context)) {
            try {
                // Presets come from the color.json asset: an object whose colors array holds
                // objects with an rgb string. Any failure while reading or parsing is caught and
                // printed, leaving whatever presets were added before it, possibly none.
                JSONObject o = new JSONObject(ColorUtils.readAssetText(context, "color.json"));
                JSONArray colorsArray = o.getJSONArray("colors");
                if (colorsArray != null) {
                    for (int i = 0; i < colorsArray.length(); i++) {
                        JSONObject colorObj = colorsArray.getJSONObject(i);
                        mColorStringArray.add(ColorUtils.toRgbHex((colorObj.getString("rgb"))).toUpperCase());
                    }
                }
            } catch (Throwable tx) {
                tx.printStackTrace();
            }

            // Portrait shows the presets in one horizontal row; otherwise they sit in a vertical
            // grid of a single column.
            colorPickerAdapter = new ColorPickerAdapter(this, mColorStringArray);
            if (configurationOrientation == Configuration.ORIENTATION_PORTRAIT) {
                linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                listAllGradientColors.setLayoutManager(linearLayoutManager);
            } else {
                gridLayoutManager = new GridLayoutManager(context, 1);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                listAllGradientColors.setLayoutManager(gridLayoutManager);
            }
            listAllGradientColors.setAdapter(colorPickerAdapter);
        }
    }

    /**
     * Removes the pending colorRunnable; every field watcher calls this from beforeTextChanged so
     * only the last edit in a burst is applied.
     */
    public static void beforeTextChangedViewUpdate(SolidColorPickerDialog solidColorPickerDialog) {
        if (solidColorPickerDialog.colorUpdateHandler != null && solidColorPickerDialog.colorRunnable != null) {
            solidColorPickerDialog.colorUpdateHandler.removeCallbacks(solidColorPickerDialog.colorRunnable);
        }
    }

    /**
     * Schedules colorRunnable 500 ms ahead when a user edit is tracked and the field is not empty.
     * Hex fields wait for a complete value: with isColorLength false, typing "FF00" into the
     * eight-digit field posts nothing and only the eighth digit schedules the apply; in six-digit
     * mode the six-digit field likewise waits for six characters. Any other field schedules on any
     * non-empty change.
     */
    public static void textChangeViewUpdate(SolidColorPickerDialog solidColorPickerDialog) {
        if (solidColorPickerDialog.colorUpdateHandler != null && solidColorPickerDialog.colorRunnable != null) {
            if (solidColorPickerDialog.mEditText != null && solidColorPickerDialog.canTrackEdit) {
                if (solidColorPickerDialog.mEditText.getText() != null && !solidColorPickerDialog.mEditText.getText().toString().isEmpty()) {
                    boolean canUpdateView = false;
                    if (solidColorPickerDialog.isColorLength) {
                        if (solidColorPickerDialog.mEditText.getId() == solidColorPickerDialog.etColorHexCodeWithoutAlpha.getId()) {
                            if (solidColorPickerDialog.mEditText.getText() != null && solidColorPickerDialog.mEditText.getText().length() == 6) {
                                canUpdateView = true;
                            }
                        } else {
                            canUpdateView = true;
                        }
                    } else {
                        if (solidColorPickerDialog.mEditText.getId() == solidColorPickerDialog.etColorHexCode.getId()) {
                            if (solidColorPickerDialog.mEditText.getText() != null && solidColorPickerDialog.mEditText.getText().length() == 8) {
                                canUpdateView = true;
                            }
                        } else {
                            canUpdateView = true;
                        }
                    }
                    if (canUpdateView) {
                        solidColorPickerDialog.colorUpdateHandler.postDelayed(solidColorPickerDialog.colorRunnable, 500);
                    }
                }
            }
        }
    }

    /**
     * Wraps the context in the given style so the inflated layout resolves that theme's
     * attributes; returns null for an invalid context, so the caller must check the result.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static SolidColorPickerDialog initSolidColorPickerDialog(Context context, int style) {
        if (ColorUtils.isContextValid(context)) {
            return new SolidColorPickerDialog(new ContextThemeWrapper(context, style), style);
        }
        return null;
    }

    /**
     * Resets the non-view state: drops the listener and context, empties the preset list, removes
     * both delayed runnables and restores colors and flags. It runs from both dismiss and
     * onDetachedFromWindow, and every reference is null-checked, so a second run skips the fields
     * already cleared.
     */
    public final void cleanAllClass() {
        if (colorListener != null) {
            colorListener = null;
        }
        if (context != null) {
            context = null;
        }
        if (gridLayoutManager != null) {
            gridLayoutManager = null;
        }
        if (linearLayoutManager != null) {
            linearLayoutManager = null;
        }
        if (mColorStringArray != null) {
            mColorStringArray.clear();
        }
        // A handler is released only together with its runnable, and the runnable is removed from
        // the queue first so it cannot fire after this point.
        if (colorUpdateHandler != null) {
            if (colorRunnable != null) {
                colorUpdateHandler.removeCallbacks(colorRunnable);
                colorUpdateHandler = null;
                colorRunnable = null;
            }
        }
        if (opacityUpdateHandler != null) {
            if (opacityRunnable != null) {
                opacityUpdateHandler.removeCallbacks(opacityRunnable);
                opacityUpdateHandler = null;
                opacityRunnable = null;
            }
        }

        // Flags return to their idle values; colorEight becomes "#ffffffff" and all four color
        // components 255, which differ from the values the fields start with.
        isChange = false;
        pendingHue = -1;
        canTrackEdit = false;
        mEditText = null;
        colorEight = "#ffffffff";
        colorAlpha = color3 = color2 = color1 = 255;
        indexOfColorTemp = -1;
        isColorLength = false;
    }

    /**
     * Detaches listeners from every view and drops the references, then tears down the sat/val
     * box's drawing state, recycling its bitmap if that has not happened yet.
     */
    public final void cleanAllView() {
        if (btnSave != null) {
            btnSave.setOnClickListener(null);
            btnSave = null;
        }

        if (btnClose != null) {
            btnClose.setOnClickListener(null);
            btnClose = null;
        }

        if (txtHex != null) {
            txtHex = null;
        }

        if (txtA != null) {
            txtA = null;
        }

        if (txtRed != null) {
            txtRed = null;
        }

        if (txtGreen != null) {
            txtGreen = null;
        }

        if (txtBlue != null) {
            txtBlue = null;
        }

        if (txtDialogTitle != null) {
            txtDialogTitle = null;
        }

        if (txtPreview != null) {
            txtPreview = null;
        }

        if (txtCurrentColor != null) {
            txtCurrentColor = null;
        }

        if (txtNewColor != null) {
            txtNewColor = null;
        }

        if (txtGradientPreset != null) {
            txtGradientPreset = null;
        }

        if (txtSelectColor != null) {
            txtSelectColor = null;
        }

        if (imgNewSolidColor != null) {
            imgNewSolidColor = null;
        }

        if (imgOldSolidColor != null) {
            imgOldSolidColor = null;
        }

        if (mEditText != null) {
            mEditText = null;
        }

        if (etColorBlue != null) {
            etColorBlue.setOnClickListener(null);
            etColorBlue.setOnEditorActionListener(null);
            etColorBlue.addTextChangedListener(null);
            etColorBlue = null;
        }

        if (etColorAlpha != null) {
            etColorAlpha.setOnClickListener(null);
            etColorAlpha.setOnEditorActionListener(null);
            etColorAlpha.addTextChangedListener(null);
            etColorAlpha = null;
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

        if (etColorHexCodeWithoutAlpha != null) {
            etColorHexCodeWithoutAlpha.setOnClickListener(null);
            etColorHexCodeWithoutAlpha.setOnEditorActionListener(null);
            etColorHexCodeWithoutAlpha.addTextChangedListener(null);
            etColorHexCodeWithoutAlpha = null;
        }

        if (opacityLay != null) {
            opacityLay.removeAllViews();
            opacityLay = null;
        }

        if (toolbarShadowView != null) {
            toolbarShadowView = null;
        }

        if (previewShadowView != null) {
            previewShadowView = null;
        }

        if (colorPickerShadowView != null) {
            colorPickerShadowView = null;
        }

        if (listAllGradientColors != null) {
            // Removing the adapter detaches it from the list before both references are dropped.
            listAllGradientColors.setAdapter(null);
            listAllGradientColors = null;
        }

        if (colorPickerAdapter != null) {
            colorPickerAdapter = null;
        }

        if (hueBar != null) {
            hueBar.setOnHuePickedListener(null);
            hueBar = null;
        }

        if (colorPickerRoot != null) {
            // Emptying the root removes the inflated content from the dialog's window.
            colorPickerRoot.removeAllViews();
            colorPickerRoot = null;
        }

        if (colorPickerCompatScrollView != null) {
            colorPickerCompatScrollView.removeAllViews();
            colorPickerCompatScrollView = null;
        }

        if (colorPickerCompatHorizontalColorScroll != null) {
            colorPickerCompatHorizontalColorScroll.removeAllViews();
            colorPickerCompatHorizontalColorScroll = null;
        }
        if (opacityBar != null) {
            opacityBar.setOnOpacityPickedListener(null);
            opacityBar = null;
        }

        if (colorDrawable != null) {
            colorDrawable = null;
        }

        if (imgSatValBox != null) {
            imgSatValBox = null;
        }

        if (pickerSatValPicker != null) {
            pickerSatValPicker.setColorPickerCompatHorizontalScrollView(null);
            pickerSatValPicker.setObColorPickerCompatScrollView(null);
            pickerSatValPicker.setOnColorSelectedListener(null);
            pickerSatValPicker.context = null;
            pickerSatValPicker.valPicker = null;
            pickerSatValPicker.colorPickerCompatScrollView = null;
            pickerSatValPicker.colorPickerCompatHorizontalScrollView = null;
            pickerSatValPicker.mCanvas = null;
            pickerSatValPicker.mDrawable = null;
            pickerSatValPicker.mShaderX = null;
            pickerSatValPicker.mShaderY = null;
            pickerSatValPicker.composeShader = null;
            if (pickerSatValPicker.mBitmap != null && !pickerSatValPicker.mBitmap.isRecycled()) {
                pickerSatValPicker.mBitmap.recycle();
            }
            pickerSatValPicker.mBitmap = null;
            if (pickerSatValPicker.paint != null) {
                pickerSatValPicker.paint.reset();
            }
            pickerSatValPicker.paint = null;
            pickerSatValPicker.removeAllViews();

            pickerSatValPicker.isCallBack = true;
            if (pickerSatValPicker.colorPickerSatValSelector != null) {
                pickerSatValPicker.colorPickerSatValSelector = null;
            }
            pickerSatValPicker = null;
        }
    }

    /**
     * Clears focus only while all six fields still exist, so after cleanAllView it does nothing.
     */
    public final void clearEditTextFocus() {
        if (etColorAlpha != null && etColorBlue != null && etColorRed != null && etColorGreen != null && etColorHexCode != null && etColorHexCodeWithoutAlpha != null) {
            etColorRed.clearFocus();
            etColorGreen.clearFocus();
            etColorBlue.clearFocus();
            etColorAlpha.clearFocus();
            etColorHexCode.clearFocus();
            etColorHexCodeWithoutAlpha.clearFocus();
        }
    }

    @Override
    public void dismiss() {
        // The listener is notified before cleanup, because cleanAllClass sets colorListener to
        // null; on the UI thread super.dismiss detaches the window, which cleans up at once.
        if (colorListener != null) {
            colorListener.onColorClose();
        }
        super.dismiss();

        cleanAllView();
        cleanAllClass();
    }

    /**
     * Applies a new color to the display: derives colorSix and mColorINtr from its RGB digits,
     * rebuilds it with the given opacity into parseIntColor and colorEight, moves the preset
     * highlight, writes the component fields and the new-color swatch, and rewrites the hex fields
     * when isUpdate is true.
     */
    public final void updateColorDisplay(@ColorInt int color, int opacity, boolean isUpdate, boolean canUseColor) {
        String hexArgb = ColorUtils.lastSixChars(Integer.toHexString(color));
        StringBuilder hexArgbBuilder = new StringBuilder(hexArgb);
        // Integer.toHexString drops leading zeros, so a short result is left-padded to six digits;
        // e.g. "ff" becomes "0000ff".
        if (hexArgbBuilder.length() < 6) {
            for (int i = hexArgbBuilder.length(); i < 6; i++) {
                hexArgbBuilder.insert(0, "0");
            }
            hexArgb = hexArgbBuilder.toString();
        }

        // colorSix uses only the RGB digits, so it carries neither the color's own alpha nor the
        // opacity argument.
        colorSix = ColorUtils.toRgbHex(hexArgb);
        mColorINtr = Color.parseColor(colorSix);

        colorProgress = opacity;

        // The opacity replaces the color's own alpha; e.g. 0xFFFF0000 with opacity 128 becomes
        // 0x80FF0000, whose hex string is "80ff0000".
        color = Color.argb(opacity, Color.red(color), Color.green(color), Color.blue(color));
        hexArgb = Integer.toHexString(color);
        hexArgbBuilder = new StringBuilder(hexArgb);
        // Same padding for the eight-digit form; e.g. opacity 0 with blue 0xff gives "ff", padded
        // to "000000ff".
        if (hexArgbBuilder.length() < 8) {
            for (int i = hexArgbBuilder.length(); i < 8; i++) {
                hexArgbBuilder.insert(0, "0");
            }
            hexArgb = hexArgbBuilder.toString();
        }

        // In six-digit mode colorEight just repeats colorSix, so onSelectedColor then receives a
        // string without alpha while parseIntColor still carries the opacity.
        if (isColorLength) {
            colorEight = colorSix;
        } else {
            colorEight = ColorUtils.toArgbHex(hexArgb);
        }
        parseIntColor = color;

        // A tracked preset stays highlighted only while the new six digits still equal hexValue;
        // otherwise its cell is cleared and tracking stops. With canUseColor true this test is
        // skipped.
        if (!canUseColor && indexOfColorTemp != -1 && !hexValue.equals(ColorUtils.lastSixChars(hexArgb))
                && colorPickerAdapter != null) {
            colorPickerAdapter.myRecyclerView.findViewHolderForAdapterPosition(indexOfColorTemp);
            colorPickerAdapter.selected = -1;
            colorPickerAdapter.notifyItemChanged(indexOfColorTemp);
            indexOfColorTemp = -1;
        } else if (indexOfColorTemp == -1) {
            if (colorPickerAdapter != null && listAllGradientColors != null) {
                //Find new index
                String hexToRGB = ColorUtils.lastSixChars(hexArgb);
                int index = colorPickerAdapter.colorArrayList.indexOf(ColorUtils.toRgbHex(hexToRGB).toUpperCase());
                colorPickerAdapter.selected = index;
                colorPickerAdapter.notifyDataSetChanged();
            }
        }

        // The component fields are refreshed from the final color, so later single-channel edits
        // in setEditedColorToView combine with it.
        color1 = Color.red(color);
        color2 = Color.green(color);
        color3 = Color.blue(color);
        colorAlpha = Color.alpha(color);
        // canTrackEdit is false while the fields are rewritten, so the watchers neither record
        // them in mEditText nor schedule colorRunnable, and the shown color is not read back as a
        // user edit.
        canTrackEdit = false;
        if (isUpdate) {
            // The hex fields are written under the same canTrackEdit false state, so their
            // watchers ignore the write too.
            setEightColor(colorEight);
        }
        if (etColorBlue != null && etColorRed != null && etColorGreen != null && etColorAlpha != null) {
            etColorRed.setText(String.valueOf(color1));
            etColorGreen.setText(String.valueOf(color2));
            etColorBlue.setText(String.valueOf(color3));
            etColorAlpha.setText(String.valueOf(colorAlpha));
        }
        // Moves the cursor to the end of the field being edited, whose text may just have been
        // replaced.
        if (mEditText != null) {
            mEditText.setSelection(mEditText.getText().length());
        }
        if (imgNewSolidColor != null) {
            imgNewSolidColor.setBackgroundColor(color);
        }
        canTrackEdit = true;
    }

    @Override
    public void onHueTouchStart() {
        // Clears any pending value and schedules opacityRunnable after 100 ms.
        // onHueProgressChanged only acts once that runnable has set isChange.
        pendingHue = -1;
        isChange = false;

        if (opacityUpdateHandler != null && opacityRunnable != null) {
            opacityUpdateHandler.postDelayed(opacityRunnable, 100);
        }
    }

    /**
     * Stores the hue even while isChange is false, so opacityRunnable can apply the latest drag
     * position once its 100 ms delay has passed.
     */
    @Override
    public void onHueProgressChanged(int hue) {
        pendingHue = hue;

        if (imgSatValBox != null && opacityBar != null && pickerSatValPicker != null && isChange) {
            if (imgSatValBox.getVisibility() != View.VISIBLE) {
                imgSatValBox.setVisibility(View.VISIBLE);
            }

            // The sat/val box background is the pure hue at full saturation and value; e.g. hue
            // 120 gives 0xFF00FF00. canUseColor false lets updateColorDisplay drop a preset
            // highlight whose digits no longer match.
            int newColor = Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
            imgSatValBox.setBackgroundColor(newColor);
            updateColorDisplay(newColor, opacityBar.getProgress(), pickerSatValPicker.isUpdate, false);
        }
    }

    @Override
    public void onHueSelected(float hue) {
        // Cancels the pending runnable from onHueTouchStart, so a delayed onHueProgressChanged
        // cannot run after this call.
        pendingHue = -1;
        isChange = false;

        if (opacityUpdateHandler != null && opacityRunnable != null) {
            opacityUpdateHandler.removeCallbacks(opacityRunnable);
        }

        if (pickerSatValPicker != null) {
            // The final hue redraws the sat/val box; when setView reports false and the box needs
            // no callback, the hue background shown during the drag is hidden again.
            boolean result = pickerSatValPicker.setView(hue, true);

            if (!result) {
                if (imgSatValBox != null) {
                    if (!pickerSatValPicker.getNeedCallBack()) {
                        imgSatValBox.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Fields lose focus first. Save reports the color twice, with opacity as parseIntColor and
     * colorEight and without it as mColorINtr and colorSix plus colorProgress, then dismisses;
     * since dismiss calls onColorClose, a Save is always followed by onColorClose.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        clearEditTextFocus();

        if (id == R.id.btnSave) {
            if (colorListener != null) {
                colorListener.onSelectedColor(parseIntColor, colorEight);
                colorListener.onColorSelectedWithOpacity(mColorINtr, colorSix, colorProgress);
            }
            ColorUtils.toArgbHex(colorEight);
            ColorUtils.toRgbHex(colorEight);
            dismiss();
        } else if (id == R.id.btnClose) {
            dismiss();
        }
    }

    /**
     * Cleanup also runs on detach; after dismiss has already cleaned up, it meets fields that are
     * null and skips them.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cleanAllView();
        cleanAllClass();
    }

    /**
     * Only the Done action is consumed: it applies the field at once, clearing focus and hiding
     * the keyboard. Other actions return false so the default handling continues.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            setEditedColorToView(v, true);
            return true;
        }
        return false;
    }

    public void setColorListener(solidColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Pushes a color into the widgets: HSV saturation and value go into the sat/val box, the hue
     * truncated to an int (212.7 becomes 212) into the hue bar, and the alpha into the opacity
     * bar. Listeners are detached around each setProgress so these writes do not come back as hue
     * or opacity callbacks; returns early if the opacity bar is gone.
     */
    public final void setColorView(int color, boolean isUpdate, boolean canUseColor) {
        float[] color2HSV = new float[3];
        Color.colorToHSV(color, color2HSV);

        if (hueBar != null) {
            if (pickerSatValPicker != null) {
                if (opacityBar == null) {
                    return;
                }
                pickerSatValPicker.setCanUpdateHexVal(isUpdate);
                opacityBar.setCanUpdateHexVal(isUpdate);
                pickerSatValPicker.colorHsv[1] = color2HSV[1];
                pickerSatValPicker.colorHsv[2] = color2HSV[2];
                pickerSatValPicker.isSelected = true;

                if (hueBar.getProgress() != (int) color2HSV[0]) {
                    hueBar.setOnHuePickedListener(null);
                    hueBar.setProgress((int) color2HSV[0]);
                    hueBar.setOnHuePickedListener(this);
                }

                opacityBar.setOnOpacityPickedListener(null);
                opacityBar.setProgress(Color.alpha(color));
                opacityBar.setOnOpacityPickedListener(this);

                // The display is updated only with canUseColor or when the bar kept the exact
                // alpha; e.g. 0x80FF0000 gives hue 0, saturation 1, value 1 and alpha 128, and if
                // the bar reports 128 back the display follows, otherwise the box is only redrawn.
                if (canUseColor || opacityBar.getProgress() == Color.alpha(color)) {
                    pickerSatValPicker.setView(color2HSV[0], false);
                    updateColorDisplay(color, opacityBar.getProgress(), pickerSatValPicker.isUpdate, canUseColor);
                } else {
                    pickerSatValPicker.setView(color2HSV[0], true);
                }
            }
        }
    }

    /**
     * Passes isUpdate true, which setColorView hands to the sat/val box and opacity bar through
     * setCanUpdateHexVal.
     */
    public final void setColorWithoutChange(int color, boolean canUseColor) {
        setColorView(color, true, canUseColor);
    }

    /**
     * Applies one field's text to the color. A Done action (isClearFocus) applies even while
     * canTrackEdit is false; the delayed path needs canTrackEdit and non-empty text. A component
     * field replaces only its own channel: with red 255, green 0, blue 0 and alpha 255, entering
     * 128 in green gives Color.argb(255, 255, 128, 0). Hex fields go through updateView, and
     * mEditText is cleared afterwards so the next edit must be recorded again.
     */
    public final void setEditedColorToView(TextView view, boolean isClearFocus) {
        if ((view != null && ColorUtils.isContextValid(context)) && (isClearFocus || (canTrackEdit && view.getText() != null && !view.getText().toString().isEmpty()))) {
            int color = -1;
            int id = view.getId();
            if (id == R.id.etColorRed || id == R.id.etColorGreen || id == R.id.etColorBlue || id == R.id.etColorAlpha) {
                if (etColorRed != null && etColorGreen != null && etColorBlue != null && etColorAlpha != null) {
                    // An empty field can only arrive here through Done; it shows an error toast
                    // and leaves the color as it was.
                    if (view.getText().toString().isEmpty()) {
                        Toast.makeText(context, R.string.obColorPickerEditTextHexStringErrorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // The typed number passes through ColorUtils.clampByte before it is
                        // combined with the other channels.
                        int input = ColorUtils.clampByte(Integer.parseInt((view.getText().toString().trim())));
                        if (isClearFocus) {
                            clearEditTextFocus();
                        }
                        if (id == R.id.etColorRed) {
                            color = Color.argb(colorAlpha, input, color2, color3);
                        } else if (id == R.id.etColorGreen) {
                            color = Color.argb(colorAlpha, color1, input, color3);
                        } else if (id == R.id.etColorBlue) {
                            color = Color.argb(colorAlpha, color1, color2, input);
                        } else if (id == R.id.etColorAlpha) {
                            color = Color.argb(input, color1, color2, color3);
                        }
                        if (isClearFocus) {
                            ColorUtils.hideKeyboard(context, view);
                        }
                        setColorWithoutChange(color, false);
                    }
                }
            } else if (id == R.id.etColorHexCode) {
                String hexString = view.getText().toString().trim();
                if (hexString.isEmpty()) {
                    Toast.makeText(context, R.string.obColorPickerEditTextHexStringErrorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    if (isClearFocus) {
                        clearEditTextFocus();
                    }
                    updateView(hexString);
                    if (isClearFocus) {
                        ColorUtils.hideKeyboard(context, view);
                    }
                }
            } else if (id == R.id.etColorHexCodeWithoutAlpha) {
                String hexString = view.getText().toString().trim();
                if (hexString.isEmpty()) {
                    Toast.makeText(context, R.string.obColorPickerEditTextHexStringErrorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    if (isClearFocus) {
                        clearEditTextFocus();
                    }
                    updateView(hexString);
                    if (isClearFocus) {
                        ColorUtils.hideKeyboard(context, view);
                    }
                }
            }
            mEditText = null;
        }
    }

    /**
     * Writes a hex string without its '#' into the hex fields: the six-digit field only in
     * six-digit mode, the eight-digit field always; a null string writes empty text.
     */
    public final void setEightColor(String colorString) {
        String color = "";
        if (colorString != null) {
            color = colorString.replace("#", "");
        }
        if (isColorLength) {
            if (etColorHexCodeWithoutAlpha != null) {
                etColorHexCodeWithoutAlpha.setText(color);
            }
        }
        if (etColorHexCode != null) {
            etColorHexCode.setText(color);
        }
    }

    /**
     * Sets the text view of the custom layout rather than the window title; a missing view, an
     * invalid context or an empty string leaves the title unchanged.
     */
    @Override
    public void setTitle(int titleId) {
        if (txtDialogTitle != null && ColorUtils.isContextValid(context) && context.getString(titleId) != null && !context.getString(titleId).isEmpty()) {
            txtDialogTitle.setText(context.getString(titleId));
        }
    }

    /**
     * Repeated calls while the dialog is showing are ignored; before the first show the window is
     * made full width with its height wrapping the content.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            if (getWindow() != null) {
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            super.show();
        }
    }

    /* Set Color using hex value*/
    public final void updateView(String colorValue) {
        // Parses typed hex according to isColorLength, writes the normalised form back into the
        // hex fields and pushes the color. An unparsable value makes Color.parseColor throw
        // IllegalArgumentException before any field changes; it is caught and printed.
        try {
            int color;
            String formattedColor;
            if (isColorLength) {
                formattedColor = ColorUtils.toRgbHex(colorValue);
                color = Color.parseColor(formattedColor);
            } else {
                formattedColor = ColorUtils.toArgbHex(colorValue);
                color = Color.parseColor(formattedColor);
            }

            setEightColor(formattedColor);
            // With the opacity bar hidden, an eight-digit entry loses its alpha digits: only the
            // last six are parsed, so "80ff0000" is read as "ff0000".
            if (opacityBar != null && opacityBar.getVisibility() != View.VISIBLE && colorValue.length() == 8) { // Here we can check if opacity to set or not
                String hexCode = ColorUtils.lastSixChars(colorValue);
                if (isColorLength) {
                    hexCode = ColorUtils.toRgbHex(hexCode);
                    color = Color.parseColor(hexCode);
                } else {
                    hexCode = ColorUtils.toArgbHex(hexCode);
                    color = Color.parseColor(hexCode);
                }
            }
            // Pushed with isUpdate and canUseColor false; the normalised text was already written
            // by setEightColor above.
            setColorView(color, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Callback for the selected color and dialog close events*/
    public interface solidColorListener {
        /**
         * Receives the color without opacity, its six-digit string and the opacity last taken from
         * the opacity bar.
         */
        void onColorSelectedWithOpacity(int colorSelected6, String hexCodeSelected6, int opacitySelected);

        /**
         * Receives the color with opacity applied and colorEight, which holds only six digits in
         * six-digit mode.
         */
        void onSelectedColor(int colorSelected, String hexCodeSelected);

        /**
         * Called from dismiss on every dismissal through this class, after Save and after Close.
         */
        void onColorClose();
    }
}
