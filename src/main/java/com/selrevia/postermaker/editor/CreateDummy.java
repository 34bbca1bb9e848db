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
    RelativeLayout canvasLayout3;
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
    ImageView layerIcon;
    private RelativeLayout addTextButton;
    private ArrayList<String> fontNames;
    List<String> fontNames2;
    ImageView btnShadowDown;
    private ImageView backgroundIcon;
    private RecyclerView effectRecycler;
    SeekBar shadowSeek;
    ImageView btnShadowLeft;
    private GridLine gridLine;
    private RecyclerView itemRecycler;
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
    private float canvasHeight;
    private TextView addTextButton2;
    TextView strokeLabel;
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
    private Integer categoryId2;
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
    public GradientBgColorAdapter colorAdapterPublic;
    SeekBar alphaSeekBar;
    private View focusedView;
    SeekBar fontSizeBar;
    SeekBar blurSeekBar2;
    ProgressDialog progressDialog2;
    /**
     * Serialized into backImagePath by saveDesign, so it must be set before a save.
     */
    public Bitmap backgroundBitmap;
    LinearLayout effectControl;
    LinearLayout effectOpacityControl;
    SeekBar alphaSeekBar2;
    RelativeLayout canvasLayout2;
    private final int gradientLimit;
    public ArrayList<Integer> colorList;
    public ColorPickerView colorSettings;
    public boolean isEditing;
    ArrayList<TextInfo> textItems;
    int colorCount;
    /**
     * Picks the export format in saveImageToGallery: true gives a .png written as PNG, false a
     * .jpg written as JPEG.
     */
    boolean hasChanges;
    private String currentFontName;
    private List<DesignRecord> designList;
    /**
     * Overwritten on each saveDesign with the string form of backgroundBitmap, then copied into
     * the record.
     */
    private String backImagePath;
    private String backImageUrl;
    private String aspectRatioText;
    private View colorPickerView;
    private float fontSize2;
    private int orderIndex2;
    private final float maxSize;
    private int layerCount;
    private int categoryId;
    private int colorMode;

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
     * Besides the views found here, it also registers layerLayout, backButtonIcon and
     * previewImage2, which are not looked up in this method. Those must already be assigned before
     * the call, or setOnClickListener throws a NullPointerException.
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
        layerLayout.setOnClickListener(this);
        backButtonIcon.setOnClickListener(this);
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
                        triggerNextStep(CreateDummy.this);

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
        progressDialog2.show();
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
                record.setImagePath(savedPath);
                record.setBackImageUrl(backImageUrl);
                record.setAspectRatio(aspectRatioText);
                record.setBackgroundName(backgroundName);
                // The order is stored as text, for example "3", not as a number.
                record.setOrderIndex(String.valueOf(orderIndex2));
                record.setSource("USER");
                record.setBackImagePath(backImagePath);
                record.setHexColor(hexColor);
                record.setCategoryId(categoryId2);
                // The effect opacity bar's current progress is saved with the record.
                record.setOpacity(alphaSeekBar2.getProgress());
                record.setStatus(0);

                CreateDummy createDummy = this;
                // The record and database are captured here and used later off the UI thread, so
                // nothing after this point may close the database on the success path.
                Executors.newSingleThreadExecutor().execute(() -> {
                    createDummy.renderTemplate(database, record);
                });
            }
            // The background task still uses the database, so it is only closed on failure.
            return;
        }  catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        // Reached only when an exception or throwable escapes the try; the return inside the try
        // runs whether or not savedPath is null.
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
                        String sb3 = "Photo_" + System.currentTimeMillis() + (hasChanges ? ".png" : ".jpg");
                        setSavedImagePath(CreateDummy.this, src.getPath() + File.separator + sb3);
                        // The target path is read back through getFontName right after
                        // setSavedImagePath; the dismiss listener checks the same value.
                        File dest = new File(getFontName(CreateDummy.this));
                        try {
                            if (!dest.exists()) {
                                dest.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(dest);
                            if (hasChanges) {
                                // Quality 100 matters only for JPEG; PNG is lossless and ignores
                                // the quality argument.
                                getExportBitmap(CreateDummy.this).compress(Bitmap.CompressFormat.PNG, 100, fos);
                            } else {
                                getExportBitmap(CreateDummy.this).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            }
                            fos.flush();
                            fos.close();

                            MediaScannerConnection.scanFile(CreateDummy.this, new String[]{dest.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                            // The FileProvider authority is the package name plus ".provider". If
                            // no provider covers this path, getUriForFile throws and the inner
                            // catch shows the error Toast.
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileProvider.getUriForFile(CreateDummy.this, getApplicationContext().getPackageName() + ".provider", dest)));
                            Thread.sleep(1000);
                            // The dialog is dismissed only after a successful write, and that
                            // dismissal is what fires showSavedImage.
                            CreateDummy.this.progressDialog2.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e2) {
                }
            }
        }).start();

        // Registered after the thread starts, so a very fast save could dismiss the dialog before
        // this listener is attached.
        progressDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // getFontName is called twice, and the saved image is shown only for a non-null,
                // non-empty path.
                if (getFontName(CreateDummy.this) != null && !getFontName(CreateDummy.this).isEmpty()) {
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

        runOnUiThread(() -> activity.saveHistoryEntry());

    }

    /**
     * These static helpers hand same-package code the activity's private fields and let it call
     * private steps on a given instance. They add no checks of their own, so calling them has the
     * same preconditions as calling the wrapped method directly.
     */
    static HashMap getCacheMap(CreateDummy dummy) {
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

}
