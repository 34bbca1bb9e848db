/*
 * Lets the user crop an image received as the intent's data URI, either freely, at one of sixteen
 * fixed rectangular ratios, or in one of the shapes offered by a horizontal picker, and hands the
 * saved crop back to the caller. onCreate loads the image through Glide at screen scale, wires
 * every button to a method that reconfigures cropImageView, and sets up an optional banner and a
 * preloaded interstitial. Pressing done saves the crop to the cache directory; the completion
 * callback stores its URI in croppedUri, and premiumShapeSelected then decides between a purchase
 * dialog and proceedWithCrop. onFinished returns croppedUri with RESULT_OK and closes the
 * activity.
 */
package com.selrevia.postermaker.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.InterstitialAdManager;
import com.selrevia.postermaker.activity.OnFinishedListener;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.cropper.CropImageView;
import com.selrevia.postermaker.cropper.CropImageView.CropResult;
import com.selrevia.postermaker.cropper.CropImageView.CropShape;
import com.selrevia.postermaker.utils.PreferenceClass;

import imaging.BitmapUtils;

import db.ApiConstants;
import db.ShapeAdapter;
import db.ShapeItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the InAppCall receiver for the purchase flow (closeInApp, setupDone, proTime) and as the
 * OnFinishedListener given to its own InterstitialAdManager, so the crop result is returned from
 * onFinished.
 */
public class CropActivity extends AppCompatActivity
        implements InAppCall, OnFinishedListener {

    /**
     * Built in onCreate with this activity as both context and listener; proceedWithCrop asks it
     * to show the ad once a crop URI exists.
     */
    InterstitialAdManager adManager;

    /**
     * Written only by selectPremiumShape, which passes it straight on to
     * cropImageView.setCropShape.
     */
    CropShape currentShape;
    /**
     * Null until onCropComplete stores the URI of the saved crop; proceedWithCrop branches on it
     * and onFinished puts it into the result intent.
     */
    Uri croppedUri;

    RelativeLayout rootLayout, headerLayout, footerLayout, relativeContainer;
    RelativeLayout rotateLeftLayout, rotateRightLayout, doneLayout;
    FrameLayout adContainer;
    Button squareButton;
    Button customButton;
    Button ratio1Button;
    Button ratio2Button;
    Button ratio3Button;
    Button ratio4Button;
    Button ratio5Button;
    Button ratio6Button;
    Button ratio7Button;
    Button ratio8Button;
    Button ratio9Button;
    Button ratio10Button;
    Button ratio11Button;
    Button ratio12Button;
    Button ratio13Button;
    Button ratio14Button;
    Button ratio15Button;
    CropImageView cropImageView;
    TextView headerText;
    AdView adView;
    ShapeAdapter shapeAdapter;
    RecyclerView shapeRecycler;
    private PreferenceClass preferences;
    /**
     * Raw display size in pixels, read once in onCreate; it sizes the Glide request and decides
     * whether a small bitmap is passed through resizeBitmap.
     */
    float screenWidth, screenHeight;
    /**
     * Filled by populateShapeList before setupShapeRecycler hands this same list to the adapter;
     * releaseResources clears it and sets the field to null.
     */
    ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    int[] shapeIconIds = new int[] {

            R.drawable.heart_solid,
            R.drawable.shape_1,
            R.drawable.shape_2,
            R.drawable.shape_3,
            R.drawable.shape_4,
            R.drawable.shape_5,
            R.drawable.shape_6,
            R.drawable.shape_7,
            R.drawable.shape_8,
            R.drawable.shape_9,
            R.drawable.shape_10,
            R.drawable.shape_11,
            R.drawable.shape_12,
            R.drawable.shape_13,
            R.drawable.shape_14,
            R.drawable.shape_15,
            R.drawable.shape_16,
            R.drawable.shape_17,
            R.drawable.shape_18,
            R.drawable.shape_19,
            R.drawable.shape_20,
            R.drawable.shape_21,
            R.drawable.shape_22,
            R.drawable.shape_23,
            R.drawable.shape_24,
            R.drawable.shape_25,
            R.drawable.shape_26,
            R.drawable.shape_27,
            R.drawable.shape_28,
            R.drawable.shape_29,
            R.drawable.shape_30,
            R.drawable.shape_31,
            R.drawable.shape_32,
            R.drawable.shape_33,
            R.drawable.shape_34,
            R.drawable.shape_35,
            R.drawable.shape_36,
            R.drawable.shape_37,
            R.drawable.shape_38,
            R.drawable.shape_39,
    };
    /**
     * Crop size requested by a shape selection, -1 when none was chosen. onDoneClicked passes
     * requestedWidth to saveCroppedImage, so picking a shape changes the saved width as well as
     * the window; requestedHeight is written only by selectPremiumShape.
     */
    int requestedWidth = -1, requestedHeight = -1;

    private boolean initialShapeFlag = false;
    /**
     * Set by shape selections and cleared by every ratio method, by proTime and by onResume when
     * ads are disabled; onCropComplete reads it to choose between the purchase dialog and
     * proceedWithCrop.
     */
    private boolean premiumShapeSelected = false;


    /**
     * Must run after populateShapeList, because the adapter is built on the shapeItems list as it
     * stands. Items scroll horizontally, and a tap forwards that item's shape, size and premium
     * flag to applyShapeAndSize.
     */
    private void setupShapeRecycler() {
        shapeRecycler = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shapeRecycler.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes never alter its own size, so a
        // notifyDataSetChanged from onResume or proTime does not force a relayout of the parent.
        shapeRecycler.setHasFixedSize(true);

        shapeAdapter = new ShapeAdapter(shapeItems, this);
        shapeRecycler.setAdapter(shapeAdapter);

        shapeAdapter.setOnShapeClickListener((shape, w, h, isPremium) ->
                applyShapeAndSize(shape, w, h, isPremium));
    }


    /**
     * Locks the crop window to the chosen shape at a 1:1 ratio and asks for a fixed crop size of
     * width by height. The premium flag is stored for onCropComplete, and only the width is kept
     * for the save in onDoneClicked.
     */
    private void applyShapeAndSize(CropShape shape, int width, int height, boolean isPremium) {

        premiumShapeSelected = isPremium;

        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(shape);
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setCropSize(width, height);

        requestedWidth = width;
    }





    /**
     * With a saved crop, the interstitial is shown and the result is returned through onFinished,
     * the listener registered with adManager. With no crop URI the activity closes without calling
     * setResult, so the caller receives RESULT_CANCELED.
     */
    private void proceedWithCrop() {
        if (croppedUri != null) {
            adManager.showAd();
        } else {
            finish();
        }
    }

    /**
     * Converts the display width from pixels to density-independent pixels, which the adaptive
     * banner API expects. For example, 1080 px at density 2.75 gives 1080 / 2.75 = 392.7,
     * truncated to 392 dp, and the banner height is then chosen for that width in the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = (float) outMetrics.widthPixels;
        float density = (float) outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Adds 41 items, each pairing CropShape.HEART with two drawable ids. Nothing clears the list
     * first, so calling this a second time would duplicate every entry in the picker.
     */
    private void populateShapeList() {
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_c, R.drawable.shape_line}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.heart_solid, R.drawable.heart_frame}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_1, R.drawable.shape_line_1}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_2, R.drawable.shape_line_2}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_3, R.drawable.shape_line_3}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_4, R.drawable.shape_line_4}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_5, R.drawable.shape_line_5}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_6, R.drawable.shape_line_6}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_7, R.drawable.shape_line_7}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_8, R.drawable.shape_line_8}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_9, R.drawable.shape_line_9}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_10, R.drawable.shape_line_10}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_11, R.drawable.shape_line_11}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_12, R.drawable.shape_line_12}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_13, R.drawable.shape_line_13}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_14, R.drawable.shape_line_14}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_15, R.drawable.shape_line_15}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_16, R.drawable.shape_line_16}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_17, R.drawable.shape_line_17}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_18, R.drawable.shape_line_18}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_19, R.drawable.shape_line_19}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_20, R.drawable.shape_line_20}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_21, R.drawable.shape_line_21}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_22, R.drawable.shape_line_22}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_23, R.drawable.shape_line_23}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_24, R.drawable.shape_line_24}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_25, R.drawable.shape_line_25}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_26, R.drawable.shape_line_26}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_27, R.drawable.shape_line_27}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_28, R.drawable.shape_line_28}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_29, R.drawable.shape_line_29}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_30, R.drawable.shape_line_30}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_31, R.drawable.shape_line_31}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_32, R.drawable.shape_line_32}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_33, R.drawable.shape_line_33}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_34, R.drawable.shape_line_34}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_35, R.drawable.shape_line_35}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_36, R.drawable.shape_line_36}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_37, R.drawable.shape_line_37}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_38, R.drawable.shape_line_38}));
        shapeItems.add(new ShapeItem(CropShape.HEART, new int[]{R.drawable.shape_39, R.drawable.shape_line_39}));

    }



    /**
     * Empty InAppCall callback; closing the purchase screen leaves premiumShapeSelected and the
     * picker unchanged.
     */
    @Override
    public void closeInApp(int proMonths) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the layout is inflated into a window that already has the
        // status bar hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        // Unlike getAdSize, these values stay in pixels and are not divided by density.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        preferences = new PreferenceClass(getApplicationContext());
        rootLayout = findViewById(R.id.root_crop);
        adContainer = findViewById(R.id.rl_ad);
        // This activity is the listener for the interstitial, and the interstitial is preloaded
        // only when PosterApplication.adsEnabled is set.
        adManager = new InterstitialAdManager(this, this);
        if (PosterApplication.adsEnabled) {
            adManager.loadAd();
        }

        // The banner is added only when ads are not disabled and KEY_REMOVE_ADS is not 1. Otherwise the
        // dividers around the ad area are hidden.
        if (!preferences.getBoolean("isAdsDisabled", false) && preferences.getInt(ApiConstants.KEY_REMOVE_ADS, 0) != 1) {
            findViewById(R.id.text_ad_loading).setVisibility(View.VISIBLE);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            // The container is sized to the banner in pixels before the AdView is added, so its
            // space is reserved while the request is still loading.
            adContainer.setLayoutParams(new RelativeLayout.LayoutParams(adSize.getWidthInPixels(this), adSize.getHeightInPixels(this)));
            adContainer.addView(adView);
            // The Mobile Ads SDK needs both the ad unit id and the size set before loadAd is
            // called; the listener is attached after the request has started.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded() {
                    // The loading label is hidden only from this callback. The onAdFailedToLoad()
                    // path leaves it visible.
                    findViewById(R.id.text_ad_loading).setVisibility(View.GONE);
                    super.onAdLoaded();
                }
            });
        } else {
            findViewById(R.id.dividerTop).setVisibility(View.GONE);
            findViewById(R.id.dividerBottom).setVisibility(View.GONE);
        }

        // Order matters: the list must be filled before setupShapeRecycler builds the adapter on
        // it.
        populateShapeList();
        setupShapeRecycler();


        headerLayout = findViewById(R.id.appHeader);
        relativeContainer = findViewById(R.id.rel);
        rotateLeftLayout = findViewById(R.id.ic_rotate_left);
        rotateRightLayout = findViewById(R.id.ic_rotate_right);
        footerLayout = findViewById(R.id.footer);
        // The footer stays hidden while the controls are looked up and is made visible again once
        // they are all found.
        footerLayout.setVisibility(View.INVISIBLE);

        cropImageView = findViewById(R.id.cropimage);
        doneLayout = findViewById(R.id.done);

        customButton = findViewById(R.id.cutom);
        squareButton = findViewById(R.id.square);
        ratio1Button = findViewById(R.id.ratio1);
        ratio2Button = findViewById(R.id.ratio2);
        ratio3Button = findViewById(R.id.ratio3);
        ratio4Button = findViewById(R.id.ratio4);
        ratio5Button = findViewById(R.id.ratio5);
        ratio6Button = findViewById(R.id.ratio6);
        ratio7Button = findViewById(R.id.ratio7);
        ratio8Button = findViewById(R.id.ratio8);
        ratio9Button = findViewById(R.id.ratio9);
        ratio10Button = findViewById(R.id.ratio10);
        ratio11Button = findViewById(R.id.ratio11);
        ratio12Button = findViewById(R.id.ratio12);
        ratio13Button = findViewById(R.id.ratio13);
        ratio14Button = findViewById(R.id.ratio14);
        ratio15Button  = findViewById(R.id.ratio15);
        headerText = findViewById(R.id.headertext);
        footerLayout.setVisibility(View.VISIBLE);
        // Glide decodes the intent's data URI off the main thread without using its memory cache.
        // submit() starts the request with no view target, so the bitmap only reaches
        // cropImageView through the listener below. A NullPointerException while building the
        // request falls back to CropImageView loading the same URI itself.
        try {
            // The larger screen dimension is passed to override. For example, a 1080x2340 screen gives
            // 2340.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(getIntent().getData())
                    .apply(new RequestOptions().override(screenWidth > screenHeight ? (int) screenWidth :  (int) screenHeight).skipMemoryCache(true))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // With submit(), the listener may run off the main thread, so the view
                            // is only touched inside runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A bitmap smaller than the screen in both dimensions is first
                                    // passed through resizeBitmap with the screen size; otherwise
                                    // it is shown as decoded. For example, on a 1080x2340 screen
                                    // an 800x600 bitmap is resized, while a 1200x900 one is not,
                                    // because 1200 is not less than 1080.
                                    if(screenWidth > resource.getWidth() &&  screenHeight > resource.getHeight())
                                        cropImageView.setImageBitmap(BitmapUtils.resizeBitmap(resource,(int) screenWidth,  (int) screenHeight));
                                    else
                                        cropImageView.setImageBitmap(resource);
                                }
                            });
                            // Returning false lets Glide also complete its own future target as
                            // usual.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning true marks the failure as handled, so the target is not
                            // notified; no image is set, and cropImageView stays empty.
                            return true;
                        }
                    })
                    .submit();
        } catch ( NullPointerException e) {
            cropImageView.setImageUriAsync(getIntent().getData()); // fallback
        }

        // Receives the result of the save started by onDoneClicked, and onCropComplete then
        // decides what happens next.
        cropImageView.setOnCropImageCompleteListener((view, result) ->  onCropComplete(view, result));

        // Closes the activity without setResult, so the caller receives RESULT_CANCELED.
        findViewById(R.id.btn_bck).setOnClickListener(v -> {
            onBackClicked(v);
        });
        customButton.setOnClickListener(v -> {
            applyCustomRatio(v);
        });
        squareButton.setOnClickListener(v -> {
            applyRatio1To1(v);
        });

        // Button numbers do not match the ratios: ratio1 gives 1:2, ratio2 gives 2:1, and so on up
        // to ratio15, which gives 16:9.
        ratio1Button.setOnClickListener(v -> {
            applyRatio1To2(v);
        });
        ratio2Button.setOnClickListener(v -> {
            applyRatio2To1(v);
        });
        ratio3Button.setOnClickListener(v -> {
            applyRatio2To3(v);
        });
        ratio4Button.setOnClickListener(v -> {
            applyRatio3To2(v);
        });
        ratio5Button.setOnClickListener(v -> {
            applyRatio3To4(v);
        });
        ratio6Button.setOnClickListener(v -> {
            applyRatio3To5(v);
        });
        ratio7Button.setOnClickListener(v -> {
            applyRatio4To3(v);
        });
        ratio8Button.setOnClickListener(v -> {
            applyRatio4To5(v);
        });
        ratio9Button.setOnClickListener(v -> {
            applyRatio4To7(v);
        });
        ratio10Button.setOnClickListener(v -> {
            applyRatio5To3(v);
        });
        ratio11Button.setOnClickListener(v -> {
            applyRatio5To4(v);
        });
        ratio12Button.setOnClickListener(v -> {
            applyRatio5To6(v);
        });
        ratio13Button.setOnClickListener(v -> {
            applyRatio5To7(v);
        });
        ratio14Button.setOnClickListener(v -> {
            applyRatio9To16(v);
        });
        ratio15Button.setOnClickListener(v -> {
            applyRatio16To9(v);
        });
        doneLayout.setOnClickListener(v -> {
            onDoneClicked(v);
        });

        rotateLeftLayout.setOnClickListener(v -> {
            rotateLeft(v);
        });
        rotateRightLayout.setOnClickListener(v -> {
            rotateRight(v);
        });
    }

    /**
     * The URI is stored before branching, so it is already set for both paths. With a premium
     * shape, VIEW PLAN opens the purchase screen and NO THANKS only dismisses the dialog; neither
     * reaches proceedWithCrop, so the user has to press done again after buying or after switching
     * to a free shape.
     */
    private void onCropComplete(CropImageView view, CropResult result) {

        croppedUri = result.getUri();
        if (premiumShapeSelected) {
            new AlertDialog.Builder(this)
                    .setTitle("Premium crop shape is lock..")
                    .setMessage("You need to purchase one of the given plan to unlock all premium features.\nVIEW PLAN to get more details.")
                    .setPositiveButton("VIEW PLAN", (di, i) -> onViewPlanClicked(di, i))
                    .setNegativeButton("NO THANKS!", null)
                    .show();
        } else {
            proceedWithCrop();
        }
    }

    private void onViewPlanClicked(DialogInterface di, int which) {
        openPurchaseScreen();
    }


    private void onBackClicked(View v) {
        finish();
    }

    /**
     * The output name is SampleCropImage followed by the current time in milliseconds and .png,
     * inside the app's cache directory, so each save gets a new file. requestedWidth is -1 until a
     * shape has been picked, and the height argument is always -1.
     */
    private void onDoneClicked(View v) {
        String timeStamps = String.valueOf(System.currentTimeMillis());
        String imageName = "SampleCropImage" + timeStamps + ".png";
        Uri imageUri = Uri.fromFile(new File(getCacheDir(), imageName));
        cropImageView.saveCroppedImage(imageUri,requestedWidth, -1);
    }

    /**
     * rotateImage takes degrees; the two rotate buttons turn by a quarter turn in opposite
     * directions.
     */
    private void rotateLeft(View v) {
        cropImageView.rotateImage(-90);
    }

    private void rotateRight(View v) {
        cropImageView.rotateImage(90);
    }

    /**
     * Every fixed-ratio method follows the same four steps: lock the ratio, switch to a rectangle,
     * set the ratio and clear premiumShapeSelected. So choosing any rectangle after a premium
     * shape removes the purchase prompt from the next save.
     */
    private void applyRatio1To1(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(1, 1);
        premiumShapeSelected = false;
    }

    private void applyRatio1To2(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(1, 2);
        premiumShapeSelected = false;
    }

    private void applyRatio2To1(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(2, 1);
        premiumShapeSelected = false;
    }

    private void applyRatio2To3(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(2, 3);
        premiumShapeSelected = false;
    }

    private void applyRatio3To2(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(3, 2);
        premiumShapeSelected = false;
    }

    private void applyRatio3To4(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(3, 4);
        premiumShapeSelected = false;
    }

    private void applyRatio3To5(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(3, 5);
        premiumShapeSelected = false;
    }

    private void applyRatio4To3(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(4, 3);
        premiumShapeSelected = false;
    }

    private void applyRatio4To5(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(4, 5);
        premiumShapeSelected = false;
    }

    private void applyRatio4To7(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(4, 7);
        premiumShapeSelected = false;
    }

    private void applyRatio5To3(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(5, 3);
        premiumShapeSelected = false;
    }

    private void applyRatio5To4(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(5, 4);
        premiumShapeSelected = false;
    }

    private void applyRatio5To6(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(5, 6);
        premiumShapeSelected = false;
    }

    private void applyRatio5To7(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(5, 7);
        premiumShapeSelected = false;
    }

    /**
     * The first argument is the width share, so 9:16 gives a portrait window and applyRatio16To9
     * its landscape mirror.
     */
    private void applyRatio9To16(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(9, 16);
        premiumShapeSelected = false;
    }

    private void applyRatio16To9(View v) {
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setAspectRatio(16, 9);
        premiumShapeSelected = false;
    }

    /**
     * Switches to a rectangle with no locked ratio, so the window can be dragged to any
     * proportion; like the fixed ratios, it clears the premium flag.
     */
    private void applyCustomRatio(View v) {
        cropImageView.setCropShape(CropShape.RECTANGLE);
        cropImageView.setFixedAspectRatio(false);
        premiumShapeSelected = false;
    }



    /**
     * Applies the given shape and crop size and always marks it as premium.
     */
    public void selectPremiumShape(CropShape shape, int width, int height, boolean isPremium) {

        // Unlike applyShapeAndSize, this also records the shape in currentShape and the height in
        // requestedHeight before configuring the view.
        currentShape = shape;
        requestedWidth = width;
        requestedHeight = height;
        premiumShapeSelected = true;


        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(currentShape);
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setCropSize(requestedWidth,  requestedHeight);

    }


    /**
     * This activity is passed to inAppPurchase before the purchase screen opens.
     */
    public void openPurchaseScreen() {
        // getThis is called before openInAppSceen, so the purchase flow already has this activity
        // when its screen opens.
        PosterApplication.getInstance().inAppPurchase.getThis(this);
        PosterApplication.getInstance().inAppPurchase.openInAppSceen();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the views are still attached to the activity while their
        // drawables are released.
        releaseResources();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Detaches drawables and bitmaps from the whole view tree, drops the shape list, adapter and
     * recycler references, then clears Glide's caches and requests a garbage collection.
     * clearDiskCache runs on a new thread because Glide does not allow it on the main thread,
     * while clearMemory has to run on the main thread, so it is called here directly.
     */
    public void releaseResources() {
        unbindDrawables(rootLayout);

        // After this, shapeItems is null, so nothing may use the picker data once releaseResources
        // has run; it is only called from onDestroy.
        if (shapeItems != null) {
            shapeItems.clear();
            shapeItems = null;
        }
        if (shapeAdapter != null) shapeAdapter = null;
        if (shapeRecycler != null) shapeRecycler = null;

        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(CropActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });

            thread.start();

            Glide.get(this).clearMemory();

        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * When the isAdsDisabled preference is true on returning to the activity, the premium gate is
     * cleared and all picker items are bound again, so a later save no longer shows the dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (preferences.getBoolean("isAdsDisabled", false)) {
            premiumShapeSelected = false;
            if (shapeAdapter != null) shapeAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void setupDone(int type) {

    }


    /**
     * Same effect as onResume with ads disabled: the premium gate is cleared and the picker is
     * rebound; the type argument is not read.
     */
    @Override
    public void proTime(int type) {
        premiumShapeSelected = false;
        if (shapeAdapter != null) shapeAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the tree depth-first: it drops each background's callback, clears ImageView bitmaps,
     * and visits all children before removing them. AdapterView children are left in place,
     * because AdapterView throws on removeAllViews. Each recursive call catches its own
     * exceptions, so a failure stops only the subtree being visited.
     */
    public void unbindDrawables(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    unbindDrawables(viewGroup.getChildAt(i));
                }
                if (!(view instanceof AdapterView)) {
                    viewGroup.removeAllViews();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The caller reads the crop from getData() of the RESULT_OK intent; the activity finishes
     * right after.
     */
    @Override
    public void onFinished() {
        Intent resultIntent = new Intent();
        resultIntent.setData(croppedUri);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
