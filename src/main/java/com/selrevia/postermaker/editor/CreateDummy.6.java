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
     * Shows a non-cancelable dialog for entering text. textInfo supplies the starting text and,
     * when the text-editing flag is set, the style to keep; a null textInfo starts with an empty
     * field. Back presses and outside taps can't close the dialog, so both buttons must reset the
     * text-dialog-showing flag, or the flag would stay set after the dialog is gone.
     */
    public void showAddTextDialog(TextInfo textInfo) {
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
                            if (childAt instanceof TextStickerView) {
                                TextStickerView textView = (TextStickerView) childAt;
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
                        info.setPOS_X(CreateDummy.canvasLayout.getWidth() / 2 - ImageUtils.dpToPx(CreateDummy.this, 100.0F));
                        info.setPOS_Y(CreateDummy.canvasLayout.getHeight() / 2 - ImageUtils.dpToPx(CreateDummy.this, 100.0F));
                        info.setWIDTH(ImageUtils.dpToPx(CreateDummy.this, 200.0F));
                        info.setHEIGHT(ImageUtils.dpToPx(CreateDummy.this, 200.0F));
                        try {
                            // The view is added to canvasLayout before setTextInfo is called. Its
                            // parent size comes from mainLayout, not canvasLayout.
                            TextStickerView textView = new TextStickerView(CreateDummy.this);
                            CreateDummy.canvasLayout.addView(textView);
                            textView.setFromAddText(true);
                            textView.setTextInfo(info, false);
                            textView.setParentSize(CreateDummy.this.mainLayout.getWidth(), CreateDummy.this.mainLayout.getHeight());
                            textView.setId(IdGenerator.generateViewId() - 1);
                            textView.setOnTouchCallbackListener(CreateDummy.this);
                            textView.setBorderVisibility(true);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    // The panel is shown and animated only when it was GONE, so adding more text
                    // doesn't restart the animation.
                    if (CreateDummy.this.textOptionsPanel.getVisibility() == View.GONE) {
                        CreateDummy.this.textOptionsPanel.setVisibility(View.VISIBLE);
                        CreateDummy dummy = CreateDummy.this;
                        dummy.textOptionsPanel.startAnimation(CreateDummy.getAnimation(dummy));
                    }
                    CreateDummy.refreshOverlay(CreateDummy.this);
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
        imageOptionsPanel = null;
        textOptionsPanel = null;
        backgroundPanel = null;
        layerPanel = null;
        gradientAdapter = null;
        fontsShowLayout = null;
        colorShowLayout = null;
        shadowShowLayout = null;
        strokeShowLayout = null;
        opacityShowLayout = null;
        gradientShowLayout = null;
        fontText = null;
        colorText = null;
        shadowText = null;
        strokeText = null;
        opacityText = null;
        gradientText = null;
        textureText = null;
        controlsText = null;
        backgroundText = null;
        rotateText = null;
        flipText = null;
        alignText = null;
        styleText = null;
        spacingText = null;
        duplicateText = null;
        deleteText = null;
        textureShowLayout = null;
        controlsShowLayout = null;
        addTextLayout = null;
        editTextLayout = null;
        duplicateLayout = null;
        deleteLayout = null;
        flipLayout = null;
        rotateLayout = null;
        alignLayout = null;
        styleLayout = null;
        spacingLayout = null;
        stickerColorLayout = null;
        stickerOpacityLayout = null;
        stickerHueLayout = null;
        stickerFlipLayout = null;
        stickerCropLayout = null;
        stickerDeleteLayout = null;
        stickerDuplicateLayout = null;
        stickerControlsLayout = null;
        bgColorLayout = null;
        bgGradientLayout = null;
        bgImageLayout = null;
        bgTextureLayout = null;
        bgOpacityLayout = null;
        bgBlurLayout = null;
        shadowColorLayout = null;
        shadowBlurLayout = null;
        strokeColorLayout = null;
        strokeWidthLayout = null;
        textBgLayout = null;
        textBgOpacityLayout = null;
        lineSpacingLayout = null;
        letterSpacingLayout = null;
        moveControlsLayout = null;
        List<String> paths = fontPaths;
        if (paths != null) {
            paths.clear();
            fontPaths = null;
        }
        textOpacitySeekBar = null;
        shadowSeekBar = null;
        textColorAdapter = null;
        shadowColorAdapter = null;
        strokeColorAdapter = null;
        bgColorAdapter = null;
        patternAdapter = null;
        fontAdapter = null;
        fontCategoryAdapter = null;
        shaderAdapter = null;
        textureAdapter = null;
        hueText = null;
        cropText = null;
        editLabel = null;
        addTextLabel = null;
        layerText = null;
        blurText = null;
        bgColorText = null;
        bgImageText = null;
        bgGradientText = null;
        bgTextureText = null;
        shadowBlurText = null;
        strokeWidthText = null;
        saveText = null;
        titleText = null;
        letterSpacingText = null;
        lineSpacingText = null;
        toolsScrollView = null;
        strokeSeekBar = null;
        bgOpacitySeekBar = null;
        bgBlurSeekBar = null;
        stickerOpacitySeekBar = null;
        hueSeekBar = null;
        letterSpacingSeekBar = null;
        lineSpacingSeekBar = null;
        fontIcon = null;
        colorIcon = null;
        shadowIcon = null;
        strokeIcon = null;
        opacityIcon = null;
        gradientIcon = null;
        textureIcon = null;
        controlsIcon = null;
        backgroundIcon = null;
        rotateIcon = null;
        flipIcon = null;
        alignIcon = null;
        styleIcon = null;
        spacingIcon = null;
        duplicateIcon = null;
        deleteIcon = null;
        hueIcon = null;
        cropIcon = null;
        editIcon = null;
        addTextIcon = null;
        layerIcon = null;
        blurIcon = null;
        undoIcon = null;
        redoIcon = null;
        gridIcon = null;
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
        // The recycler views are detached from their adapters before being dropped. These three
        // fields are used without a null check and then set to null, so this method must run at
        // most once and only after the views were bound.
        fontRecyclerView.setAdapter(null);
        colorRecyclerView.setAdapter(null);
        patternRecyclerView.setAdapter(null);
        fontRecyclerView = null;
        colorRecyclerView = null;
        patternRecyclerView = null;
        // The saved lists and the layer record lists are only dropped, not cleared.
        savedElementList = null;
        savedTextInfoList = null;
        layerInfoItems = null;
        removedLayerItems = null;
        backButton = null;
        saveButton = null;
        progressBar = null;
        topBarLayout = null;
        bottomBarLayout = null;
        bgPreviewImage = null;
        loadingLayout = null;
        guideImage = null;
        loadingDialog = null;
        preferences = null;
        preferenceClass = null;
        backgroundImage = null;
        overlayLayout = null;
        layerLayout = null;
        maskLayout = null;
        canvasBackground = null;
        captureLayout = null;
        watermarkImage = null;
        gridLine = null;
        projectStore = null;
        templateTexts = null;
        templateStickers = null;
        designRecords = null;
        progressDialog = null;
    }

    @Override
    public void onTouchMove(View view, MotionEvent event) {
        // Move events go straight to onElementTouch with the same view and event.
        onElementTouch(view, event);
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
            imageOptionsPanel.setVisibility(View.GONE);
            if (intent != null) {
                // Request 4 carries an image URI that is loaded onto the canvas. The 807 branch
                // below forwards a picked URI to CropActivity under request 4, so a cropped image
                // comes back through this branch.
                if (requestCode == 4) {
                    loadUriAsColoredBitmap(intent.getData());
                } else if (resultCode == RESULT_OK && requestCode == 69) {
                    // Request 69 hands the whole intent to showCropEditor.
                    showCropEditor(intent);
                } else if (resultCode == 96) {
                    UCrop.getError(intent);
                } else if (requestCode == 807) {
                    try {
                        saveText.setVisibility(View.VISIBLE);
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
                    profilePath = "no";
                    if (!profilePath.equals("no")) {
                        return;
                    }
                    profileType = "1";
                    profilePath = "Temp_Path";
                    profileName = "";
                    try {
                        // keeps the IOException handler legal for the compiler
                        if (false) {
                            throw (IOException) null;
                        }
                        String ratio = this.ratio;
                        // The "profile" extra is a URI string parsed here. The image is applied
                        // with the current ratio under the path "Temp_Path".
                        Uri uri = Uri.parse(intent.getStringExtra("profile"));
                        // The larger canvas side is passed as the scale size; a 1080 by 1350
                        // canvas gives 1350.
                        float width = canvasWidth;
                        float height = canvasHeight;
                        applyRatioAndShow(ratio, "Temp_Path",
                                ImageUtils.getScaledBitmap(uri, this, (int) (width > height ? width : height)), "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 1002) {
                    Bundle extras = intent.getExtras();
                    // Only a non-empty "st_path" triggers saveBitmapOnUi. The color is stored
                    // first, so stickerColor holds the new value when saveBitmapOnUi runs.
                    if (extras != null && !extras.getString("st_path").equals("")) {
                        stickerColor = extras.getString("st_color");
                        saveBitmapOnUi("", extras.getString("st_path"), null);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press closes one thing at a time: the fragment back stack first, then the
        // background panel, then the slide-out container, then the leave dialog.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            // This block is skipped when a text or image options panel is open, and hideEditPanels
            // runs instead. hideEditPanels also runs when the layer panel is open.
            if (textOptionsPanel.getVisibility() != View.VISIBLE && imageOptionsPanel.getVisibility() != View.VISIBLE) {
                if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanel.setVisibility(View.GONE);
                    saveText.setVisibility(View.VISIBLE);
                    // Closing the background panel resets the canvas background to the trans
                    // drawable and brings back the save text and the menu button.
                    canvasBackground.setBackgroundResource(R.drawable.trans);
                    menuButton.setVisibility(View.VISIBLE);
                    return;
                }
                if (layerPanel.getVisibility() != View.VISIBLE) {
                    if (containerLayout.getVisibility() == View.VISIBLE) {
                        saveText.setVisibility(View.VISIBLE);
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
                                CreateDummy.menuButton.setVisibility(View.VISIBLE);
                            }
                        }, 200L);
                        return;
                    }
                    showLeaveDialog();
                    return;
                }
            }
            hideEditPanels();
        }
    }
}
