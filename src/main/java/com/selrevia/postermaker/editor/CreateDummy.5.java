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
package com.selrevia.postermaker.editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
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

import app.calnodex.DesignRecord;
import app.calnodex.PosterDatabase;
import adapters.FontListAdapter2;
import imaging.BitmapUtils;
import colorpicker.ImageStickerView;
import d2.j_2;
import d2.q_2;
import db.ProjectStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the picker, seek bar, alignment, sticker and in-app callback interfaces, so those
 * widgets report straight back into this activity and its fields.
 */
public class CreateDummy extends BaseActivity implements OnFinishedListener, View.OnClickListener, SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener, ImageStickerView.AlignmentListener, StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener, InAppCall {
    /**
     * Static, so it is shared by all instances. hideAllBorders and applyTextEffects do nothing
     * when it is null; saveStickerInfo indexes into it directly.
     */
    public static RelativeLayout canvasLayout;
    LinearLayout alignPanel2;
    ImageView backgroundImage2;
    RelativeLayout toolbarLayout;
    RelativeLayout backgroundLayer;
    ImageView backgroundImage;
    LinearLayout alignPanel;
    private RelativeLayout overlayLayer;
    LinearLayout containerPanel;
    ImageView closeImage;
    ImageView borderImage;
    ImageView alignToolIcon;
    SeekBar opacitySeekBar2;
    ImageView artworkIcon;
    private GridLine gridLine;
    ImageView ivDot;
    private RecyclerView fontRecycler;
    private ProjectStore editorFragment;
    FontListAdapter2 colorAdapter;
    /**
     * canvasWidth and canvasHeight only matter here as a pair: setBackgroundImage decodes local
     * files bounded by the larger of the two.
     */
    private float canvasHeight;
    private TextView addTextButton2;
    TextView alignText;
    private float canvasWidth;
    private TextView addStickerButton2;
    private int templateId;
    private TextView artworkButton;
    TextView alignLabel;
    private int categoryId;
    private TextView btEffect;
    private TextView backgroundButton;
    TextView fontLabel;
    /**
     * Treated as a file path. If a file exists there, the background is decoded from it instead of
     * fetched from the URL.
     */
    private String backgroundName;
    private int colorSlot;
    private Bitmap cachedBitmap;
    TextView sizeLabel;
    private Integer categoryId2;
    private DesignRecord defaultRecord;
    TextView fillText;
    ImageView btnUndo;
    private DesignRecord editedLayer;
    ImageView btnRedo;
    private int exportDpi;
    LinearLayout bottomToolbar;
    TextView colorLabel;
    RelativeLayout layerLayout;
    private String backImagePath;
    RelativeLayout captureLayout;
    private Bitmap canvasBitmap;
    private HashMap<Integer, Object> cacheMap;
    SeekBar cornerSeek;
    SeekBar blurSeekBar;
    SeekBar opacitySeekBar3;
    private Runnable hideRunnable;
    SeekBar blurSeek;
    private View colorPickerView;
    LinearLayout hueMenu;
    SeekBar blurSeekBar2;
    LinearLayout overlayPanel;
    SeekBar fontSizeBar;
    ProgressDialog progressDialog2;
    public Bitmap backgroundBitmap;
    LinearLayout controlsShowLayout;
    ImageView btnShadowLeft;
    private Animation slideAnimation;
    LinearLayout gradientPanel;
    ImageView btnShadowDown;
    LinearLayout cropRow;
    ImageView btnUp;
    RelativeLayout canvasLayout2;
    LinearLayout effectControl;
    ImageView btnUnderLine;
    LinearLayout effectOpacityControl;
    ImageView btnEdit;
    private final int maxColorCount;
    private final float minScale;
    /**
     * The undo stack. The last entry is the current design and the entry before it is what undo
     * restores, so at least two entries are needed to undo.
     */
    ArrayList<ElementInfo> elementItems;
    ArrayList<TextInfo> textInfoList;
    ArrayList<DesignRecord> layerInfoItems;
    /**
     * The redo list. It receives the snapshots that undoStep pops off layerInfoItems.
     */
    ArrayList<DesignRecord> layerItemsAlt;
    /**
     * The fields from here to gridOffset are the export settings written by showSaveOptions and
     * its listeners. exportRatio is height divided by width. exportFormat is 0 for PNG, 1 for JPG
     * and 2 for PDF, and gridOffset holds the canvas width that is the largest free export width.
     */
    int exportCount;
    int designWidth;
    int designHeight;
    float exportRatio;
    boolean hasBackgroundImage;
    int exportFormat;
    boolean hasChanges;
    int gridOffset;
    private String currentFontName;
    private String fontName;
    private String aspectRatio;
    private int fontSize;
    private boolean isLocked;
    private int orderIndex;
    private int bgColor;
    private int colorIndex;
    private int selectedIndex;
    private int layerCount;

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
     * Takes one of two paths. If backgroundName names an existing file, the file is decoded
     * synchronously and passed to applyRatioAndShow. Otherwise urlName is fetched through Glide,
     * and the work continues in the listener callbacks. Note that the existence check uses the
     * backgroundName field, not the parameters.
     */
    private void setBackgroundImage(final String url, final String urlName, final String layer_json) {
        alignPanel.setVisibility(View.GONE);
        if (new File(backgroundName).exists()) {
            try {
                // The decode bound is the larger canvas side. Example: a 1080 by 1920 canvas
                // decodes to at most 1920.
                Bitmap bitmap = BitmapUtils.decodeScaledBitmap(Uri.parse(backgroundName), this, (int) ((canvasWidth > canvasHeight) ? canvasWidth : canvasHeight));
                applyRatioAndShow(url, urlName, bitmap, layer_json);
            } catch (IOException e) {
                // On a decode failure the stack trace is printed and applyRatioAndShow is not
                // called, so the background stays as it was.
                e.printStackTrace();
            }

        } else {


            try {
                Glide.v(getApplicationContext())
                        .d()
                        .M0(urlName)
                        .a(new t2.i_2()
                                .h(j_2.b))
                        .H0(new t2.h_2<Bitmap>() {
                            @Override
                            public boolean b(q_2 exception, Object model, u2.h_2<Bitmap> target, boolean isFirstResource) {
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
                            public boolean g(Bitmap resource, Object model, u2.h_2<Bitmap> target, b2.a_2 dataSource, boolean isFirstResource) {
                                // The bitmap is kept in the public backgroundBitmap before
                                // processImageWithText runs, labelled "Background".
                                backgroundBitmap = resource;
                                processImageWithText(CreateDummy.this, url, "Background", resource, layer_json);
                                return false;
                            }
                        }).Q0();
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
        String[] args = aspectRatio.split(":");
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
                if (!getPreferenceClass(CreateDummy.this).getBoolean("isAdsDisabled", false)) {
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
                        // hasChanges is set only by the PNG case and cleared by JPG.
                        // hasBackgroundImage is cleared by PDF and JPG and never set here.
                        hasChanges = true;
                        exportFormat = 0;
                        designWidth = skbSave.getProgress();
                        designHeight = (int) (exportRatio * designWidth);
                        captureLayout.getLayoutParams().width = designWidth;
                        captureLayout.getLayoutParams().height = designHeight;
                        break;
                    case R.id.radio_jpg:
                        re_size.setVisibility(View.VISIBLE);
                        hasBackgroundImage = false;
                        hasChanges = false;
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

                    invokeSaveDesign(CreateDummy.this, false);
                } else {

                    saveAsImage(CreateDummy.this);
                }
            }
        });


        // The dialog opens in the same state as the PNG case, whichever radio button is checked.
        re_size.setVisibility(View.VISIBLE);
        hasChanges = true;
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
        // OK finishes the activity without dismissing the dialog. Continue only dismisses it.
        Dialog dialog2 = new Dialog(this, R.style.ThemeWithCorners);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setCancelable(true);
        dialog2.setContentView(R.layout.error_dialog);

        Button button1 = dialog2.findViewById(R.id.btn_ok_e);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        getSupportFragmentManager().m().
                p(R.id.lay_container, editorFragment, "fragment").h();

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
                invokeStoragePermissions(CreateDummy.this);
                ig.dismiss();
            }
        });

        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(CreateDummy.this);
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
            colorIndex = sticker.getTextColor();
            selectedIndex = sticker.getStrokeColor();
            layerCount = sticker.getTextShadowColor();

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
    @Override
    public void onStickerTouched(View view, MotionEvent motionEvent) {

        onElementTouch(view, motionEvent);
    }


    /**
     * Selection and focus both call selectElement with "viewboder", so neither clears the borders
     * of other stickers.
     */
    @Override
    public void onStickerSelected(View view, MotionEvent motionEvent) {

        selectElement(view, "viewboder");
    }

    @Override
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
                    stickerView.applyEffect(gradientPosition, customColor);
                }
                if (child instanceof ImageStickerView) {
                    ImageStickerView stickerView = (ImageStickerView) child;
                    stickerView.applyEffect(gradientPosition, customColor);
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
}
