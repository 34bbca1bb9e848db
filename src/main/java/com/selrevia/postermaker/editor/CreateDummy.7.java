/*
 * An Android editor screen whose taps all go through one click handler. The handler compares the
 * tapped view's id with layout resource ids and either switches panels between VISIBLE and GONE or
 * hands off to helper methods for stickers, text styling, strokes, shadows and colours. The panel
 * fields act as shared visibility state: most branches first hide the edit bar, the toolbar and
 * the background layer, then show the one panel they need. The stroke-off branch is the only one
 * here that walks the canvas children itself. The two colour-picker callbacks at the end are
 * empty.
 */
package com.selrevia.postermaker.editor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.calnodex.DesignRecord;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.utils.ElementInfo;
import com.selrevia.postermaker.view.GridLine;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;
import db.ProjectStore;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adapters.FontListAdapter;

/**
 * Implements the click, seek-bar, sticker, alignment, colour-picker and in-app callbacks, so this
 * one activity is the listener for all of its child views and dialogs.
 */
public class CreateDummy extends BaseActivity implements OnFinishedListener, View.OnClickListener, SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener, FontListAdapter.AlignmentListener, StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener, InAppCall {

    /**
     * The static view fields below can be reached from other classes without an instance of this
     * activity; the container slide branch of onClick switches containerLayout and previewImage2
     * against each other.
     */
    public static ImageView previewImage2;
    public static FrameLayout containerLayout;
    /**
     * Holds the sticker views that the stroke-off branch scans; that branch checks it for null
     * before scanning.
     */
    public static RelativeLayout canvasLayout;
    private RecyclerView effectImageRecycler;
    RelativeLayout toolbarLayout;
    RelativeLayout backgroundLayer;
    LinearLayout alignPanel;
    LinearLayout editBar;
    private ImageView backgroundImage3;
    LinearLayout stylePanel;
    LinearLayout opacityPanel2;
    LinearLayout sizePanel;
    LinearLayout alignPanel3;
    private ArrayList<String> fontNames;
    LinearLayout rotatePanel;
    LinearLayout flipPanel;
    private GridLine gridLine;
    /**
     * Refreshed in the container branch each time the container is about to slide into view.
     */
    private ProjectStore editorFragment;
    private TextView addTextButton2;
    TextView colorLabel;
    private TextView addStickerButton2;
    private TextView artworkButton;
    private TextView btEffect;
    private TextView backgroundButton;
    RecyclerView fontList;
    private RecyclerView colorRecycler3;
    private String fontName;
    private DesignRecord editedLayer;
    private DesignRecord defaultRecord;
    private Handler uiHandler;
    ProgressBar progressBar;
    private RelativeLayout editZoomLayout;
    TextView rotateLabel;
    RelativeLayout layerLayout;
    private String currentText;
    private Runnable hideToolsRunnable;
    private Bitmap cachedBitmap;
    ImageView previewImage;
    private Bitmap overlayBitmap;
    RelativeLayout bottomLayer;
    private RelativeLayout pictureLayout;
    private LinearLayout bottomPanel;
    private int bgColor;
    /**
     * The two animations pair up in the effect-bar toggle: slideAnimation plays when a panel
     * appears and fadeAnimation when it is hidden.
     */
    private Animation fadeAnimation;
    ImageView closeImage;
    private Animation slideAnimation;
    ImageView borderImage;
    ImageView ivDot;
    ArrayList<ElementInfo> elementList;
    ArrayList<TextInfo> textInfoList;
    boolean hasBackgroundImage;
    private int colorMode;
    private int colorIndex;
    private int positionIndex;
    ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Holds fragments through weak references, so holding a reference here does not keep a
     * fragment from being collected.
     */
    private List<WeakReference<Fragment>> fragmentRefs;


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
            removeOverlay();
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
                    backgroundLayer.startAnimation(fadeAnimation);
                    backgroundLayer.setVisibility(View.GONE);
                }
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    toolbarLayout.startAnimation(fadeAnimation);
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
                    editBar.startAnimation(slideAnimation);
                } else {
                    editBar.setVisibility(View.GONE);
                    editBar.startAnimation(fadeAnimation);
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
                backgroundLayer.setVisibility(View.GONE);
                setLabelsWhite();
                addStickerButton2.setTextColor(getResources().getColor(R.color.color_add_btn));
            } else if (id == R.id.stBtnCopy) {
                duplicateStickers();
            } else if (id == R.id.btn_layControlm) {
                hideAllBorders();
                if (backgroundLayer.getVisibility() == View.VISIBLE) {
                    backgroundLayer.startAnimation(fadeAnimation);
                    backgroundLayer.setVisibility(View.GONE);
                }
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    toolbarLayout.startAnimation(fadeAnimation);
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
                hideEditPanels2();

            } else if (id == R.id.btnAlignLeft) {
                hideStickerBorders2();
            } else if (id == R.id.btnAlignCenter) {
                resetStickerBorders();


            } else if (id == R.id.btnAlignRight) {
                hideStickerOutlines();


            } else if (id == R.id.btnCapital) {
                hideStickerBorders();

            } else if (id == R.id.btnBold) {
                clearStickerBorders();


            } else if (id == R.id.btnUnderLine) {
                refreshStickers();

            } else if (id == R.id.btnItalic) {
                clearStickerBorders2();


            } else if (id == R.id.btnShadowLeft) {
                shrinkStickerShadow();


            } else if (id == R.id.btnShadowRight) {
                increaseStickerShadow();


            } else if (id == R.id.btnShadowUp) {
                reduceTopBottomShadow();


            } else if (id == R.id.btnShadowDown) {
                raiseStickerShadow();

            } else if (id == R.id.ivLine) {
                closeImage.setColorFilter(getResources().getColor(R.color.colorAccent));
                borderImage.setColorFilter(getResources().getColor(R.color.white));
                ivDot.setColorFilter(getResources().getColor(R.color.white));
                setStickerStrokeType(0);
            } else if (id == R.id.ivDash) {
                closeImage.setColorFilter(getResources().getColor(R.color.white));
                borderImage.setColorFilter(getResources().getColor(R.color.colorAccent));
                ivDot.setColorFilter(getResources().getColor(R.color.white));
                setStickerStrokeType(1);
            } else if (id == R.id.ivDot) {
                closeImage.setColorFilter(getResources().getColor(R.color.white));
                borderImage.setColorFilter(getResources().getColor(R.color.white));
                ivDot.setColorFilter(getResources().getColor(R.color.colorAccent));
                setStickerStrokeType(2);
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


}
