/*
 * Runs the home screen. It wires seven tiles to a permission check, an internet check and an
 * interstitial ad, then opens the editor screen picked by three flags once the ad manager calls
 * onFinished. Alongside this it asks for ad consent, starts the ads SDK at most once on a
 * background thread, and loads an interstitial when consent allows. Data from PosterApplication's
 * subscription response feeds an auto-advancing slider and, from the fourth counted launch on, an
 * offer banner with store prices and a live countdown to the offer's end. Lifecycle callbacks
 * pause, restart and cancel the countdown and slider timers.
 */
package com.selrevia.postermaker.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.FormError;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.billing.InAppCall;
import com.selrevia.postermaker.billing.InAppOffer;
import com.selrevia.postermaker.billing.InAppOfferCall;
import com.selrevia.postermaker.editor.BGImageActivity;
import com.selrevia.postermaker.editor.PosterCatActivity;
import com.selrevia.postermaker.editor.TemplateActionActivity;
import com.selrevia.postermaker.editor.WorkDesignActivity;
import com.selrevia.postermaker.editor.WorkPosterActivity;
import com.selrevia.postermaker.model.SliderData;
import com.selrevia.postermaker.model.SubscriptionData;
import com.selrevia.postermaker.utils.Configure;
import com.selrevia.postermaker.utils.PreferenceClass;
import com.selrevia.postermaker.view.StrikeTextView;

import network.InternetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import com.google.gson.JsonSyntaxException;

import adapters.SliderAdapter;

import colorpicker.ColorUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener, InAppCall, OnFinishedListener {

    /**
     * Looked up in loadSliders rather than initViews; SliderTask reads pager and sliders from its
     * timer callbacks.
     */
    private ViewPager pager;
    private TabLayout tabLayout;
    private ArrayList<SliderData> sliders;
    /**
     * Found in onCreate; a tap hands this activity to the shared in-app purchase object and opens
     * its screen.
     */
    LinearLayout buyProLayout;
    /**
     * Hidden by launchNextScreen just before the chosen editor opens.
     */
    RelativeLayout progressLayout;
    private LinearLayout posterLayout, templateLayout, photosLayout, editLayout, rateLayout, shareLayout, moreAppLayout;
    /**
     * Toggled as a pair: when one is VISIBLE the other is GONE, depending on whether the offer
     * still has time left.
     */
    private RelativeLayout regularLayout, offerLayout;
    /**
     * Created only by setupOfferBanner while the offer is still open and null otherwise, so the
     * subscribe button checks it before use.
     */
    InAppOffer inAppOffer;
    /**
     * True between onResume and onPause; compared with ColorUtils.isContextValid before offer UI
     * is shown.
     */
    boolean resumed;
    private AppCompatButton subscribeButton;
    /**
     * Launch counter, read from and written back to the "app_open_count" preference in onCreate.
     */
    int openCount = 0;
    private TextView titleOffText, offerPriceText, offerText;
    private StrikeTextView checkPriceText;
    /**
     * startTime is reset to now each time the offer code runs, and endTime is parsed from the
     * offer time string; the countdown shows the gap between them.
     */
    private DateTime startTime, endTime;
    /**
     * One-second CountDownTimer whose onFinish builds a new one, so the countdown keeps ticking
     * until it is cancelled.
     */
    private CountDownTimer offerTimer;
    /**
     * Background timer that drives SliderTask; cancelled in onDestroy.
     */
    private Timer sliderTimer;
    private ConsentManager consentManager;
    private InterstitialAdManager adManager;
    private PreferenceClass preferences;
    /**
     * Registered in a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. Nothing re-checks permissions on return, so the user taps the tile
     * again.
     */
    ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), MainActivity::handleSettingsResult);

    private void openAppSettings() {
        // A "package" URI carrying this app's package name opens the settings page for this app,
        // where permanently denied permissions can be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        settingsLauncher.launch(intent);
    }

    /**
     * Entry point for every tile tap; id is the clicked view's id. The action runs only after
     * Dexter reports all permissions granted and the device is online.
     */
    private void runActionWithPermissions(final int id) {
        String[] permissions;
        // Up to API 32 the two storage permissions are requested along with the camera; on newer
        // versions only CAMERA is asked for.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
        }

        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Every requested permission must be granted; a partial grant falls
                        // through to the permanent-denial check.
                        if (report.areAllPermissionsGranted()) {
                            makeStickerDir();
                            if (InternetUtil.isConnected()) {
                                // Each editor tile sets at most one of the three open flags before
                                // showInterstitial, because launchNextScreen reads them only
                                // later, in onFinished. Example: tapping lay_edit leaves only
                                // openWorkDesign true, so WorkDesignActivity opens.
                                switch (id) {


                                    case R.id.lay_poster:
                                        openBgImage = true;
                                        openPosterCat = false;
                                        openWorkDesign = false;
                                        showInterstitial();
                                        break;
                                    case R.id.lay_template:
                                        openPosterCat = true;
                                        openWorkDesign = false;
                                        openBgImage = false;
                                        if (InternetUtil.isConnected()) {
                                            showInterstitial();
                                        } else {
                                            showNoInternetDialog();
                                        }
                                        break;
                                    case R.id.lay_edit:
                                        openWorkDesign = true;
                                        openBgImage = false;
                                        openPosterCat = false;
                                        showInterstitial();
                                        break;
                                    // With all flags false, launchNextScreen falls through to
                                    // WorkPosterActivity.
                                    case R.id.lay_photos:
                                        openBgImage = false;
                                        openPosterCat = false;
                                        openWorkDesign = false;
                                        showInterstitial();
                                        break;

                                    // Rate, share and more-apps pass the same permission and
                                    // connection checks but show no ad.
                                    case R.id.btnLayoutRate:
                                        toGooglePlay();
                                        break;

                                    case R.id.btnLayoutShare:
                                        toShare();
                                        break;
                                    case R.id.llMoreApp:
                                        moreApp("https://play.google.com/store/apps/developer?id=sample+studio");
                                        break;
                                }
                            } else {
                                showNoInternetDialog();
                            }


                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            // A permanent denial can only be undone in system settings, so the
                            // dialog offers a way there.
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing right away shows the system prompt without any rationale from
                        // the app.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(this::onPermissionError)
                .onSameThread()
                .check();
    }
    /**
     * Destination for the next launchNextScreen call; at most one is set by a tap, and all three
     * are cleared after each launch.
     */
    private boolean openBgImage = false;
    private boolean openPosterCat = false;
    private boolean openWorkDesign = false;
    /**
     * Must run after setContentView. All seven tiles route to onClick, which forwards the view id
     * to runActionWithPermissions.
     */
    private void initViews() {
        subscribeButton = findViewById(R.id.btnSubsOpen);
        checkPriceText = findViewById(R.id.txtCheckPrice);
        titleOffText = findViewById(R.id.tvTitleOff);
        offerPriceText = findViewById(R.id.tvOfferPrice);
        offerText = findViewById(R.id.txtOffer);
        regularLayout = findViewById(R.id.rlRegular);
        offerLayout = findViewById(R.id.rlOffer);

        posterLayout = findViewById(R.id.lay_poster);
        templateLayout = findViewById(R.id.lay_template);
        photosLayout = findViewById(R.id.lay_photos);
        editLayout = findViewById(R.id.lay_edit);
        rateLayout = findViewById(R.id.btnLayoutRate);
        shareLayout = findViewById(R.id.btnLayoutShare);
        shareLayout = findViewById(R.id.btnLayoutShare);
        moreAppLayout = findViewById(R.id.llMoreApp);


        posterLayout.setOnClickListener(this);
        templateLayout.setOnClickListener(this);
        photosLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);


    }

    // Ads are initialized only once, on a background thread
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);

    private void initAdsOnce() {
        // getAndSet flips the flag atomically and returns the old value, so only the first call,
        // whether from onCreate or onConsentUpdated, gets past this line.
        if (adsInitStarted.getAndSet(true)) return;

        // SDK setup runs off the main thread; initAds posts back to the main thread when it is
        // done.
        new Thread(this::initAds).start();
    }



    /**
     * Callback for MobileAds.initialize; the status is ignored.
     */
    private static void onAdInitStatus(InitializationStatus initializationStatus) {
    }

    /**
     * Runs on the main thread after initAds. It tells PosterApplication that ads are set up, then
     * loads an interstitial only if ads are enabled app-wide and consent still allows requests.
     */
    private void onConsentReady() {
        PosterApplication app = (PosterApplication) getApplication();
        app.onAdsInitialized(this);

        if (PosterApplication.adsEnabled && consentManager.canRequestAds()) {
            Log.e("isconsone", "====" + consentManager.canRequestAds());
            adManager.loadAd();
        }
    }

    /**
     * Called on the worker thread from initAdsOnce. The listed devices are registered as test
     * devices, and this configuration is applied before onConsentReady posts the first load.
     */
    private void initAds() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, MainActivity::onAdInitStatus);

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("DAE91CA14CB6C292E26A70163AB5AED7");
        testDeviceIds.add("330A31D2F71347E97A13F329F638E3B8");
        testDeviceIds.add("E7DBDEDA2FE61DC850810C2872D68B0A");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // Posted to the main thread because the ad manager and the application callback are used
        // from there.
        runOnUiThread(this::onConsentReady);
    }

    /**
     * The slider appears only when the first data entry has a slider list. A NullPointerException
     * or JsonSyntaxException is caught here and leaves the pager without an adapter.
     */
    private void loadSliders() {

        pager = findViewById(R.id.my_pager);
        tabLayout = findViewById(R.id.my_tablayout);

        try {
            if (PosterApplication.getInstance().subscriptionResponse != null) {
                // Only the first entry of the response data is consulted for slides.
                if (PosterApplication.getInstance().subscriptionResponse.getData().get(0).getSlider() != null) {
                    sliders = PosterApplication.getInstance().subscriptionResponse.getData().get(0).getSlider();
                    setupSliderPager();
                }
            }
        } catch (NullPointerException | JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void setupSliderPager() {
        // A slide click opens TemplateActionActivity with one flag chosen by priority: popular,
        // then new, then special, which also passes the slide's params as "cat_id". A slide with
        // none of the three set does nothing. Example: isPopular 0, isNew 1 and isSpecial 1 sends
        // only isNew.
        SliderAdapter adapter = new SliderAdapter(this, sliders, (data, type) -> {
            SliderData sliderData = (SliderData) data;

            Intent i = new Intent(MainActivity.this, TemplateActionActivity.class);
            if (sliderData.getIsPopular() == 1)
                i.putExtra("isPopular", true);
            else if (sliderData.getIsNew() == 1)
                i.putExtra("isNew", true);
            else if (sliderData.getIsSpecial() == 1) {
                i.putExtra("isSpecial", true);
                i.putExtra("cat_id", sliderData.getParams());
            } else {
                return;
            }
            // The title is added only once a flag has been chosen, since the last branch returns
            // early.
            i.putExtra("title", sliderData.getTitle());
            startActivity(i);
        });
        pager.setAdapter(adapter);
        sliderTimer = new Timer();
        // The first page change happens after 2 s, and then one every 3 s, until onDestroy.
        sliderTimer.scheduleAtFixedRate(new SliderTask(), 2000, 3000);
        // With autoRefresh set to true, the tabs follow changes in the pager's adapter.
        tabLayout.setupWithViewPager(pager, true);
    }

    /**
     * Timer tasks run on the timer's own thread, so the page change is posted to the main thread.
     */
    public class SliderTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Moves forward one page and wraps to the first after the last. Example with 3
                    // slides: 0 → 1 → 2 → 0.
                    if (pager.getCurrentItem() < sliders.size() - 1) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Callback for the consent request made in onCreate. An error is only logged, and ads start
     * whenever consent now allows them, even after an error.
     */
    private void onConsentUpdated(FormError formError) {
        if (formError != null) {
            Log.w("MainActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }

        if (consentManager.canRequestAds()) {
            initAdsOnce();
        }
    }

    /**
     * Hands this activity to the shared purchase object before asking it to show its purchase
     * screen.
     */
    private void onBuyProClicked(View view) {
        PosterApplication.getInstance().inAppPurchase.getThis(MainActivity.this);
        PosterApplication.getInstance().inAppPurchase.openInAppSceen();
    }

    /**
     * A null error means the privacy form closed without a problem, so no toast appears.
     */
    private void showConsentError(FormError error) {
        if (error != null) {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the privacy_settings entry is handled; any other popup item returns false.
     */
    private boolean onPrivacyMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.privacy_settings) {
            consentManager.showPrivacyOptionsForm(this, this::showConsentError);
            return true;
        }
        return false;
    }

    /**
     * Every Dexter error gives the same generic toast, and the error object is not used.
     */
    private void onPermissionError(DexterError dexterError) {
        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", this::onGoToSettingsClicked);
        builder.setNegativeButton("Cancel", MainActivity::onDialogCancelled);
        builder.show();
    }

    /**
     * Closes the dialog before leaving for the settings screen.
     */
    private void onGoToSettingsClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }

    private static void onDialogCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Builds a one-second timer that compares startTime with the offer end on its tick and shows
     * the time left. When it finishes it calls this method again, which resets startTime to now
     * and re-parses the end, so each cycle shows a fresh gap. Parse failures are caught and create
     * no new timer.
     */
    private void startOfferCountdown() {

        if (PosterApplication.getInstance().subscriptionResponse != null) {
            try {
                startTime = DateTime.now();

                String time = PosterApplication.getInstance().subscriptionResponse.getData().get(0).getOfferTime();
                // The offer time holds five colon-separated integers, passed as year, month, day,
                // hour and minute to the Joda DateTime constructor in the default time zone. A
                // string with fewer fields throws, and the catch below handles it.
                String split[] = time.split(":");
                endTime = new DateTime(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), Integer.parseInt(split[4]));

                offerTimer = new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {


                        // A dayTime period splits the gap into days, hours, minutes and seconds
                        // with no larger units. Once the end has passed the fields turn negative,
                        // and the else branch hides the offer.
                        Period hourDiff = new Period(startTime, endTime, PeriodType.dayTime());
                        if (hourDiff.getDays() >= 0 && hourDiff.getHours() >= 0 && hourDiff.getMinutes() >= 0 && hourDiff.getSeconds() >= 0) {

                            // Example: a gap of 1 day, 2 hours, 5 minutes and 9 seconds prints as
                            // "1 day 2 hour 5 min 9 sec ". Only days have a different plural
                            // suffix.
                            PeriodFormatter daysHoursMinutes = new PeriodFormatterBuilder()
                                    .appendDays().appendSuffix(" day ", " days ")
                                    .appendHours().appendSuffix(" hour ", " hour ")
                                    .appendMinutes().appendSuffix(" min ", " min ")
                                    .appendSeconds().appendSuffix(" sec ", " sec ")

                                    .toFormatter();

                            if (offerText != null) {
                                offerText.setVisibility(View.VISIBLE);

                                offerText.setText(String.format(getString(R.string.offer_end_in), daysHoursMinutes.print(hourDiff)));
                            }
                        } else {
                            offerLayout.setVisibility(View.GONE);
                            regularLayout.setVisibility(View.VISIBLE);
                            // Cancelling inside onTick stops onFinish from starting another cycle
                            // once the offer is over.
                            offerTimer.cancel();
                        }


                    }

                    // Restarting from here keeps the countdown running indefinitely, even though
                    // each timer lasts only one second.
                    public void onFinish() {
                        startOfferCountdown();
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onCreate only when ads are not disabled and the launch count is above 3. If the
     * offer is still open, it creates the InAppOffer, whose setupDone fills in prices and shows
     * the offer layout, and it starts the countdown. Otherwise it shows the regular layout.
     */
    private void setupOfferBanner() {


        if (PosterApplication.getInstance().subscriptionResponse != null) {
            if (PosterApplication.getInstance().subscriptionResponse.getData() != null) {
                if (PosterApplication.getInstance().subscriptionResponse.getData().get(0).getOfferTime() != null) {
                    try {
                        startTime = DateTime.now();

                        String time = PosterApplication.getInstance().subscriptionResponse.getData().get(0).getOfferTime();
                        String split[] = time.split(":");

                        endTime = new DateTime(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), Integer.parseInt(split[4]));
                        Period hourDiff = new Period(startTime, endTime, PeriodType.dayTime());

                        // Any negative field means the end time has already passed.
                        if (hourDiff.getDays() >= 0 && hourDiff.getHours() >= 0 && hourDiff.getMinutes() >= 0 && hourDiff.getSeconds() >= 0) {


                            // The callbacks below are handed to InAppOffer; the price texts change
                            // only when setupDone runs.
                            inAppOffer = new InAppOffer(this, new InAppOfferCall() {
                                @Override
                                public void closeInApp(int number) {
                                    // The offer version is stored only once the launch count is
                                    // above 6. A close on launches 4 to 6 therefore still lets the
                                    // popup open on its own at the next launch, while a close from
                                    // launch 7 on stops that until PosterApplication.offerVersion
                                    // changes.
                                    if (preferences.getInt("app_open_count", 0) > 6) {
                                        SharedPreferences.Editor editor = preferences.getPrefernce().edit();
                                        editor.putInt("offer_version", PosterApplication.offerVersion);
                                        editor.apply();
                                    }
                                }

                                @Override
                                public void proTime(int i) {
                                }

                                @Override
                                @SuppressLint("StringFormatMatches")
                                public void setupDone(final Map<String, ProductDetails> skuDetailsMap) {
                                    // The same ads-disabled and count-above-3 conditions as in
                                    // onCreate are checked again when the store answers.
                                    if (!preferences.getBoolean("isAdsDisabled", false) && preferences.getInt("app_open_count", 0) > 3) {
                                        // The UI is updated only when ColorUtils.isContextValid
                                        // gives the same value as the resumed flag.
                                        if (ColorUtils.isContextValid(MainActivity.this) == resumed) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // These defaults of 0 and "" stay in place when a
                                                    // product is missing from the map.
                                                    Long m_mrp_priceNew = 0L, m_price = 0L;
                                                    String currencyCodeNew = "", currencyCode = "";
                                                    ProductDetails skuDetailsNew = null;
                                                    ProductDetails skuDetails = null;

                                                    if (skuDetailsMap != null) {
                                                        if (skuDetailsMap.size() > 0) {
                                                            // The product at skuIds[1] supplies the reference
                                                            // price shown in the struck-through text; the one at
                                                            // skuIds[0] supplies the offer price.
                                                            if (skuDetailsMap.get(InAppOffer.skuIds[1]) != null) {
                                                                skuDetailsNew = skuDetailsMap.get(InAppOffer.skuIds[1]);
                                                                skuDetailsNew.getName();
                                                                skuDetailsNew.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

                                                                // The store gives prices in micros, so dividing by
                                                                // 1,000,000 gives the amount: 4,990,000 micros
                                                                // becomes 4.99.
                                                                m_mrp_priceNew = skuDetailsNew.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                                                currencyCodeNew = skuDetailsNew.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                                                checkPriceText.setText(Configure.priceReplaceLastDigits(m_mrp_priceNew / 1000000f, currencyCodeNew));

                                                            }

                                                            if (skuDetailsMap.get(InAppOffer.skuIds[0]) != null) {
                                                                skuDetails = skuDetailsMap.get(InAppOffer.skuIds[0]);
                                                                skuDetails.getName();
                                                                skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

                                                                m_price = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                                                currencyCode = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                                                offerPriceText.setText(Configure.priceReplaceLastDigits(m_price / 1000000f, currencyCode));

                                                                // The percentage compares the reference price with
                                                                // the offer price; if skuIds[1] was missing, the
                                                                // reference price stays 0.
                                                                int off = Configure.offerPriceCalculation(m_mrp_priceNew, 1, m_price);

                                                                // The title combines the first data entry's sku
                                                                // description with the rounded-up percentage
                                                                // followed by "%".
                                                                titleOffText.setText(String.format(getString(R.string.OFFER_WITH_TITLE), PosterApplication.getInstance().subscriptionResponse.getData().get(0).getSkuDesc(), (int) Math.ceil(off) + "%"));
                                                            }
                                                        }
                                                    }

                                                    preferences.getInt("app_open_count", 0);
                                                    // The offer layout is shown even when the map is
                                                    // null or empty, and the price texts then keep their
                                                    // previous contents.
                                                    offerLayout.setVisibility(View.VISIBLE);
                                                    regularLayout.setVisibility(View.GONE);
                                                    // The popup opens on its own only while the stored
                                                    // offer_version differs from the app's current one.
                                                    if (preferences.getInt("offer_version", 0) != PosterApplication.offerVersion) {
                                                        inAppOffer.openInAppSceen();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            // The countdown starts as soon as the offer is found open, without
                            // waiting for the store callback.
                            startOfferCountdown();
                        } else {
                            // The offer is already over, so only the regular layout shows and no
                            // InAppOffer is created; the subscribe button then finds it null and
                            // does nothing.
                            offerLayout.setVisibility(View.GONE);
                            regularLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The activity's own InAppCall callbacks are empty; offer events arrive through the anonymous
     * InAppOfferCall in setupOfferBanner.
     */
    @Override
    public void closeInApp(int number) {

    }

    /**
     * Finishes the activity and then ends the whole process with status 0.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        System.exit(0);
    }


    @Override
    public void onClick(View v) {
        // Every registered tile ends up here; the id chooses the action after the permission and
        // connection checks.
        runActionWithPermissions(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the first layout
        // is already drawn fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = new PreferenceClass(this);
        // This activity serves as both the context and the OnFinishedListener, so onFinished leads
        // to launchNextScreen.
        adManager = new InterstitialAdManager(this, this);
        consentManager = ConsentManager.getInstance(getApplicationContext());
        // Consent is requested on every creation. If consent from an earlier run already allows
        // ads, the SDK starts right away without waiting for the callback.
        consentManager.requestConsent(this, this::onConsentUpdated);

        if (consentManager.canRequestAds()) {
            initAdsOnce();
        }

        buyProLayout = findViewById(R.id.lv_buy_pro);
        progressLayout = findViewById(R.id.progress);

        // initViews must run before the listeners below, because subscribeButton is assigned
        // there.
        loadSliders();
        initViews();
        // Launches are counted only while ads are not disabled. Example: on the fourth counted
        // launch the stored value becomes 4, which passes the check against 3 below.
        if (!preferences.getBoolean("isAdsDisabled", false)) {
            openCount = preferences.getInt("app_open_count", 0);
            openCount += 1;
            SharedPreferences.Editor editor = preferences.getPrefernce().edit();
            editor.putInt("app_open_count", openCount);
            editor.apply();
        }

            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the offer popup only when an offer exists and the context check
                    // matches resumed.
                    if (ColorUtils.isContextValid(MainActivity.this) == resumed) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (inAppOffer != null)
                                    inAppOffer.openInAppSceen();
                            }
                        });
                    }
                }
            });


        buyProLayout.setOnClickListener(this::onBuyProClicked);

        if (!preferences.getBoolean("isAdsDisabled", false) && preferences.getInt("app_open_count", 0) > 3) {
            setupOfferBanner();
        }
        ((PosterApplication) getApplication()).setAppLoadedCallback(this, new PosterApplication.AppLoadedCallback() {
            @Override
            public void onAppLoaded() {
                consentManager.canRequestAds();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_menu, menu);

        MenuItem moreItem = menu.findItem(R.id.action_more);
        // The more item should only be available if a privacy options button is
        // required.
        moreItem.setVisible(consentManager.isPrivacyOptionsRequired());
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops callbacks that would touch the views of a destroyed
        // activity; Timer.cancel also ends the slider's background thread.
        super.onDestroy();
        if (inAppOffer != null) {
            inAppOffer.destroy();
        }
        if (offerTimer != null){
            offerTimer.cancel();
        }
        if (sliderTimer != null) {
            sliderTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The popup anchors to the view whose id equals the selected item's id, and its privacy
        // entry opens the consent form.
        View menuItemView = findViewById(item.getItemId());
        PopupMenu popupMenu = new PopupMenu(MainActivity.this, menuItemView);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(this::onPrivacyMenuItem);

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that the resumed comparison in the offer callbacks sees the paused state.
        resumed = false;

        // The countdown is cancelled on pause and stop, and started again on start and resume.
        // start() always begins a full one-second cycle; start and resume cancel first, so only
        // one cycle runs.
        if (offerTimer != null) {
            offerTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the timer restarts, so a tick can find the activity marked as resumed.
        resumed = true;
        if (offerTimer != null) {
            offerTimer.cancel();
            offerTimer.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (offerTimer != null) {
            offerTimer.cancel();
            offerTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (offerTimer != null) {
            offerTimer.cancel();
        }
    }

    @Override
    public void proTime(int proTime) {

    }

    @Override
    public void setupDone(int response) {

    }


    /**
     * Shows an interstitial through the ad manager; navigation waits for onFinished.
     */
    public void showInterstitial() {
        adManager.showAd();
    }

    @Override
    public void onFinished() {
        launchNextScreen();
    }

    /**
     * Chooses the next screen from the open flags in fixed priority, then clears them so the next
     * tap starts fresh. Example: with only openPosterCat set, PosterCatActivity opens.
     */
    private void launchNextScreen() {
        progressLayout.setVisibility(View.GONE);
        Intent i;
        if (openBgImage)
            i = new Intent(MainActivity.this, BGImageActivity.class);
        else if (openPosterCat)
            i = new Intent(MainActivity.this, PosterCatActivity.class);
        else if (openWorkDesign)
            i = new Intent(MainActivity.this, WorkDesignActivity.class);
        else
            i = new Intent(MainActivity.this, WorkPosterActivity.class);
        startActivity(i);

        openBgImage = false;
        openWorkDesign = false;
        openPosterCat = false;

    }



    /**
     * Warning dialog; its cancel button dismisses it with an animation and retries nothing.
     */
    public void showNoInternetDialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("No Internet connected?")
                .setContentText("make sure your internet connection is working.")
                .setCancelClickListener(MainActivity::dismissDialog)
                .show();
    }

    private static void dismissDialog(SweetAlertDialog dialog) {
        dialog.dismissWithAnimation();
    }

    private static void handleSettingsResult(ActivityResult result) {
        result.getResultCode();
    }

}
