/*
 * Loads a poster template's layers and places them on the editor canvas. FileCheckTask reads text
 * and sticker records in the background, either from the local PosterDatabase or from lists held
 * by the activity, and puts every record into the shared layer map keyed by its order. When it
 * finishes, the UI-thread step walks that map in ascending order. It adds one StickerView per text
 * and one ImageStickerView per sticker to canvasLayout, so higher orders draw on top. A sticker
 * whose image file is absent may be handed to LoadStickerTask instead of being drawn directly.
 */
package com.selrevia.postermaker.editor;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.model.StickerInfo;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.utils.ElementInfo;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;
import com.selrevia.postermaker.view.zoomlayout.ZoomLayout;
import app.calnodex.PosterDatabase;
import db.IdGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import colorpicker.ImageStickerView;

import adapters.PatternListAdapter;
import adapters.FontListAdapter2;

public class CreateDummy extends BaseActivity implements OnFinishedListener, View.OnClickListener,
        SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener, ImageStickerView.AlignmentListener,
        StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener, InAppCall {

    /**
     * Static parent of every layer view; FileCheckTask adds all sticker and text views here in
     * layer order, so the canvas is shared by every reference to CreateDummy.canvasLayout.
     */
    public static RelativeLayout canvasLayout;
    ImageView cross_close;
    LinearLayout content_layers;
    LinearLayout shadow_layer;
    LinearLayout spacing_layer;
    LinearLayout frame_layers;
    LinearLayout align_content_layers;
    LinearLayout background_pattern_layer1;
    ImageView text_backgrounds_image;
    LinearLayout dots;
    List<String> pattern_strings;
    SeekBar background_pattern_seek;
    TextView format2_back_text;
    TextView frame_back_text;
    FontListAdapter2 fontListAdapter;
    ImageView textSpaceResetView;
    TextView frame_fill_text;
    TextView frame_border_text;
    TextView curveSizeValueLabel;
    FontListAdapter2 fontListAdapter2;
    TextView alignLabel;
    TextView shadow_back_text;
    PatternListAdapter patternListAdapter;
    TextView backgroundRemoveText;
    TextView transparency;
    LinearLayout frame_choose_button;
    TextView textCaseClear;
    TextView transfer_button;
    LinearLayout text_fill_style;
    TextView approximateName;
    RelativeLayout controlPanel;
    private String fontName;
    private Runnable hideToolsRunnable;
    LinearLayout textStyleEditPanel;
    RelativeLayout bottomLayer;
    SeekBar transparency_seek;
    SeekBar background_frame_seek;
    SeekBar curveSeek;
    ImageView backgroundPosterRemove2;
    LinearLayout transparencyLayer;
    /**
     * Its current width and height are passed to every layer view as the main layout size, so it
     * must already be laid out when FileCheckTask finishes, or the views receive 0 for both.
     */
    RelativeLayout canvas_layout2;
    LinearLayout text_background_layer;
    ZoomLayout zoomLayout;
    private final float minScale;
    private final float maxScale;
    public boolean isEditing;
    /**
     * Filled by FileCheckTask on its background thread; elementInfoList is replaced even when
     * empty, while textInfoList is replaced only when a list was built.
     */
    ArrayList<ElementInfo> elementInfoList;
    ArrayList<TextInfo> textInfoList;
    int canvas_width2;
    int canvas_height2;
    int canvas_off;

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
            if (getSaveFormat(CreateDummy.this) == 0) {
                // With no usable design JSON (null, empty or the literal text null), the
                // template's rows are read by template id; otherwise both lists come from the
                // default record.
                if (getSelectedRecord(CreateDummy.this).getDesignJson() == null || getSelectedRecord(CreateDummy.this).getDesignJson().isEmpty() || getSelectedRecord(CreateDummy.this).getDesignJson().equals("null")) {
                    local_text_info = posterDatabase.getTextInfos(getTemplateId(CreateDummy.this));
                    local_element_info = posterDatabase.getComponents(getTemplateId(CreateDummy.this), "STICKER");
                } else {
                    local_text_info = getDefaultRecord(CreateDummy.this).getTextInfos();
                    local_element_info = getDefaultRecord(CreateDummy.this).getElementInfos();
                }
                FirebaseCrashlytics.getInstance().log("crash inside of database " + getTemplateId(CreateDummy.this));
            } else {
                local_text_info = new ArrayList<TextInfo>();
                local_element_info = new ArrayList<ElementInfo>();

                FirebaseCrashlytics.getInstance().log("server data load " + getTemplateId(CreateDummy.this));

                // Every StickerInfo field is a string parsed here; a malformed number makes
                // Float.parseFloat or Integer.parseInt throw NumberFormatException, which nothing
                // in this method catches.
                for (int i = 0; i < getStickerList(CreateDummy.this).size(); i++) {
                    int x = percentToWidth(Float.parseFloat(((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStXPos()), Float.parseFloat(((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStWidth()));
                    int y = percentToHeight(Float.parseFloat(((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStYPos()), Float.parseFloat(((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStHeight()));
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
                    if (((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStField2() != null) {
                        data2 = ((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStField2();
                    } else {
                        data2 = "";
                    }

                    float angle = 0;
                    // A null or empty rotation leaves the angle at 0 rather than reaching
                    // parseFloat, which would throw on an empty string.
                    if (((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStRotation() != null && !((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStRotation().equals("")) {
                        angle = Float.parseFloat(((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStRotation());
                    }

                    // Position uses the float converters while size uses the clamped integers; the
                    // type is STICKER and alpha is 255. The order and lock values come from the
                    // record, and the order later decides stacking.
                    local_element_info.add(new ElementInfo(getFontSize(CreateDummy.this),
                            percentToWidthFloat(Float.parseFloat(((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStXPos())),
                            percentToHeightFloat(Float.parseFloat(((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStYPos())), x, y, angle, 0.0f, "", "STICKER",
                            Integer.parseInt(((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStOrder()), 0, 255, 0, 0, 0,
                            0, ((StickerInfo) getStickerList(CreateDummy.this).get(i)).getStImage(), "colored", 1, 0, data2, "", Integer.parseInt(((StickerInfo) getStickerList(CreateDummy.this).get(i)).getLock()),
                            null, null
                    ));
                }
                for (int i = 0; i < getTextInfoList(CreateDummy.this).size(); i++) {
                    // Text colour goes through Color.parseColor, which throws
                    // IllegalArgumentException for an unrecognised colour string. Height uses
                    // percentToHeightWithPad, not the percentToHeight used for stickers.
                    local_text_info.add(new TextInfo(getFontSize(CreateDummy.this), ((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getText(),
                            ((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getFontFamily(),
                            Color.parseColor(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtColor()),
                            Integer.parseInt(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtAlpha()),
                            Color.BLACK, 0, "0", 0, 255,
                            percentToWidthFloat(Float.parseFloat(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtXPos())),
                            percentToHeightFloat(Float.parseFloat(((com.selrevia.postermaker.model.TextInfo) getTextInfoList(CreateDummy.this).get(i)).getTxtYPos())),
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
                getLayerTagMap(CreateDummy.this).put(_text_info.getORDER(), _text_info);
            }
            for (ElementInfo _elementinfo : local_element_info) {
                getLayerTagMap(CreateDummy.this).put(_elementinfo.getORDER(), _elementinfo);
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
            List<Integer> keys = new ArrayList<>(getLayerTagMap(CreateDummy.this).keySet());
            Collections.sort(keys);
            for (int z = 0; z < keys.size(); z++) {
                Object object = getLayerTagMap(CreateDummy.this).get(keys.get(z));
                if (object instanceof ElementInfo) {
                    ElementInfo componentInfo = (ElementInfo) object;
                    String stk_path = componentInfo.getSTKR_PATH();
                    // For an empty path the view is built only when there is no selected record or
                    // no usable design JSON. That branch makes its own setExportDpi call, and
                    // continue skips the shared one at the end of the loop, so each view advances
                    // it once.
                    if (stk_path.equals("")) {
                        try {

                            if(getSelectedRecord(CreateDummy.this)==null || getSelectedRecord(CreateDummy.this).getDesignJson()==null || getSelectedRecord(CreateDummy.this).getDesignJson().isEmpty() || getSelectedRecord(CreateDummy.this).getDesignJson().equals("null") ){
                                ImageStickerView imageStickerView = new ImageStickerView(CreateDummy.this);
                                canvasLayout.addView(imageStickerView);
                                imageStickerView.setSizeRatio(getHeightRatio(CreateDummy.this), getWidthRatio(CreateDummy.this));
                                imageStickerView.setMainLayoutSize(canvas_layout2.getWidth(), canvas_layout2.getHeight());
                                imageStickerView.setFromAddText(false);
                                imageStickerView.setComponentInfo(componentInfo);
                                imageStickerView.setId(IdGenerator.generateId());
                                imageStickerView.applyScale(1, 1);
                                imageStickerView.setListener(CreateDummy.this);
                                imageStickerView.setBorderVisibility(false);
                                setExportDpi(CreateDummy.this, getCurrentIndex(CreateDummy.this)+1);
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
                                imageStickerView.setSizeRatio(getHeightRatio(CreateDummy.this), getWidthRatio(CreateDummy.this));
                                imageStickerView.setMainLayoutSize(canvas_layout2.getWidth(), canvas_layout2.getHeight());
                                imageStickerView.setFromAddText(false);
                                imageStickerView.setComponentInfo(componentInfo);
                                imageStickerView.setId(IdGenerator.generateId());
                                imageStickerView.applyScale(1, 1);
                                imageStickerView.setListener(CreateDummy.this);
                                imageStickerView.setBorderVisibility(false);
                            } else {
                                // A file name that is short once .png is removed is handed to
                                // LoadStickerTask with the layer object. For example, 1234.png
                                // gives 4, which is below 7, and continue then skips setExportDpi
                                // for this layer.
                                int fileLength = sticker_image_file.getName().replace(".png", "").length();
                                if (fileLength < 7) {
                                    setStickerErrorFlag(CreateDummy.this, false);
                                    new LoadStickerTask(object).execute(stk_path);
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
                                imageStickerView.setSizeRatio(getHeightRatio(CreateDummy.this), getWidthRatio(CreateDummy.this));
                                imageStickerView.setMainLayoutSize(canvas_layout2.getWidth(), canvas_layout2.getHeight());
                                imageStickerView.setFromAddText(false);
                                imageStickerView.setComponentInfo(componentInfo);
                                imageStickerView.setId(IdGenerator.generateId());
                                imageStickerView.applyScale(1, 1);
                                imageStickerView.setListener(CreateDummy.this);
                                imageStickerView.setBorderVisibility(false);
                            } else {
                                int fileLength = img.getName().replace(".png", "").length();
                                if (fileLength < 7) {
                                    setStickerErrorFlag(CreateDummy.this, false);
                                    new LoadStickerTask(object).execute(stk_path);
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
                    stickerView.setMainLayoutSize(canvas_layout2.getWidth(), canvas_layout2.getHeight());
                    stickerView.setFromAddText(false);
                    stickerView.setTextInfo((TextInfo) object, false);
                    stickerView.setId(IdGenerator.generateId());
                    stickerView.applyScale(1, 1);
                    stickerView.setListener(CreateDummy.this);
                    stickerView.setBorderVisibility(false);
                }
                setExportDpi(CreateDummy.this, getCurrentIndex(CreateDummy.this)+1);
            }

            // The dialog is dismissed and the canvas shaken only when getCurrentIndex equals the
            // number of layers and the picker flag is set.
            if(getLayerTagMap(CreateDummy.this).size()==getCurrentIndex(CreateDummy.this) && getPickerShown(CreateDummy.this)){
                getProgressDialog(CreateDummy.this).dismiss();
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(canvasLayout);
            }
            // refreshOverlay runs after every layer of this pass has been added or handed off.
            runOnUiThread(()->{
                refreshOverlay(CreateDummy.this);
            });
        }
    }

}
