/*
 * Runs a poster editor screen where text and image stickers sit as child views of one shared
 * canvas layout, and the sticker being edited is the one whose border is visible. Touch callbacks
 * from the sticker views go to selection and move handling. The add-text dialog either restyles
 * the bordered text sticker or creates a new one at the canvas center, and onDelete removes
 * bordered stickers. Results from other activities bring images, crops, a profile image and
 * stickers back into the canvas, and onBackPressed closes open panels in a fixed order before
 * offering to leave. releaseResources tears down the held views and lists once the screen is done.
 */
package com.selrevia.postermaker.editor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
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
import com.selrevia.postermaker.activity.EditorCallback;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.model.StickerInfo;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.stickerlibrary.TextStickerView;
import com.selrevia.postermaker.utils.ElementInfo;
import com.selrevia.postermaker.utils.PreferenceClass;
import com.selrevia.postermaker.view.FitEditText;
import com.selrevia.postermaker.view.GridLine;
import com.selrevia.postermaker.view.gradient.GradientBgColorAdapter;
import com.selrevia.postermaker.view.gradient.GradientColor;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;
import com.yalantis.ucrop.UCrop;
import adapters.ColorListAdapter;
import adapters.FontListAdapter;
import adapters.PatternListAdapter;
import adapters.ShaderListAdapter;
import adapters.TextureListAdapter;
import db.IdGenerator;
import db.ProjectStore;
import app.calnodex.DesignRecord;
import helpers.ImageUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import stickerview.ColorSettings;
import colorpicker.ImageStickerView;

/**
 * Acts as the listener for its own views, for both sticker view types, for the solid and gradient
 * color pickers, for seek bars and for billing callbacks, so all of these events arrive as method
 * calls on this one instance.
 */
public class CreateDummy extends BaseActivity implements EditorCallback,
        View.OnClickListener, SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener,
        ImageStickerView.TouchEventListener, TextStickerView.TouchEventListener,
        GradientColorPickerDialog.GradientColorPickListener, InAppCall {
    /**
     * menuButton, containerLayout and canvasLayout are static, so the dialog's inner classes and
     * the posted runnables reach them through the class name. They belong to the class rather than
     * to one instance, and releaseResources does not clear them.
     */
    public static ImageView menuButton;
    public static FrameLayout containerLayout;
    public static RelativeLayout canvasLayout;
    LinearLayout bgOpacityLayout;
    ImageView gradientIcon;
    private RecyclerView layerRecyclerView;
    RelativeLayout imageOptionsPanel;
    LinearLayout bgBlurLayout;
    ImageView textureIcon;
    TextView ratioText;
    RelativeLayout textOptionsPanel;
    LinearLayout shadowColorLayout;
    ImageView controlsIcon;
    /**
     * Color extra from a sticker picker result, stored just before saveBitmapOnUi is called with
     * the sticker path.
     */
    private String stickerColor;
    LinearLayout backgroundPanel;
    LinearLayout shadowBlurLayout;
    ImageView backgroundIcon;
    private SharedPreferences preferences;
    LinearLayout layerPanel;
    LinearLayout strokeColorLayout;
    ImageView rotateIcon;
    private PreferenceClass preferenceClass;
    LinearLayout strokeWidthLayout;
    ImageView flipIcon;
    private ImageView backgroundImage;
    GradientBgColorAdapter gradientAdapter;
    LinearLayout textBgLayout;
    ImageView alignIcon;
    private RelativeLayout overlayLayout;
    LinearLayout fontsShowLayout;
    LinearLayout textBgOpacityLayout;
    ImageView styleIcon;
    private RelativeLayout layerLayout;
    LinearLayout colorShowLayout;
    LinearLayout lineSpacingLayout;
    ImageView spacingIcon;
    private RelativeLayout maskLayout;
    LinearLayout shadowShowLayout;
    LinearLayout letterSpacingLayout;
    ImageView duplicateIcon;
    private RelativeLayout canvasBackground;
    LinearLayout strokeShowLayout;
    LinearLayout moveControlsLayout;
    ImageView deleteIcon;
    private RelativeLayout captureLayout;
    private ArrayList<String> fontNames;
    LinearLayout opacityShowLayout;
    List<String> fontPaths;
    ImageView hueIcon;
    private ImageView watermarkImage;
    LinearLayout gradientShowLayout;
    SeekBar textOpacitySeekBar;
    ImageView cropIcon;
    private GridLine gridLine;
    TextView fontText;
    SeekBar shadowSeekBar;
    ImageView editIcon;
    TextView colorText;
    ColorListAdapter textColorAdapter;
    ImageView addTextIcon;
    TextView shadowText;
    ColorListAdapter shadowColorAdapter;
    ImageView layerIcon;
    private ProjectStore projectStore;
    TextView strokeText;
    ColorListAdapter strokeColorAdapter;
    ImageView blurIcon;
    /**
     * Together with canvasWidth, the larger of the two is passed as the target size when a profile
     * image is scaled in onActivityResult.
     */
    private float canvasHeight;
    TextView opacityText;
    ColorListAdapter bgColorAdapter;
    ImageView undoIcon;
    private float canvasWidth;
    TextView gradientText;
    PatternListAdapter patternAdapter;
    ImageView redoIcon;
    TextView textureText;
    FontListAdapter fontAdapter;
    ImageView gridIcon;
    TextView controlsText;
    FontListAdapter fontCategoryAdapter;
    SolidColorPickerDialog solidColorPickerDialog;
    TextView backgroundText;
    ShaderListAdapter shaderAdapter;
    TextView rotateText;
    TextureListAdapter textureAdapter;
    TextView flipText;
    TextView hueText;
    RecyclerView fontRecyclerView;
    TextView alignText;
    TextView cropText;
    RecyclerView colorRecyclerView;
    /**
     * Set together with profileType and profileName on a 1001 result: path "Temp_Path", type "1"
     * and an empty name.
     */
    private String profilePath;
    TextView styleText;
    TextView editLabel;
    RecyclerView patternRecyclerView;
    TextView spacingText;
    TextView addTextLabel;
    TextView duplicateText;
    TextView layerText;
    TextView deleteText;
    TextView blurText;
    LinearLayout textureShowLayout;
    TextView bgColorText;
    private String profileName;
    LinearLayout controlsShowLayout;
    TextView bgImageText;
    LinearLayout addTextLayout;
    TextView bgGradientText;
    ImageView backButton;
    LinearLayout editTextLayout;
    TextView bgTextureText;
    ImageView saveButton;
    LinearLayout duplicateLayout;
    TextView shadowBlurText;
    ProgressBar progressBar;
    private ProgressDialog progressDialog;
    LinearLayout deleteLayout;
    TextView strokeWidthText;
    RelativeLayout topBarLayout;
    private String profileType;
    LinearLayout flipLayout;
    TextView saveText;
    RelativeLayout bottomBarLayout;
    LinearLayout rotateLayout;
    TextView titleText;
    ImageView bgPreviewImage;
    LinearLayout alignLayout;
    TextView letterSpacingText;
    RelativeLayout loadingLayout;
    LinearLayout styleLayout;
    TextView lineSpacingText;
    ImageView guideImage;
    LinearLayout spacingLayout;
    HorizontalScrollView toolsScrollView;
    LinearLayout stickerColorLayout;
    SeekBar strokeSeekBar;
    LinearLayout stickerOpacityLayout;
    SeekBar bgOpacitySeekBar;
    LinearLayout stickerHueLayout;
    SeekBar bgBlurSeekBar;
    LinearLayout stickerFlipLayout;
    SeekBar stickerOpacitySeekBar;
    public GradientBgColorAdapter colorAdapterPublic;
    LinearLayout stickerCropLayout;
    SeekBar hueSeekBar;
    LinearLayout stickerDeleteLayout;
    SeekBar letterSpacingSeekBar;
    LinearLayout stickerDuplicateLayout;
    SeekBar lineSpacingSeekBar;
    ProgressDialog loadingDialog;
    /**
     * Played on an option panel right before onDelete hides it.
     */
    private Animation fadeAnimation;
    LinearLayout stickerControlsLayout;
    ImageView fontIcon;
    LinearLayout bgColorLayout;
    ImageView colorIcon;
    LinearLayout bgGradientLayout;
    ImageView shadowIcon;
    RelativeLayout mainLayout;
    LinearLayout bgImageLayout;
    ImageView strokeIcon;
    LinearLayout bgTextureLayout;
    ImageView opacityIcon;
    private final int fixedSize;
    private final float fixedScale;
    public ArrayList<GradientColor> gradientColors;
    public ArrayList<Integer> colorList;
    public ColorSettings colorSettings;
    /**
     * elementList and textInfoList are cleared and then dropped in releaseResources;
     * savedElementList and savedTextInfoList are only dropped, not cleared.
     */
    ArrayList<ElementInfo> elementList;
    ArrayList<TextInfo> textInfoList;
    ArrayList<ElementInfo> savedElementList;
    ArrayList<TextInfo> savedTextInfoList;
    ArrayList<DesignRecord> layerInfoItems;
    ArrayList<DesignRecord> removedLayerItems;
    int exportCount;
    int selectedPosition;
    private ArrayList<com.selrevia.postermaker.model.TextInfo> templateTexts;
    private ArrayList<StickerInfo> templateStickers;
    private List<DesignRecord> designRecords;
    /**
     * Aspect ratio string passed to applyRatioAndShow when a profile image result arrives.
     */
    private String ratio;
    /**
     * When true, a touch on a sticker also posts the pending task after selection; see
     * onTouchDown.
     */
    private boolean isLocked;

    // Removes the selected (bordered) text or sticker from the canvas and closes the option panels.
    @Override
    public void onDelete() {
        // Each panel is hidden only if it is shown, so the fade animation never plays on a panel
        // that is already gone.
        if (imageOptionsPanel.getVisibility() == View.VISIBLE) {
            imageOptionsPanel.startAnimation(fadeAnimation);
            imageOptionsPanel.setVisibility(View.GONE);
        }
        if (textOptionsPanel.getVisibility() == View.VISIBLE) {
            textOptionsPanel.startAnimation(fadeAnimation);
            textOptionsPanel.setVisibility(View.GONE);
        }
        if (layerPanel.getVisibility() == View.VISIBLE) {
            layerPanel.setVisibility(View.GONE);
        }
        // The grid guides are hidden in every case because nothing stays selected after a delete.
        gridLine.setVisibility(View.GONE);
        // Selection is read from border visibility: any text or image sticker whose border is
        // shown is removed, and both type checks run on each child.
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = canvasLayout.getChildAt(i);
            if (childAt instanceof TextStickerView
                    && ((TextStickerView) childAt).getBorderVisibility()) {
                canvasLayout.removeView(childAt);
            }
            if (childAt instanceof ImageStickerView && ((ImageStickerView) childAt).getBorderVisbilty()) {
                canvasLayout.removeView(childAt);
            }
        }
        // Runs after all removals, so it sees the final set of canvas children.
        postRefreshOnUiThread();
    }

    /**
     * Selects the touched sticker first. While isLocked is true, a runnable is posted to
     * imageOptionsPanel's queue, so setting the locked flag and posting the pending task to the
     * main handler happen after the current touch dispatch returns, not inside it.
     */
    @Override
    public void onTouchDown(View view, MotionEvent event) {
        selectElement(view, "hideboder");
        if (isLocked) {
            imageOptionsPanel.post(new Runnable() {
                @Override
                public void run() {
                    CreateDummy.setLockedFlag(CreateDummy.this, true);
                    CreateDummy.getMainHandler(CreateDummy.this).post(CreateDummy.getPendingTask(CreateDummy.this));
                }
            });
        }
    }

    @Override
    public void onTouchMove(View view, MotionEvent event) {
        // Move events go straight to onElementTouch with the same view and event.
        onElementTouch(view, event);
    }
}
