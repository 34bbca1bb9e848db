/*
 * Shows a picked image in a preview and lets the user round its corners (all four at once or one
 * by one), add a border of chosen width and color, or mask it with one of seven shapes, then hands
 * the result to the hosting activity through CropListener. newInstance stores the image URI in the
 * arguments, and onCreateView parses it back, wires every control and loads the preview. All
 * controls share the radius, border and currentUri fields: each change updates a field and then
 * reapplies it to the preview. The resetting flag lets the reset action zero the seek bars without
 * a redraw per bar. onDestroy clears Glide's caches.
 */
package app.poster.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.cropper.SelectableRoundedImageView;

import colorpicker.ExportableView;

import listeners.CropListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

import yuku.ambilwarna.AmbilWarnaDialog;

public class CropShapeFragment extends Fragment implements View.OnClickListener {

    RelativeLayout doneButton, backButton;
    SelectableRoundedImageView previewImage;
    CropListener listener;
    Uri originalUri, currentUri, shapeUri;
    LineColorPicker colorPicker;
    ImageView colorButton;
    TextView headerText;
    TextView fontsTab, shapesTab, textControlsTab;
    LinearLayout roundTab, shapeTab, shapeView, borderTab, resetTab;
    LinearLayout roundControls, borderView;
    SeekBar seekRound, seekRoundLeftTop, seekRoundLeftBottom, seekRoundRightTop,
            seekRoundRightBottom, seekBorder;
    /**
     * True only inside the reset case of onClick; every listener still stores its value but skips
     * touching the preview while it is set.
     */
    boolean resetting = false;
    /**
     * Corner radii hold raw seek bar progress; cornerRadius is the uniform value from seekRound,
     * and defaultColor is the colour the AmbilWarnaDialog always opens with.
     */
    private int leftTopRadius,
            leftBottomRadius,
            rightTopRadius,
            cornerRadius,
            borderColor = 0,
            borderWidth = 0,
            defaultColor = Color.parseColor("#4149b6")
            ;

    /**
     * Parsed with Color.parseColor in onCreateView, so each entry must be a valid hex colour
     * string or view creation throws IllegalArgumentException.
     */
    private String[] colorPalette = {"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700", "#daa520", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"};

    public CropShapeFragment() {

    }


    /**
     * Target of the line colour picker: it stores the colour and, unless a reset is running,
     * applies it as the border and reloads currentUri so the preview redraws.
     */
    private void applyBorderColor(int color) {

        borderColor = color;
        if (!resetting) {
            previewImage.setBorderColor(borderColor);
            previewImage.setImageURI(currentUri);
        }

    }

    /**
     * alphaOn decides whether the dialog offers an alpha slider; OK does the same as
     * applyBorderColor, and Cancel leaves borderColor unchanged.
     */
    private void showColorPicker(boolean alphaOn) {

        // The dialog always starts at defaultColor, not at the last chosen border colour.
        AmbilWarnaDialog pickerDialog = new AmbilWarnaDialog(getContext(), defaultColor, alphaOn, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                borderColor = color;
                if (!resetting) {
                    previewImage.setBorderColor(borderColor);
                    previewImage.setImageURI(currentUri);
                }
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        pickerDialog.show();
    }

    /**
     * The URI is stored as a string and parsed back in onCreateView; a null mUri throws here on
     * toString.
     */
    public static CropShapeFragment newInstance(Uri mUri) {
        CropShapeFragment fragment = new CropShapeFragment();

        Bundle args = new Bundle();
        args.putString("uri", mUri.toString());

        fragment.setArguments(args);

        return fragment;
    }

    private int rightBottomRadius = 0;

    private List<Integer> shapeResources = new ArrayList();

    /**
     * Children are deleted before their directory because File.delete only removes empty
     * directories; the result of delete is ignored.
     */
    void deleteRecursively(File fileOrDirectory) {
        try{
        if (fileOrDirectory.isDirectory()) {
            // listFiles can return null, for example on an I/O error; the resulting
            // NullPointerException is caught and stops this branch.
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);
        }
        fileOrDirectory.delete();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    /**
     * Glide requires clearDiskCache off the main thread and clearMemory on it, so the disk part
     * runs on a new thread while the memory part runs here; the collector calls afterwards are
     * only requests.
     */
    public void clearImageCache() {
        try {


            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(getContext()).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
            thread.start();
            Glide.get(getContext()).clearMemory();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_bck:

                // Back hands the untouched original URI with zero radii and a true flag to the
                // listener, then pops this fragment.
                if (listener != null)
                    listener.onCropResult(originalUri, 0, 0, 0, 0, true);
                getActivity().getSupportFragmentManager().popBackStack();

                break;
            case R.id.done:

                // Done passes the preview's exported image on; the fragment stays on the back
                // stack.
                if (listener != null)
                    listener.onCropDone(previewImage.exportImage());

                break;

            case R.id.lay_reset:



                // resetting must be set before the setProgress calls below, because each one fires
                // its listener; the single explicit apply after them then redraws once with every
                // value at zero.
                resetting = true;
                currentUri = originalUri;

                leftTopRadius = 0;
                leftBottomRadius = 0;
                rightTopRadius = 0;
                rightBottomRadius = 0;
                cornerRadius = 0;
                borderColor = 0;
                borderWidth = 0;

                seekRound.setProgress(0);
                seekRoundLeftTop.setProgress(0);
                seekRoundLeftBottom.setProgress(0);
                seekRoundRightTop.setProgress(0);
                seekRoundRightBottom.setProgress(0);
                seekBorder.setProgress(0);

                // The radii go in the order left-top, right-top, left-bottom, right-bottom, the
                // same order the per-corner listeners use.
                previewImage.setCornerRadii(leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
                previewImage.setBorderWidthDP(borderWidth);
                previewImage.setBorderColor(borderColor);
                previewImage.setImageURI(currentUri);

                resetting = false;

                break;

            case R.id.lay_round:

                // Each tab case colours one label with crop_selected_color and the other two
                // white, and shows one panel: the round tab lights textControlsTab, the border tab
                // fontsTab, the shape tab shapesTab.
                textControlsTab.setTextColor(ContextCompat.getColor(getContext(), R.color.crop_selected_color));
                fontsTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                shapesTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                roundControls.setVisibility(View.VISIBLE);
                borderView.setVisibility(View.GONE);
                shapeView.setVisibility(View.GONE);

                break;

            case R.id.lay_shape_control:

                textControlsTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                fontsTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                shapesTab.setTextColor(ContextCompat.getColor(getContext(), R.color.crop_selected_color));

                roundControls.setVisibility(View.GONE);
                borderView.setVisibility(View.GONE);
                shapeView.setVisibility(View.VISIBLE);

                break;

            case R.id.lay_border_control:

                textControlsTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                fontsTab.setTextColor(ContextCompat.getColor(getContext(), R.color.crop_selected_color));
                shapesTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                roundControls.setVisibility(View.GONE);
                borderView.setVisibility(View.VISIBLE);
                shapeView.setVisibility(View.GONE);

                break;

            case R.id.btnEditControlColor:

                showColorPicker(false);

                break;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        clearImageCache();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments built by newInstance, since the "uri" string is read from them below.
        View view = inflater.inflate(R.layout.activity_mask, container, false);
        // The hosting activity must implement CropListener, or this cast throws
        // ClassCastException.
        listener = (CropListener) getActivity();
        originalUri = Uri.parse(getArguments().getString("uri"));

        colorButton = view.findViewById(R.id.btnEditControlColor);

        roundTab = view.findViewById(R.id.lay_round);
        resetTab = view.findViewById(R.id.lay_reset);

        textControlsTab = view.findViewById(R.id.txt_text_controls);
        fontsTab = view.findViewById(R.id.txt_fonts_control);
        shapesTab = view.findViewById(R.id.txt_shapes);
        shapeView = view.findViewById(R.id.shape_view);
        borderTab = view.findViewById(R.id.lay_border_control);
        shapeTab = view.findViewById(R.id.lay_shape_control);
        roundControls = view.findViewById(R.id.controlsRound);
        borderView = view.findViewById(R.id.border_view);
        backButton = view.findViewById(R.id.btn_bck);
        previewImage = view.findViewById(R.id.imageViews);
        doneButton = view.findViewById(R.id.done);
        seekRound = view.findViewById(R.id.seekRound);
        seekRoundLeftTop = view.findViewById(R.id.seekRound_left_top);
        seekRoundLeftBottom = view.findViewById(R.id.seekRound_left_bottom);
        seekRoundRightTop = view.findViewById(R.id.seekRound_right_top);
        seekRoundRightBottom = view.findViewById(R.id.seekRound_right_bottom);
        seekBorder = view.findViewById(R.id.seekBorder);
        colorPicker = view.findViewById(R.id.picker);
        headerText = view.findViewById(R.id.headertext);
        // Reads the font through container's context, so the fragment needs a non-null container
        // here.
        Typeface tf = Typeface.createFromAsset(container.getContext().getAssets(), "font/Montserrat-SemiBold.ttf");
        headerText.setTypeface(tf);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        roundTab.setOnClickListener(this);
        shapeView.setOnClickListener(this);
        shapeTab.setOnClickListener(this);
        borderTab.setOnClickListener(this);
        resetTab.setOnClickListener(this);
        colorButton.setOnClickListener(this);

        shapeResources.add(R.raw.shape_star);
        shapeResources.add(R.raw.shape_heart);
        shapeResources.add(R.raw.shape_flower);
        shapeResources.add(R.raw.shape_star_2);
        shapeResources.add(R.raw.shape_star_3);
        shapeResources.add(R.raw.shape_circle_2);
        shapeResources.add(R.raw.shape_5);

        // Edits start from the original image; a shape selection later replaces currentUri, and
        // reset restores it.
        currentUri = originalUri;
        previewImage.setImageURI(currentUri);

        seekRound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // The uniform bar sets all four corners but not the per-corner fields. Example:
                // seekRound at 30 gives (30, 30, 30, 30); moving the left-top bar to 10 afterwards
                // gives (10, 0, 0, 0) if the other corner bars were never touched.
                cornerRadius = i;
                if (!resetting) {
                    previewImage.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
                    previewImage.setImageURI(currentUri);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekRoundLeftTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Each per-corner listener updates only its own field and reapplies all four
                // per-corner values together.
                leftTopRadius = i;
                if (!resetting) {
                    previewImage.setCornerRadii(leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
                    previewImage.setImageURI(currentUri);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekRoundLeftBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                leftBottomRadius = i;
                if (!resetting) {
                    previewImage.setCornerRadii(leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
                    previewImage.setImageURI(currentUri);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekRoundRightTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                rightTopRadius = i;
                if (!resetting) {
                    previewImage.setCornerRadii(leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
                    previewImage.setImageURI(currentUri);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekRoundRightBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                rightBottomRadius = i;
                if (!resetting) {
                    previewImage.setCornerRadii(leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
                    previewImage.setImageURI(currentUri);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBorder.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // The progress value is used directly as a border width in dp.
                borderWidth = i;
                if (!resetting) {
                    previewImage.setBorderWidthDP(borderWidth);
                    previewImage.setImageURI(currentUri);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // border color palette
        int[] colors = new int[colorPalette.length];

        for (int a = 0; a < colorPalette.length; a++) {

            colors[a] = Color.parseColor(colorPalette[a]);
        }
        // The line picker shows the palette in array order; a tap goes through applyBorderColor.
        colorPicker.setColors(colors);

        colorPicker.setOnColorChangedListener(color -> applyBorderColor(color));

        // shapesDirectory and path name the same hidden folder under DCIM; it is recreated on each
        // shape tap.
        final File shapesDirectory = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.PosterResorcesShapes/");
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.PosterResorcesShapes/";
        GridView gridview = view.findViewById(R.id.gridview);
        gridview.setAdapter(new ShapeAdapter(getContext()));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, View v, int position, long id) {
                // The folder is wiped and recreated so it holds only the newest export; the mkdir
                // result is not checked.
                if (shapesDirectory.exists()) {
                    deleteRecursively(shapesDirectory);
                }
                shapesDirectory.mkdir();

                // A fixed file name is reused for every shape, which is why the preview is cleared
                // with null before the new URI is set.
                Uri savedUri = Uri.fromFile(new File(path, "SampleCropImageshape_" + ".png"));
                // Grid cells are always ExportableView instances made by ShapeAdapter.getView, so
                // the cast holds; saveAsUri writes the masked view to the file.
                shapeUri = (((ExportableView) v).saveAsUri(new File(savedUri.getPath())));
                // A null result means the export failed, so currentUri and the preview keep their
                // previous image.
                if (shapeUri != null) {
                    currentUri = shapeUri;
                    // Cleared first: the same file name again would not reload the new shape.
                    previewImage.setImageURI(null);
                    previewImage.setImageURI(shapeUri);
                }
            }
        });
        return view;
    }

    /**
     * Lists the same seven raw shape ids, in the same order, as shapeResources and builds a masked
     * thumbnail of the original image for each.
     */
    private class ShapeAdapter extends BaseAdapter {
        private Context context;
        private List<Integer> shapeIds = new ArrayList();

        public ShapeAdapter(Context c) {
            context = c;
            shapeIds.add(R.raw.shape_star);
            shapeIds.add(R.raw.shape_heart);
            shapeIds.add(R.raw.shape_flower);
            shapeIds.add(R.raw.shape_star_2);
            shapeIds.add(R.raw.shape_star_3);
            shapeIds.add(R.raw.shape_circle_2);
            shapeIds.add(R.raw.shape_5);

        }

        public Integer getItem(int position) {
            return shapeIds.get(position);
        }

        public int getCount() {
            return shapeIds.size();
        }

        /**
         * The item id is the raw resource id of the shape.
         */
        public long getItemId(int position) {
            return (long) shapeIds.get(position);
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is built on every call and convertView is never reused; the size is 100
            // by 100 pixels.
            ExportableView imageView = new ExportableView(context, R.drawable.rewards, 3, getItem(position));
            imageView.setBackgroundColor(0);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    100, 100));
            try {
                // Thumbnails always load originalUri, not currentUri, so each shape masks the
                // unedited image.
                imageView.setImageURI(originalUri);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }

            return imageView;
        }
    }
}
