/*
 * Part of the poster editor screen: it switches the text, shadow, color and background tool tabs,
 * applies colors and patterns to the selected stickers, duplicates image stickers, and shows an
 * on-canvas color picker. A sticker counts as selected when its border is visible, and every color
 * loop scans the children of the static canvasLayout for such stickers. The stroke and shadow
 * handlers set currentMode first and then apply the color at once, open a solid color dialog, or
 * toggle the picker. The picker samples a snapshot of canvasLayout2, and when the user releases
 * it, the color goes to the sticker property that the current mode picks. Small static accessors
 * let code outside the instance read and write its private state.
 */
package com.selrevia.postermaker.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.view.gradient.GradientBgColorAdapter;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;
import app.calnodex.DesignRecord;
import colorpicker.ColorPickerView;
import colorpicker.ImageStickerView;
import db.ApiConstants;
import db.IdGenerator;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself as the listener for the solid color dialog and for each duplicated
 * ImageStickerView, so their callbacks come back to this class.
 */
public class CreateDummy extends BaseActivity implements OnFinishedListener,
        View.OnClickListener, SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener, ImageStickerView.AlignmentListener,
        StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener, InAppCall {
    /**
     * Parent of the StickerView and ImageStickerView children that the color, pattern, picker and
     * duplicate loops scan. Because it is static, all instances share it.
     */
    public static RelativeLayout canvasLayout;
    public static ImageView previewImage2;
    LinearLayout closeMenuLayout;
    TextView capsLabel;
    TextView lineHeightLabel;
    ProgressBar progressBar;
    private final float minScale;
    private final float maxScale;
    private final int maxColorCount;
    ActivityResultLauncher<Intent> imagePickerLauncher;
    private RelativeLayout editZoomLayout;
    /**
     * Logical canvas size, passed to setCanvasSize on each ImageStickerView created by
     * duplicateStickers.
     */
    private float canvasWidth, canvasHeight;
    private int savedColor;
    private int effectMode;
    private String currentText;
    private List<DesignRecord> designList;
    /**
     * Picks which property a picker release sets: 1 text color, 2 stroke color, 3 shadow color, 4
     * background color, 5 image sticker color. handleStrokeColor sets it to 2 and
     * handleShadowColor sets it to 3.
     */
    private int currentMode;
    private int selectedIndex;
    private int orderIndex;
    /**
     * True while no picker is attached. toggleColorPicker sets it to false when it adds the picker
     * and back to true when it removes it, so each call flips the state.
     */
    public boolean isEditing;
    /**
     * Snapshot of canvasLayout2 that the on-canvas picker samples colors from.
     */
    private Bitmap blurBitmap;
    private ProgressDialog progressDialog;
    private boolean hasPendingChanges;
    private boolean isColorPickerOpen;
    private Runnable editRunnable;
    /**
     * Boxed so that it can hold null as well as a color. It is set only through setPendingColor.
     */
    private Integer pendingColor;
    RelativeLayout pictureLayout;
    private Bitmap overlayBitmap;
    private Bitmap cachedBitmap;
    private ArrayList<String> fontNames;
    LinearLayout fontPanel2;
    LinearLayout fontPanel;
    LinearLayout bottomBar;
    LinearLayout sizePanel;
    LinearLayout stylePanel;
    LinearLayout alignPanel2;
    LinearLayout colorPanel;
    LinearLayout colorToolRow;
    LinearLayout opacityPanel2;
    LinearLayout sizePanel2;
    LinearLayout opacityPanel;
    LinearLayout backgroundLabel;
    LinearLayout alignPanel3;
    LinearLayout rotatePanel;
    LinearLayout iconPanel;
    LinearLayout flipPanel;
    TextView strokeColorLabel;
    TextView effectLabel;
    TextView colorLabel;
    TextView fillText;
    TextView borderText;
    TextView blurText;
    TextView outlineText;
    TextView gridLabel;
    TextView menuTabNine;
    TextView alignText;
    TextView menuTabSix;
    TextView alignLabel;
    TextView strokeLabel;
    TextView boldLabel;
    TextView alignRightLabel;
    TextView alignCenterLabel;
    TextView alignLeftLabel;
    ImageView backgroundImage3;
    ImageView btnEdit;
    LinearLayout fontsShowLayout;
    LinearLayout controlsStyleLayout;
    LinearLayout controlsShowLayout;
    TextView fontText;
    TextView fontLabel;
    TextView sizeLabel;
    ImageView btnShadowLeft;
    TextView sizeText;
    SeekBar sizeSeekBar;
    SeekBar strokeSeekBar;
    SolidColorPickerDialog solidColorDialog;
    LinearLayout bottomBarLayout;
    GradientBgColorAdapter gradientAdapter;
    RelativeLayout canvasLayout2;
    /**
     * Null whenever no picker is attached to canvasLayout2. toggleColorPicker uses this to decide
     * whether to build a new picker.
     */
    public ColorPickerView colorSettings;
    LinearLayout captureContainer;
    RelativeLayout captureLayout;
    private RelativeLayout layerLayout;
    /**
     * The value -1 means the solid color dialog opens with its own default color instead of the
     * stored stroke or shadow color.
     */
    private int colorWheelSelection;
    private int strokeColor;
    private int shadowColor;
    private String patternName;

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
     * Exposes isColorPickerOpen, which is separate from the isEditing and colorSettings state that
     * toggleColorPicker keeps.
     */
    static boolean getPickerShown(CreateDummy d) {
        return d.isColorPickerOpen;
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
                                        if (CreateDummy.getCurrentMode(CreateDummy.this) == 1 && (canvasLayout.getChildAt(i)) instanceof StickerView) {
                                            StickerView sticker = (StickerView) canvasLayout.getChildAt(i);
                                            if (sticker.getBorderVisibility()) {
                                                // The text fill is reset before the solid color is
                                                // set, so the picked color is not combined with a
                                                // fill set earlier.
                                                sticker.resetTextFill();
                                                sticker.setTextColor(pickedColor);
                                            }
                                        } else if (CreateDummy.getCurrentMode(CreateDummy.this) == 2 && (canvasLayout.getChildAt(i)) instanceof StickerView) {
                                            StickerView sticker2 = (StickerView) canvasLayout.getChildAt(i);
                                            if (sticker2.getBorderVisibility()) {
                                                sticker2.setStrokeColor(pickedColor);
                                            }
                                        } else if (CreateDummy.getCurrentMode(CreateDummy.this) == 3 && (canvasLayout.getChildAt(i)) instanceof StickerView) {
                                            StickerView sticker3 = (StickerView) canvasLayout.getChildAt(i);
                                            if (sticker3.getBorderVisibility()) {
                                                sticker3.setTextShadowColor(pickedColor);
                                                // Picking a shadow color also turns the shadow on,
                                                // so the color is visible even if the shadow was
                                                // off.
                                                sticker3.setTextShadowOnOff(1);
                                            }
                                        } else if (CreateDummy.getCurrentMode(CreateDummy.this) == 4 && (canvasLayout.getChildAt(i)) instanceof StickerView) {
                                            StickerView sticker4 = (StickerView) canvasLayout.getChildAt(i);
                                            if (sticker4.getBorderVisibility()) {
                                                sticker4.setBgColor(pickedColor);
                                            }
                                        }
                                        // This is a separate if, not part of the else-if chain,
                                        // because it tests for the other sticker class. Image
                                        // stickers are left untouched in modes 1 to 4.
                                        if (CreateDummy.getCurrentMode(CreateDummy.this) == 5 && (canvasLayout.getChildAt(i)) instanceof ImageStickerView) {
                                            ImageStickerView imageSticker = (ImageStickerView) canvasLayout.getChildAt(i);
                                            if (imageSticker.getBorderVisbilty()) {
                                                imageSticker.setColor(pickedColor);
                                            }
                                        }
                                    }
                                    // One overlay refresh runs after the whole loop, not one per
                                    // changed sticker.
                                    CreateDummy.refreshOverlay(CreateDummy.this);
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
                        colorSettings.setOnOutSideTouchListener((x, y) -> removeOverlayView(x, y));
                    }
                }
            }
        }
    }

    // action 0 applies the color directly, 1 toggles the on-canvas picker, 2 opens the solid color dialog.
    private void handleStrokeColor(int action, int color) {
        // The mode is set before every action, so a later picker release goes to the stroke color.
        // Action values other than 0, 1 and 2 only change the mode.
        currentMode = 2;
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
                if (ApiConstants.isActivityValid(this)) {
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
        applyTextFont(text);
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

    static void setSavedColor(CreateDummy d, int c) {
        d.savedColor = c;
    }

    static void setPendingColor(CreateDummy d, Integer color) {
        d.pendingColor = color;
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
                            ib.setCanvasSize(canvasWidth, canvasHeight);
                            // The parent size is the current on-screen size of canvasLayout2,
                            // while the canvas size comes from the stored canvasWidth and
                            // canvasHeight.
                            ib.setParentSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                            ib.setComponentInfo(imageSticker.getComponentInfoUR());
                            ib.setId(IdGenerator.newId());
                            ib.setScale(1F, 1F);
                            ib.setListener(CreateDummy.this);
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
        currentMode = 3;
        if (action == 0) {
            removeColorPicker();
            applyTextShadowColor(color);
        } else if (action == 1) {
            toggleColorPicker();
        } else if (action == 2) {
            try {
                solidColorDialog = SolidColorPickerDialog.initSolidColorPickerDialog(this, R.style.ColorPicker_Light);
                if (ApiConstants.isActivityValid(this)) {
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

}
