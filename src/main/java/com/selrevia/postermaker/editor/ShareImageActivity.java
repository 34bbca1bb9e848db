/*
 * Shows a finished poster and lets the user send it to a chosen app, print it, or remove the
 * watermark by paying or by watching a rewarded ad. onCreate reads the image URI from the
 * launching intent and shows it with Glide. Unless preferences turn ads off, it also sets up a
 * banner and a rewarded ad, and it may open a rating prompt. Every share and print button goes
 * through onClick, which uses the saved file when one exists and otherwise the received URI.
 * Watermark removal ends in saveImageWithProgress, reached either when a rewarded ad is dismissed
 * after a reward or from the purchase callback proTime; it writes the static sharedBitmap over the
 * received image's path on a worker thread and reports the result in a dialog.
 */
package com.selrevia.postermaker.editor;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.utils.PreferenceClass;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import db.ApiConstants;
import db.BitmapPrintAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Acts as the click listener for every control bindViews finds and as the listener of the rating
 * dialog built in showRatingDialog. It also implements InAppCall, so closeInApp, proTime and
 * setupDone are its entry points from the purchase helper.
 */
public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener, RatingDialogListener, InAppCall {
    ViewGroup mainLayout;
    private final int defaultFlag = 0;
    /**
     * Holds the banner ad view; onCreate sizes it to the adaptive banner and proTime empties it.
     */
    FrameLayout adContainer;
    AdView bannerAdView;
    /**
     * Decoded only for printing; each print press replaces it and onDestroy recycles it.
     */
    private Bitmap printBitmap;
    /**
     * Null until saveBitmapToFile writes the unwatermarked bitmap, and set back to null if that
     * write throws, so a non-null value means the save succeeded. getSharePath, the print branch
     * and onSaveDialogDismissed all test it.
     */
    private File imageFile;
    /**
     * The image received from the launching intent; the save writes over the file at this URI's
     * path.
     */
    private Uri imageUri = null;
    private RelativeLayout backButton;
    PreferenceClass preferences;
    /**
     * Static, so it is shared with whatever code assigns it. This class only compresses it into
     * the saved file and recycles it; it never assigns a bitmap to it.
     */
    public static Bitmap sharedBitmap;
    
    private ImageView shareFacebookButton;
    private ImageView shareGooglePlusButton;
    private ImageView shareHikeButton;
    private ImageView shareInstagramButton;
    private AppCompatImageView shareMoreButton;
    private ImageView shareTwitterButton;
    private ImageView shareWhatsappButton;
    private ImageView shareMessengerButton;
    private AppCompatImageView printButton;
    private AppCompatButton removeWatermarkButton;
    private LinearLayout shareMoreImageLayout;
    public Typeface boldTypeface, mediumTypeface;

    private TextView toolbarTitle;
    /**
     * The loaded rewarded ad. It is null before loading finishes, after a failed load, after the
     * ad is dismissed, or once proTime runs. showRewardedAd checks it to choose between showing an
     * ad and reloading.
     */
    private RewardedAd rewardedAd;

    /**
     * Set by the reward callback while the ad is on screen, then read and cleared when the ad is
     * dismissed, so closing an ad without earning the reward saves nothing.
     */
    private boolean rewardEarned = false;

  

    /**
     * Looks up every control, sends all of their clicks to onClick and styles the toolbar title.
     * It must run after setContentView, because findViewById only finds views in the inflated
     * layout.
     */
    private void bindViews() {
        this.removeWatermarkButton = (AppCompatButton) findViewById(R.id.btn_remowatermark);
        this.backButton = (RelativeLayout) findViewById(R.id.btn_back);
        this.toolbarTitle = (TextView) findViewById(R.id.txt_toolbar);
        this.shareMoreButton = (AppCompatImageView) findViewById(R.id.btnShareMore);
        this.printButton = (AppCompatImageView) findViewById(R.id.btnPrint);
        this.shareFacebookButton = (ImageView) findViewById(R.id.btnShareFacebook);
        this.shareInstagramButton = (ImageView) findViewById(R.id.btnShareIntagram);
        this.shareWhatsappButton = (ImageView) findViewById(R.id.btnShareWhatsapp);
        this.shareGooglePlusButton = (ImageView) findViewById(R.id.btnShareGooglePlus);
        this.shareMessengerButton = (ImageView) findViewById(R.id.btnSharewMessanger);
        this.shareTwitterButton = (ImageView) findViewById(R.id.btnShareTwitter);
        this.shareHikeButton = (ImageView) findViewById(R.id.btnShareHike);
        this.shareMoreImageLayout = (LinearLayout) findViewById(R.id.btnShareMoreImage);
        this.backButton.setOnClickListener(this);
        this.shareMoreButton.setOnClickListener(this);
        this.printButton.setOnClickListener(this);
        this.shareFacebookButton.setOnClickListener(this);
        this.shareInstagramButton.setOnClickListener(this);
        this.shareWhatsappButton.setOnClickListener(this);
        this.shareGooglePlusButton.setOnClickListener(this);
        this.shareMessengerButton.setOnClickListener(this);
        this.shareTwitterButton.setOnClickListener(this);
        this.shareHikeButton.setOnClickListener(this);
        this.shareMoreImageLayout.setOnClickListener(this);
        this.removeWatermarkButton.setOnClickListener(this);
        this.toolbarTitle.setTypeface(setBoldFont());
    }


    /**
     * Computes the banner width in density-independent pixels, the unit the adaptive size call
     * takes. For example, a display 1080 pixels wide at density 2.75 gives 1080 / 2.75 = 392.7,
     * which the int cast truncates to 392.
     */
    private AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Starts an asynchronous load whose result arrives later in the callback, so rewardedAd can
     * still be null right after this call. onCreate calls it when ads are enabled, and
     * showRewardedAd calls it again whenever no ad is ready.
     */
    public void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.reward_ad_unit_ids),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // Stored for showRewardedAd, the only method that shows it.
                        rewardedAd = ad;
                        Log.d("ShareImageActivity", "Ad was loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ShareImageActivity", loadAdError.getMessage());
                        // A failed load leaves no ad, so the next watch request reloads and shows
                        // the retry dialog instead.
                        rewardedAd = null;
                    }
                });
    }

    /**
     * The "uri" extra may arrive as a parcelable Uri or as a plain path string. The Uri is tried
     * first, and the string is wrapped as a file URI only when that gives null. Glide then draws
     * the result into the preview. When the removeWatermark preference is true, the watermark
     * button is hidden.
     */
    public void loadImageFromIntent() {
        imagePreview = findViewById(R.id.image);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageUri = extras.getParcelable("uri");
            if(imageUri == null)
                imageUri = Uri.fromFile(new File(extras.getString("uri")));
            if (imageUri != null) {
                Glide.with(this).load(
                        imageUri).into(imagePreview);
            }
        }
        if (preferences.getBoolean("removeWatermark", false)) {
            removeWatermarkButton.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog has comment input off, can't be cancelled and can't be closed by an outside
     * touch, so the user must press one of its three buttons. Each button reports back to this
     * activity through onPositiveButtonClicked, onNegativeButtonClicked or onNeutralButtonClicked.
     */
    public void showRatingDialog() {
        new AppRatingDialog.Builder()
                .setPositiveButtonText("Submit")
                .setNegativeButtonText("Cancel")
                .setNeutralButtonText("Later")
                .setNoteDescriptions(Arrays.asList("Very Bad", "Not good", "Quite ok", "Very Good", "Excellent !!!"))
                .setDefaultRating(2)
                .setTitle("Rate this application")
                .setDescription("Please select some stars and give your feedback")
                .setCommentInputEnabled(false)
                .setStarColor(R.color.yellow)
                .setNoteDescriptionTextColor(R.color.text_color)
                .setTitleTextColor(R.color.text_color)
                .setDescriptionTextColor(R.color.text_color)
                .setHint("Please write your comment here ...")
                .setHintTextColor(R.color.hintTextColor)
                .setWindowAnimation(R.style.MyDialogFadeAnimation)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create(this)
                .show();
    }

    /**
     * Looks for a launch intent of the target package before building the share and shows a
     * not-installed toast when there is none. The file goes out as a FileProvider URI under the
     * app's ".provider" authority, as in every direct share method except shareToMessenger.
     */
    public void shareToGooglePlus(String path) {
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.plus") != null) {
            try {
                startActivityForResult(ShareCompat.IntentBuilder.from(this)


                        .setType("image/jpeg")
                        .setStream(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path)))
                        .getIntent().setPackage("com.google.android.apps.plus"), 0);
                // Both the success path and the exception path return, so the toast below appears
                // only when the package has no launch intent.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(this, "Google Plus not installed", 0).show();
    }

    /**
     * InAppCall callback that offers a rewarded ad as another way to remove the watermark. Only
     * the positive button acts, by calling showRewardedAd; the negative button just closes the
     * dialog.
     */
    @Override
    public void closeInApp(int i) {
        new AlertDialog.Builder(this)
                .setTitle("Templates(One Time)")
                .setMessage("Use Premium Templates by watching Ads")
                .setPositiveButton("WATCH NOW", (dialog, which) -> onWatchNowClicked(dialog, which))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void onWatchNowClicked(DialogInterface dialog, int which) {
        showRewardedAd();
    }

    /**
     * Uses the same pattern as the other direct shares: the launch-intent check chooses between a
     * targeted SEND intent and a toast. Any exception while building or starting the intent is
     * printed and swallowed.
     */
    public void shareToWhatsApp(String path) {

        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
            try {
                Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.STREAM", photoURI);
                shareIntent.setPackage("com.whatsapp");
                startActivity(shareIntent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(this, "WhatsApp not installed", 0).show();
    }

    /**
     * Sends the image to whichever app the user picks from the system chooser. A null URI does
     * nothing, and a failure to start is only logged.
     */
    public void shareImageChooser(Uri uri) {
        if (uri != null) {
            try {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.addFlags(524288);
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.STREAM",uri);
                startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike shareToWhatsApp, shareToHike and shareToInstagram, this method sets the package on
     * the intent and still wraps it in a chooser. It also adds a flag to the intent that those
     * methods don't set.
     */
    public void shareToFacebook(String path) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setPackage("com.facebook.katana");
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            try {
                shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path)));
                shareIntent.setType("image/*");
                shareIntent.addFlags(1);
                startActivity(Intent.createChooser(shareIntent, "Share Gif."));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(this, "Facebook not installed", 0).show();
    }

    /**
     * Same structure as shareToWhatsApp; only the target package and the toast text differ.
     */
    public void shareToHike(String path) {
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.bsb.hike") != null) {
            try {
                Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.STREAM", photoURI);
                shareIntent.setPackage("com.bsb.hike");
                startActivity(shareIntent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(this, "Hike not installed", 0).show();
    }

    /**
     * Builds a FileProvider URI for the path and sends it to the target package, or shows a toast
     * when the app isn't installed.
     */
    public void shareToInstagram(String path) {
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            try {
                Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                File galleryFile = new File(path);
                intent.putExtra("android.intent.extra.STREAM", photoURI);
                intent.setPackage("com.instagram.android");
                startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(this, "Instagram not installed", 0).show();
    }

    /**
     * Unlike the other direct shares, this sends no FileProvider URI. It first asks the media
     * scanner to index the path, then sends the content URI the scanner reports. The intent
     * therefore starts later, inside the scan callback, and the method returns as soon as the scan
     * is requested.
     */
    public void shareToMessenger(String path) {
        if (getPackageManager().getLaunchIntentForPackage("com.facebook.orca") != null) {
            try {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("image/gif");
                        shareIntent.setPackage("com.facebook.orca");
                        shareIntent.putExtra("android.intent.extra.STREAM", uri);
                        shareIntent.addFlags(524288);
                        startActivity(Intent.createChooser(shareIntent, "Test"));
                    }
                });
                return;
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", 0).show();
                return;
            }
        }
        Toast.makeText(this, "Facebook Messanger not installed", 0).show();
    }

    /**
     * When an ad is ready, it is shown with two callbacks whose order matters. The reward listener
     * sets rewardEarned while the ad plays, and the dismissal callback checks that flag
     * afterwards, so the save starts only after the ad is closed.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d("ShareImageActivity", "Ad was dismissed.");
                    // Cleared so the next request goes through the reload path instead of reusing
                    // this ad.
                    rewardedAd = null;
                    if (rewardEarned) {
                        rewardEarned = false;
                        // proTime saves only while this button is visible, so hiding the button
                        // before saving also stops proTime from starting a second save.
                        removeWatermarkButton.setVisibility(View.GONE);
                        saveImageWithProgress();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.d("ShareImageActivity", "Ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("ShareImageActivity", "Ad was shown.");
                }
            });
            rewardedAd.show(ShareImageActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    rewardEarned = true;
                    Log.d("ShareImageActivity", "The user earned the reward.");
                }
            });
        } else {
            // Starts a new load so a later tap may find an ad ready, and tells the user to try
            // again. The dialog's button does nothing beyond closing it.
            loadRewardedAd();
            new AlertDialog.Builder(this)
                    .setTitle("Please try again.")
                    .setMessage("No Video Ads for you at this time")
                    .setPositiveButton("Ok", (dialog, which) -> onNoVideoAdAcknowledged(dialog, which))
                    .show();
        }
    }

    private static void onNoVideoAdAcknowledged(DialogInterface dialog, int which) {

    }

    private static void onWatermarkRemovedAcknowledged(DialogInterface dialog, int which) {
    }

    /**
     * Passes this activity to the application's in-app purchase helper, then opens the purchase
     * screen.
     */
    public void openPremiumScreen() {
        PosterApplication.getInstance().inAppPurchase.getThis(this);
        PosterApplication.getInstance().inAppPurchase.openInAppSceen();
    }

    // The saved file exists only after the watermark was removed; otherwise share the received image.
    private String getSharePath() {
        return imageFile != null ? imageFile.getPath() : imageUri.getPath();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Every bound control ends up here. All share buttons use getSharePath, so after a successful
     * save they send the unwatermarked file, and before a save they send the received image.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Printing reads the image through the content resolver, from the saved file if there
            // is one and otherwise from the received URI. It decodes the image at full size and
            // prints it in color. Width not greater than height counts as portrait, so 1080x1080
            // and 1080x1920 print in portrait and 1920x1080 prints in landscape.
            case R.id.btnPrint:
                Throwable e;
                try {
                    InputStream inputStream;
                    try {
                        if (imageFile != null) {
                            inputStream = getContentResolver().openInputStream(Uri.fromFile(imageFile));
                        } else {
                            inputStream = getContentResolver().openInputStream(imageUri);
                        }
                    } catch (Exception e2) {
                        e = e2;
                        inputStream = getContentResolver().openInputStream(imageUri);
                        e.printStackTrace();
                        printBitmap = BitmapFactory.decodeStream(inputStream);
                        if (printBitmap != null) {
                            boolean isPortrait = false;
                            if (printBitmap.getWidth() <= printBitmap.getHeight()) {
                                isPortrait = true;
                            }
                            ((PrintManager) getSystemService(Context.PRINT_SERVICE)).print("Print Document", new BitmapPrintAdapter(this, "Print Document", 1, printBitmap), new PrintAttributes.Builder().setMediaSize(isPortrait ? PrintAttributes.MediaSize.UNKNOWN_PORTRAIT : PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).setColorMode(PrintAttributes.COLOR_MODE_COLOR).build());
                            return;
                        }
                        return;
                    } catch (OutOfMemoryError e6) {
                        e6.printStackTrace();
                        return;
                    }
                    // Reached only when the first open succeeded. If decodeStream returns null,
                    // the stream held no decodable image and nothing is printed.
                    try {
                        printBitmap = BitmapFactory.decodeStream(inputStream);
                        if (printBitmap != null) {
                            boolean isPortrait = false;
                            if (printBitmap.getWidth() <= printBitmap.getHeight()) {
                                isPortrait = true;
                            }

                            ((PrintManager) getSystemService(Context.PRINT_SERVICE)).print("Print Document", new BitmapPrintAdapter(this, "Print Document", 1, printBitmap), new PrintAttributes.Builder().setMediaSize(isPortrait ? PrintAttributes.MediaSize.UNKNOWN_PORTRAIT : PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).setColorMode(PrintAttributes.COLOR_MODE_COLOR).build());
                            return;
                        }
                        return;
                    } catch (Exception | OutOfMemoryError e3) {
                        e = e3;
                        e.printStackTrace();
                        return;
                    }
                } catch (FileNotFoundException e4) {
                    e = e4;
                    e.printStackTrace();
                    return;
                } catch (Exception e5) {
                    e = e5;
                    e.printStackTrace();
                    return;
                }
            case R.id.btnShareFacebook:
                shareToFacebook(getSharePath());
                return;
            case R.id.btnShareGooglePlus:
                shareToGooglePlus(getSharePath());
                return;
            case R.id.btnShareHike:
                shareToHike(getSharePath());
                return;
            case R.id.btnShareIntagram:
                shareToInstagram(getSharePath());
                return;
            case R.id.btnShareTwitter:
                shareToTwitter(getSharePath());
                return;
            case R.id.btnShareWhatsapp:
                shareToWhatsApp(getSharePath());
                return;
            case R.id.btnSharewMessanger:
                shareToMessenger(getSharePath());
                return;
            case R.id.btn_back:
                finish();
                return;
            case R.id.btn_remowatermark:
                openPremiumScreen();
                return;
            case R.id.btnShareMore:
            case R.id.btnShareMoreImage:
                // "More" shares the same file as the other share buttons, through the FileProvider,
                // since a raw file URI may not leave the app.
                shareImageChooser(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(getSharePath())));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate and setContentView so the window is
        // full screen from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        mainLayout = findViewById(R.id.main);
        preferences = new PreferenceClass(this);

        // bindViews must run before the ad branch below, which hides removeWatermarkButton when
        // ads are off.
        bindViews();
        adContainer = findViewById(R.id.rl_ad);
        boolean isAdDisabled = preferences.getBoolean("isAdsDisabled", false);
        int proTime = preferences.getInt(ApiConstants.KEY_REMOVE_ADS, 0);

        // Ads and the watermark button appear only when ads aren't disabled and the stored
        // ApiConstants.KEY_REMOVE_ADS value isn't 1.
        if (!isAdDisabled && proTime != 1) {
            loadRewardedAd();
            findViewById(R.id.text_ad_loading).setVisibility(View.VISIBLE);

            // The banner is built in code so it can take the adaptive size. The container is
            // resized to that size in pixels before the view is added. The loading text stays
            // visible until onAdLoaded hides it, and a failed load leaves it showing.
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdaptiveBannerSize();
            adContainer.setLayoutParams(new RelativeLayout.LayoutParams(adSize.getWidthInPixels(this), adSize.getHeightInPixels(this)));
            adContainer.addView(bannerAdView);
            bannerAdView.setAdSize(adSize);
            bannerAdView.loadAd(adRequest);
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                }

                @Override
                public void onAdLoaded() {
                    findViewById(R.id.text_ad_loading).setVisibility(View.GONE);
                    super.onAdLoaded();
                }
            });

        } else {
            findViewById(R.id.dividerTop).setVisibility(View.GONE);
            findViewById(R.id.dividerBottom).setVisibility(View.GONE);
            // proTime saves only while this button is visible, so hiding it here also keeps
            // proTime from saving.
            removeWatermarkButton.setVisibility(View.GONE);
        }
        boldTypeface = Typeface.createFromAsset(getAssets(), "font/Montserrat-SemiBold.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium.ttf");

        // A "way" extra equal to "Gallery" also hides the watermark button; the comparison is
        // case-sensitive.
        String fromGallery = getIntent().getExtras().getString("way");
        if(fromGallery.equals("Gallery")){
            removeWatermarkButton.setVisibility(View.GONE);
        }


        // Runs after the visibility rules above and can hide the button again if the
        // removeWatermark preference is true.
        loadImageFromIntent();

        // The rating prompt keeps appearing until ApiConstants.KEY_RATED is set to 1, which happens once
        // the user gives a rating. Users with ads disabled never see it.
        if(preferences.getInt(ApiConstants.KEY_RATED,0)==0 && !isAdDisabled){

            showRatingDialog();
        }
    }

    /**
     * Finds the share target by listing every activity that accepts an image SEND intent, taking
     * the first whose class name contains "twitter", and starting that component explicitly. If
     * the package is installed but no activity matches, the method returns without any message.
     */
    public void shareToTwitter(String path) {
        try {
            if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android") == null) {
                Toast.makeText(this, "Twitter not installed", 0).show();
                return;
            }
            try {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path)));
                shareIntent.setType("image/*");
                Iterator it = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
                while (it.hasNext()) {
                    ResolveInfo info = (ResolveInfo) it.next();
                    if (info.activityInfo.name.contains("twitter")) {
                        shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        startActivity(shareIntent);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmaps are recycled here. Because sharedBitmap is static, any other screen still
        // holding it must not draw it after this point. A rotation's new screen still needs
        // sharedBitmap, so it is kept unless this screen is finishing.
        if (this.printBitmap != null) {
            this.printBitmap.recycle();
            this.printBitmap = null;
        }
        if (sharedBitmap != null && isFinishing()) {
            sharedBitmap.recycle();
            sharedBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    private ImageView imagePreview;

    /**
     * Shows a non-cancelable progress dialog and writes the file on a new thread so the UI thread
     * stays free. The worker's dismiss call hands the dismissal back to the dialog's thread, and
     * the dismiss listener, onSaveDialogDismissed, runs there.
     */
    private void saveImageWithProgress() {
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.plzwait));
        progress.setCancelable(false);
        progress.show();
        new Thread(() -> saveBitmapToFile(progress)).start();
        progress.setOnDismissListener(dialog -> onSaveDialogDismissed(dialog));
    }

    /**
     * Writes sharedBitmap as PNG over the file at imageUri's path, creating the file if it is
     * missing. PNG is lossless, so the quality value 100 has no effect. It then asks the media
     * scanner to index the file and broadcasts a scan request. The one-second sleep keeps the
     * progress dialog up at least that long, and any exception still reaches progress.dismiss
     * below.
     */
    private void saveBitmapToFile(ProgressDialog progress) {
        try {
            // The saved file takes the same path as the received image, so for a file URI
            // getSharePath returns the same path before and after a save.
            imageFile = new File(imageUri.getPath());
            try {
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }
                FileOutputStream out2 = new FileOutputStream(imageFile);
                sharedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out2);
                out2.flush();
                out2.close();
                MediaScannerConnection.scanFile(ShareImageActivity.this
                        , new String[]{imageFile.getAbsolutePath()}, null,
                        (path, uri) -> logScanResult(path,uri));
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileProvider.getUriForFile(ShareImageActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile)));
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was saved: the dismissal below reports the failure instead of success.
                imageFile = null;
            }
            Thread.sleep(1000);
        } catch (Exception ignored) {
        }
        progress.dismiss();
    }

    /**
     * Runs on the UI thread once the worker dismisses the dialog. On success the preview is
     * reloaded from the saved file at inSampleSize 2, which halves each side: a 2000x3000 poster
     * is shown from a 1000x1500 bitmap, a quarter of the pixels.
     */
    private void onSaveDialogDismissed(DialogInterface dialog) {
        if (imageFile == null) {
            Toast.makeText(this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 2;
        this.imagePreview.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options));
        showWatermarkRemovedDialog();
    }

    /**
     * Only logs the scanner's result; the URI may be null if the scan failed.
     */
    private static void logScanResult(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    private void showWatermarkRemovedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Success")
                .setMessage("Water Mark Removed Successfully...")
                .setPositiveButton("OK", (dialog, which) -> onWatermarkRemovedAcknowledged(dialog, which))
                .show();
    }

    /**
     * Returns the typeface field as it stands; onCreate assigns it from a font asset.
     */
    public Typeface setBoldFont() {
        return boldTypeface;
    }



    /**
     * Handles the purchase result: it removes the banner, drops any loaded rewarded ad, and starts
     * the same save the rewarded ad path uses. The save runs only while the watermark button is
     * visible, so a repeat call, or a call after the ad path already saved, does nothing more. The
     * int argument isn't used.
     */
    @Override
    public void proTime(int i) {
        adContainer.removeAllViews();
        if (rewardedAd != null) {
            rewardedAd = null;
        }
        if (removeWatermarkButton.getVisibility() == View.VISIBLE) {
            removeWatermarkButton.setVisibility(View.GONE);
            saveImageWithProgress();
        }

    }

    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }

    /**
     * Only Submit leads anywhere. Cancel and Later leave KEY_RATED at 0, so onCreate shows the
     * prompt again the next time this screen opens. Submit opens the store listing whatever the
     * chosen star count, which arrives in i but isn't read.
     */
    @Override
    public void onPositiveButtonClicked(int i, String str) {

        openPlayStoreForRating();
        preferences.putInt(ApiConstants.KEY_RATED, 1);
    }

    /**
     * Tries the store app's market scheme first and falls back to the web listing when no activity
     * handles that scheme.
     */
    private void openPlayStoreForRating() {
        try {
            startActivity(new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        preferences.putInt(ApiConstants.KEY_RATED, 1);
    }

    @Override
    public void setupDone(int i) {

    }

}
