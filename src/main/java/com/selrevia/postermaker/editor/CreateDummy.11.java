/*
 * Rebuilds a saved poster design on screen in two background steps. LoadTemplateTask shows a
 * blocking progress dialog and takes the first entry of designList as the edited layer. It then
 * copies the template's index, ratio, name, category, background, overlay, colour, opacity, effect
 * mode and width into activity state, and back on the main thread restores the preview image and
 * applies saved names for "USER" designs. LoadStickerTask decodes a named drawable, writes it to
 * the element's sticker path and, on success, adds a configured ImageStickerView to the shared
 * canvas. Both tasks use the shared progressDialog field, which the template task creates and the
 * sticker task may dismiss.
 */
package com.selrevia.postermaker.editor;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.BaseActivity;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.utils.ElementInfo;
import com.selrevia.postermaker.view.gradient.GradientColorPickerDialog;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;
import app.calnodex.DesignRecord;
import adapters.FontListAdapter2;
import adapters.PatternListAdapter;
import adapters.ShaderListAdapter;
import colorpicker.ImageStickerView;
import db.ApiConstants;
import db.IdGenerator;
import java.util.List;
import json.JsonConverter;

    /**
     * The activity is itself the listener for clicks, seek bars, solid and gradient colour
     * pickers, sticker alignment and in-app purchase callbacks, so views and tasks here all call
     * back into this one instance.
     */
    public class CreateDummy extends BaseActivity
            implements View.OnClickListener,
            OnFinishedListener,
            SolidColorPickerDialog.solidColorListener, SeekBar.OnSeekBarChangeListener, ImageStickerView.AlignmentListener, StickerView.StickerListener, GradientColorPickerDialog.GradientColorPickListener, InAppCall {
        /**
         * Static, so every instance of the activity shares one canvas layout; stickers are added
         * here while their size is read from canvasLayout2, so both layouts must be laid out
         * before stickers load.
         */
        public static RelativeLayout canvasLayout = null;
        ImageView btnCapital;
        LinearLayout bottomBar;
        LinearLayout closeStickerMenuButton;
        LinearLayout closeTextMenuButton;
        LinearLayout colorPanel;
        LinearLayout fontPanel2;
        LinearLayout iconPanel;
        HorizontalScrollView horizontalScrollView;
        LinearLayout opacityPanel;
        LinearLayout overlayPanel;
        LinearLayout controlsStyleLayout;
        LinearLayout controlsShowLayout;
        LinearLayout effectOpacityControl;
        ImageView ivDot;
        LinearLayout cropRow;

        ImageView btnEdit;
        ImageView btnUp;
        ImageView layerDownImage;
        TextView alignCenterLabel;
        TextView alignRightLabel;
        TextView fontText;
        TextView alignText2;
        TextView sizeLabel;
        TextView textLabel;
        TextView gridLabel;
        TextView colorLabel;
        TextView menuTabNine;
        TextView borderText;
        TextView blurText;
        TextView outlineText;
        TextView fillText;
        TextView backButtonIcon;
        SeekBar alphaSeekBar;
        SeekBar alphaSeekBar2;
        SeekBar fontSizeBar;
        SeekBar blurSeekBar2;
        SeekBar opacitySeekBar2;
        SeekBar shadowSeek;
        FontListAdapter2 fontListAdapter;
        List<String> fontNames2;
        ShaderListAdapter fontManager;
        RelativeLayout canvasLayout2;
        ImageView backgroundPreview;
        ImageView borderImage;
        PatternListAdapter backgroundAdapter;

        private final int maxColorCount;

        private final float minScale;
        private final float maxScale;



        /**
         * Loads one sticker: params[0] names a drawable resource in this package, and element must
         * be an ElementInfo, since both the background step and onPostExecute cast it.
         */
        private class LoadStickerTask extends AsyncTask<String, String, Boolean> {
            Object element;
            String stickerPath;

            public LoadStickerTask(Object element) {
                this.element = element;
            }

            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                String stickerName = params[0];
                // Read before decoding so the save target is known; this cast sits outside the try
                // block, so a wrong element type is not turned into a false result.
                this.stickerPath = ((ElementInfo) element).getSTKR_PATH();

                try {
                    // getIdentifier looks the name up among this package's drawables; an unknown
                    // name gives either no bitmap or an exception, and both paths end in false.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(stickerName, "drawable", getPackageName()));
                    if (bitmap != null) {
                        // The saveBitmap result becomes the task result, so the sticker view is
                        // added only when the file was written.
                        return ApiConstants.saveBitmap(CreateDummy.this, bitmap, stickerPath);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return Boolean.valueOf(false);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // Derived from currentIndex, so with currentIndex at 2 exportDpi becomes 3.
                exportDpi = currentIndex + 1;

                // Marks loading done when the layer map size equals currentIndex, e.g. two tags in
                // layerTagMap with currentIndex 2 sets allStickersLoaded; this runs even when the
                // sticker failed.
                if (layerTagMap.size() == currentIndex)
                    allStickersLoaded = true;

                if (result) {
                    // Runs on the main thread; the view is attached first, then sized with the
                    // height and width ratios and canvasLayout2's dimensions, given the element
                    // data and a fresh id, reset to unit scale and shown without a border.
                    ImageStickerView stickerView = new ImageStickerView(CreateDummy.this);
                    canvasLayout.addView(stickerView);

                    stickerView.setRatio(getHeightRatio(), getWidthRatio());
                    stickerView.setCanvasSize(canvasLayout2.getWidth(), canvasLayout2.getHeight());
                    stickerView.setComponentInfo((ElementInfo) element);
                    stickerView.setId(IdGenerator.generateId());
                    stickerView.setScale(1.0f, 1.0f);
                    stickerView.setAlignmentListener(CreateDummy.this);
                    stickerView.setBorderVisibility(false);
                }

                // The dialog is dismissed here only while isPickerShown is true; otherwise this
                // task leaves it showing.
                if (isPickerShown) {
                    progressDialog.dismiss();
                }
            }
        }

        /**
         * Loads the selected template into activity state; it creates the progressDialog that
         * LoadStickerTask later dismisses.
         */
        private class LoadTemplateTask extends AsyncTask<String, String, Boolean> {
            int pageIndex = 0;

            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(CreateDummy.this);
                progressDialog.setMessage(getResources().getString(R.string.plzwait));
                // Not cancelable, so the user stays on the dialog until loading ends; on failure
                // onPostExecute finishes the activity instead.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            @Override
            protected Boolean doInBackground(String... params) {

                try {
                    // Only the first entry of designList is used; an empty list throws here and is
                    // reported as a failed load.
                    setEditedLayer(designList.get(0));
                } catch (Exception e3) {
                    // Logs the error text and the selected record through Crashlytics, then the
                    // false result makes onPostExecute show a toast and finish.
                    FirebaseCrashlytics.getInstance().c("templateInfo" + e3.getLocalizedMessage());
                    FirebaseCrashlytics.getInstance().c("templateInfo " + getSelectedRecord().toString());
                    e3.printStackTrace();
                    return Boolean.valueOf(false);
                }

                // Prefer the record stored as JSON; fall back to the selected record's own values.
                if (getSelectedRecord().getTemplateJson() != null && !getSelectedRecord().getTemplateJson().isEmpty() && !getSelectedRecord().getTemplateJson().equals("null")) {
                    try {
                        // Parses the JSON into a DesignRecord and passes it to setFocusedLayer;
                        // the fields below are then all read from getDefaultRecord().
                        setFocusedLayer(new JsonConverter().fromJson(getSelectedRecord().getTemplateJson(), DesignRecord.class));
                        setActiveIndex(getDefaultRecord().getIndex());
                        setRatio(getDefaultRecord().getRatio());
                        setTempName(getDefaultRecord().getTempName());
                        setTemplateCategory(getDefaultRecord().getCategory());
                        setBackgroundName(getDefaultRecord().getBackgroundName());
                        String res_width = getDefaultRecord().getWidth();
                        setOverlayName(getDefaultRecord().getOverlayName());
                        setPendingColor(getDefaultRecord().getColorId());
                        setSavedColor(getDefaultRecord().getOpacity());
                        setEffectMode(getDefaultRecord().getEffectMode());
                        // Width is held as text and parsed last; a non-numeric width throws and
                        // sends control to the fallback below.
                        pendingWidth = Integer.parseInt(res_width);
                    } catch (Exception e) {
                        // Any exception in the JSON branch lands here; setters that already ran
                        // are overwritten, because the same fields are set again in the same order
                        // from the selected record.
                        setActiveIndex(getSelectedRecord().getIndex());
                        setRatio(getSelectedRecord().getRatio());
                        setTempName(getSelectedRecord().getTempName());
                        setTemplateCategory(getSelectedRecord().getCategory());
                        setBackgroundName(getSelectedRecord().getBackgroundName());
                        String res_width = getSelectedRecord().getWidth();
                        setOverlayName(getSelectedRecord().getOverlayName());
                        setPendingColor(getSelectedRecord().getColorId());
                        setSavedColor(getSelectedRecord().getOpacity());
                        setEffectMode(getSelectedRecord().getEffectMode());
                        pendingWidth = Integer.parseInt(res_width);
                    }
                } else {
                    // With no usable JSON (null, empty or the literal text "null") the selected
                    // record supplies every field.
                    setActiveIndex(getSelectedRecord().getIndex());
                    setRatio(getSelectedRecord().getRatio());
                    setTempName(getSelectedRecord().getTempName());
                    setTemplateCategory(getSelectedRecord().getCategory());
                    setBackgroundName(getSelectedRecord().getBackgroundName());
                    String res_width = getSelectedRecord().getWidth();
                    setOverlayName(getSelectedRecord().getOverlayName());
                    setPendingColor(getSelectedRecord().getColorId());
                    setSavedColor(getSelectedRecord().getOpacity());
                    setEffectMode(getSelectedRecord().getEffectMode());
                    pendingWidth = Integer.parseInt(res_width);
                }
                // Reaching here means the edited layer was set and every field was copied.
                return Boolean.valueOf(true);
            }
            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    // Restoring the preview needs a selected id; one getStrokeColor value sets
                    // both the image alpha and the alphaSeekBar2 position so the two agree.
                    if (getSelectedId() != null) {
                        setPreviewResource(getSelectedId());
                        getPreviewImage().setImageAlpha(getStrokeColor());
                        alphaSeekBar2.setProgress(getStrokeColor());
                    }

                    // Only designs typed "USER" get saved names applied; a nonzero saveFormat
                    // passes the temp file name and title to applyFontFields, zero passes the temp
                    // file name and preview path to applyTextFields.
                    if (designList.get(0).getType().equals("USER")) {
                        if (saveFormat != 0) {
                            applyFontFields(getTempFileName(), getTemplateTitle(), "created");
                        } else {
                            applyTextFields(getTempFileName(), getPreviewPath(), "created");
                        }
                    }
                } else {
                    // Uses the application context because the activity finishes on the next line.
                    Toast.makeText(PosterApplication.getContext(), "File data may be corrupt, Please create a new poster.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }
