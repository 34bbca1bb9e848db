/*
 * Runs a discounted subscription offer on Play Billing: it connects a BillingClient, loads product
 * details and checks what the user owns, then shows an offer dialog with prices and a countdown.
 * Connecting starts in the constructor; product details go into a shared map and are passed to
 * InAppOfferCall.setupDone. Ownership checks clear the "isAdsDisabled" and "removeWatermark"
 * preferences and set them again for each purchased subscription or one-time item. Dialog views
 * are filled by openInAppSceen and later switched to a "manage subscription" state by
 * setSelectedView. Callers should call destroy when done so the connection and timer stop.
 */
package com.selrevia.postermaker.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonSyntaxException;
import com.google.android.material.snackbar.Snackbar;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.model.Sku;
import com.selrevia.postermaker.utils.Configure;
import com.selrevia.postermaker.utils.PreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import network.InternetUtil;

/**
 * One instance belongs to one Activity; the constructor starts the billing connection at once, and
 * openInAppSceen may be called any number of times to rebuild and show the dialog.
 */
public class InAppOffer {

    private static final String TAG = "InAppOffer";
    /**
     * Built once when the class loads: index 0 is the full-price subscription and index 1 is the
     * offer subscription, and both ids are always put in every product details query.
     */
    public static String[] skuIds = {PosterApplication.subscriptionSku,PosterApplication.offerCheckSku};
    SharedPreferences.Editor editor;
    Activity activity;
    BillingClient billingClient;
    PurchasesUpdatedListener purchasesUpdatedListener;
    AlertDialog alertDialog;
    boolean isSubActive = false;
    /**
     * Holds product details keyed by product id, filled by each successful details query and never
     * cleared, so a later query adds to or replaces entries but does not remove them.
     */
    Map<String, ProductDetails> productsWithProductDetails = new HashMap<>();
    List<ProductDetails> productDetailOneTime;
    ProductDetails productSelected ;
    private View dialog;
    private ShimmerFrameLayout shimmerViewContainer;
    private ImageView btnClose;
    private TextView txtSubsDetailsHeadingPro, txtSubsDescription;
    private TextView txtOfferEnd;
    private AppCompatButton btnSubsPurchase, btnInAppPurchase;
    private TextView txtViewPrivacyPolicyLink, txtViewTermsOfUseLink,
            txtViewRestorePurchase,txtOfferMonth,off_description;
    private TextView txtTwelveMonthFullPriceOfferCheck, txtTwelveMonthFullPrice;
    private TextView offerPrecentage;
    private LinearLayout layOneTime;
    private Button btnConsume;
    /**
     * manageSubs is set to true once an owned purchase has been shown, which turns the subscribe
     * button into a link to the store's subscription page; isRestoreTap makes the next ownership
     * check show a snackbar, and the flag is then cleared.
     */
    private Boolean manageSubs = false,isRestoreTap = false;
    InAppOfferCall inAppCall;
    /**
     * Holds only the most recent one-second timer, because timer() creates a new one each time the
     * old one finishes; destroy cancels whichever one is current.
     */
    CountDownTimer countDownTimer = null;
    /**
     * The last non-empty list of owned purchases (subscriptions or one-time items) from a query;
     * setSelectedView reads it to decide whether to show the owned state.
     */
    List<Purchase> purchasesOwen;
    /**
     * Set only by a successful setup callback inside retryBillingServiceConnection, and used there
     * as the early exit condition of the retry loop.
     */
    boolean isConnectionEstablished = false;
    PreferenceClass preferenceClass;
    public InAppOffer(Activity activity, InAppOfferCall inAppCall) {
        preferenceClass = new PreferenceClass(PosterApplication.getInstance());
        this.activity = activity;
        this.inAppCall = inAppCall;
        initPurchase();
    }
    /**
     * Both steps check for null, so destroy can be called before the dialog or timer exists, and
     * calling it twice does no harm.
     */
    public void destroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Called for each purchase in PURCHASED state: it grants the ad-free and watermark-free flags,
     * records that a subscription is active, and acknowledges the purchase if it has not been
     * acknowledged yet.
     */
    private void handlePurchase(Purchase purchase) {

        editor = preferenceClass.getPrefernce().edit();
        editor.putBoolean("isAdsDisabled", true);
        editor.putBoolean("removeWatermark", true);

        editor.apply();
        isSubActive = true;

        // Only acknowledges once; a purchase that is already acknowledged skips the request. The
        // acknowledge response code is read but nothing is done with it.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    billingResult.getResponseCode();
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener);
        }
        // btnInAppPurchase is only assigned in openInAppSceen, so the owned-state view refresh
        // only runs after the dialog has been built at least once.
        if (btnInAppPurchase != null) {
            setSelectedView();
        }

    }

    private String purchaseId(int oneOrSix) {
        if (oneOrSix == 1) {
            return skuIds[0];
        } else {
            return skuIds[0];
        }
    }
    /**
     * Starts the purchase flow for a subscription; it needs the token of the first subscription
     * offer, so productDetails must have at least one offer entry.
     */
    private void inAppActivity(ProductDetails productDetails) {
        if(productDetails!=null) {
            ImmutableList productDetailsParamsList = ImmutableList.copyOf(
                    new BillingFlowParams.ProductDetailsParams[]{
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails).setOfferToken(
                                            productDetails.getSubscriptionOfferDetails().get(0)
                                                    .getOfferToken()).build()
                    });

            // The billing flow takes a list of product params, and here it always holds exactly
            // one product.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        }

    }

    /**
     * Starts the purchase flow for a one-time product; no offer token is set, which is how
     * non-subscription products are bought.
     */
    private void inAppLifeActivity(ProductDetails productDetails) {
        if(productDetails!=null) {
            ImmutableList productDetailsParamsList = ImmutableList.copyOf(
                    new BillingFlowParams.ProductDetailsParams[]{
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    });

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }
    /**
     * Sets up the purchase update listener, builds the client with pending purchases turned on,
     * and starts an asynchronous connection; product and ownership queries only run once setup
     * reports OK.
     */
    private void initPurchase() {
        purchasesUpdatedListener =
                (billingResult, purchases) -> {

                    // A purchase result is handled only when the response code is OK and the list
                    // is non-null; the other codes are just logged and the dialog stays open.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        // Tells the caller a purchase went through before the purchases are
                        // processed, giving 1 as the argument.
                        if (inAppCall != null) {
                            inAppCall.proTime(1);
                        }
                        try {
                            for (Purchase purchase : purchases) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    editor = preferenceClass.getPrefernce().edit();
                                    editor.putBoolean("isAdsDisabled", true);
                                    editor.putBoolean("removeWatermark", true);
                                    editor.apply();
                                    // Purchases must be acknowledged or the billing service
                                    // reverses them; this repeats the step in handlePurchase
                                    // because these purchases arrive through the listener and not
                                    // through queryPurchase.
                                    if (!purchase.isAcknowledged()) {
                                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                AcknowledgePurchaseParams.newBuilder()
                                                        .setPurchaseToken(purchase.getPurchaseToken())
                                                        .build();
                                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                billingResult.getResponseCode();
                                            }
                                        };
                                        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                                acknowledgePurchaseResponseListener);
                                    }

                                }
                            }
                            // Runs the full ownership check after granting, which first clears the
                            // flags and then grants them again from the owned list, and also
                            // refreshes the dialog through handlePurchase.
                            queryPurchase();
                        } catch (Exception e) {
                            Log.e("Exception","=="+e.getMessage());
                            e.printStackTrace();
                        }
                        // Dismisses the offer dialog after a successful purchase, even if the try
                        // block above threw.
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    } else {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            Log.e("ITEM_ALREADY_OWNED", "==ITEM_ALREADY_OWNED=");
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            Log.e("USER_CANCELED", "===");
                        } else {
                            Log.e("other error", "===");
                        }
                    }
                };

        // The client is built on the application context, not the Activity, and the listener above
        // receives every purchase made through this client.
        billingClient = BillingClient.newBuilder(PosterApplication.getInstance())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The product list is skuIds[0], skuIds[1], then one offer id for each Sku in the
                // application's skuList, all queried as subscriptions; for example, two Sku
                // entries give four products in one request.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ImmutableList q = ImmutableList.of();
                    ArrayList<QueryProductDetailsParams.Product> queryProductDetailsParams = new ArrayList<>();

                    queryProductDetailsParams.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuIds[0])
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
                    queryProductDetailsParams.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuIds[1])
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
                    // skuList may be null, for example before the app has loaded its SKU data;
                    // then only the two fixed ids are queried.
                    if(PosterApplication.getInstance().skuList!=null) {
                        for (Sku skuData : PosterApplication.getInstance().skuList) {
                            queryProductDetailsParams.add(QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(skuData.getOfferSku())
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());
                        }
                    }

                     // The billing library takes an immutable list here, so the ArrayList is
                     // copied into one.
                     ImmutableList queryProductDetailsParams1 =
                            ImmutableList.copyOf(queryProductDetailsParams);

                    // Query product details asynchronously and store the response in a variable

                    QueryProductDetailsParams queryProductDetailsParams2 =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(queryProductDetailsParams1)
                                    .build();

                    // Query for subscription products
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams2,
                            (billingResult1, productDetailsList) -> {
                                // Each returned detail replaces any earlier entry with the same
                                // product id, and setupDone gets the whole shared map, not only
                                // the products from this response.
                                for (ProductDetails productDetail : productDetailsList) {
                                    productsWithProductDetails.put(productDetail.getProductId(), productDetail);
                                }
                                if (inAppCall != null) {
                                    inAppCall.setupDone(productsWithProductDetails);
                                }

                            });
                    // Checks ownership right after asking for product details; the two requests
                    // run in parallel, so neither waits for the other.
                    queryPurchase();
                } else {
                    // A failed setup goes to the retry path, which makes up to three more
                    // connection attempts.
                    retryBillingServiceConnection();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is only logged, and no reconnect is started from here.
                Log.e("ServiceDisconnected", "===");
            }
        };
        billingClient.startConnection(billingClientStateListener);

    }

    /**
     * Clears the entitlement flags first, so a subscription that has lapsed loses its benefits;
     * the async queries then set them again for each purchase still owned.
     */
    private void queryPurchase() {

        editor = preferenceClass.getPrefernce().edit();
        editor.putBoolean("isAdsDisabled", false);
        editor.putBoolean("removeWatermark", false);
        editor.apply();
        // The purchase history query comes first, but its result is not read; it only leads into
        // the owned-subscriptions query inside its callback.
        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build(), new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                  List<PurchaseHistoryRecord> list) {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchasesOwen) {
                        // When no subscription is owned, the owned-subscription state is dropped
                        // and one-time purchases are checked next; otherwise one-time items are
                        // not checked.
                        if (purchasesOwen.isEmpty()) {
                            manageSubs = false;
                            restoreInapp();
                        } else {
                            // Keeps the owned list for setSelectedView, then grants benefits for
                            // each purchase that is PURCHASED; a pending purchase is stored but
                            // grants nothing.
                            InAppOffer.this.purchasesOwen = purchasesOwen;
                            int purchase=-1;
                            for (Purchase pchases : purchasesOwen) {
                                 purchase = pchases.getPurchaseState();
                                if (purchase == Purchase.PurchaseState.PURCHASED) {
                                    handlePurchase(pchases);
                                }
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * Checks one-time (INAPP) purchases and is only reached when no subscription is owned; it
     * works like the subscription branch of queryPurchase.
     */
    private void restoreInapp() {

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(), (billingResult, purchasesOwen) -> {
            if (purchasesOwen.isEmpty()) {

                // This snackbar is only shown when the check was started by a tap on Restore, and
                // it tells the user nothing was found; the flag is cleared so later checks stay
                // quiet.
                if (isRestoreTap) {
                    Snackbar.make(alertDialog.getWindow().findViewById(android.R.id.content),
                            activity.getString(R.string.purchase_text_restored_error), Snackbar.LENGTH_LONG).show();
                    isRestoreTap = false;
                }
                // Refreshes the dialog only while it is on screen; with no owned purchase stored,
                // setSelectedView changes nothing.
                if (dialog != null && dialog.isShown()) {
                    setSelectedView();
                }
            } else {
                // A non-empty list replaces the stored one, so setSelectedView reflects these
                // one-time purchases.
                this.purchasesOwen = purchasesOwen;
                for (Purchase purchase : purchasesOwen) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        handlePurchase(purchase);
                    }
                }
            }
        });

    }

    /**
     * Calls startConnection up to three times, stopping early once a setup callback has set
     * isConnectionEstablished to true; each attempt registers its own listener.
     */
    private void retryBillingServiceConnection() {
        int tries = 1;

        do {
            try {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.e("ServiceDisconnected", "===");
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // On success this builds the same product list as the first setup, so the
                        // details map and setupDone behave the same on both paths.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            isConnectionEstablished = true;
                            ImmutableList q = ImmutableList.of();

                            ArrayList<QueryProductDetailsParams.Product> queryProductDetailsParams = new ArrayList<>();

                            queryProductDetailsParams.add(QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(skuIds[0])
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());
                            queryProductDetailsParams.add(QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(skuIds[1])
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());
                            if (PosterApplication.getInstance().skuList != null) {
                                for (Sku skuData : PosterApplication.getInstance().skuList) {
                                    queryProductDetailsParams.add(QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(skuData.getOfferSku())
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build());
                                }
                            }

                            ImmutableList queryProductDetailsParams1 =
                                    ImmutableList.copyOf(queryProductDetailsParams);

                            // Query product details asynchronously and store the response in a variable

                            QueryProductDetailsParams queryProductDetailsParams2 =
                                    QueryProductDetailsParams.newBuilder()
                                            .setProductList(queryProductDetailsParams1)
                                            .build();

                            billingClient.queryProductDetailsAsync(queryProductDetailsParams2,
                                    (billingResult1, productDetailsList) -> {
                                        for (ProductDetails productDetail : productDetailsList) {
                                            productsWithProductDetails.put(productDetail.getProductId(), productDetail);
                                        }
                                        if (inAppCall != null) {
                                            inAppCall.setupDone(productsWithProductDetails);
                                        }
                                    });
                        } else {
                            Log.e(TAG, "Billing connection retry failed: " + billingResult.getDebugMessage());
                        }
                        // The ownership check runs whether or not this retry succeeded.
                        queryPurchase();
                    }
                });
            } catch (Exception e) {
                Log.e("InAppOffer", "===" + e.getMessage());
            }

            // tries starts at 1 and the loop runs while tries is 3 or less, so with no success
            // startConnection is called three times, with tries equal to 1, 2 and 3.
            tries++;
        } while (tries <= 3 && !isConnectionEstablished);
    }


    /**
     * Switches the dialog to the owned state; it does nothing while offline, and the UI work is
     * posted to the Activity's thread because it may be called from billing callbacks.
     */
    private void setSelectedView() {
        if (InternetUtil.isConnected()) {
            activity.runOnUiThread(() -> {
                if (purchasesOwen != null && purchasesOwen.size() != 0) {

                    for (Purchase purchase : purchasesOwen) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // The success snackbar is shown at most once for each Restore tap,
                            // because the flag is cleared the first time.
                            if (isRestoreTap) {
                                Snackbar.make(alertDialog.getWindow().findViewById(android.R.id.content),
                                        activity.getString(R.string.purchase_text_restored_successfully), Snackbar.LENGTH_LONG).show();
                                isRestoreTap = false;
                            }

                            // For each purchased item, both purchase buttons are hidden and the
                            // subscribe button becomes a manage button; manageSubs sends its next
                            // tap to the store's subscription page.
                            btnInAppPurchase.setVisibility(View.INVISIBLE);
                            btnConsume.setVisibility(View.INVISIBLE);
                            btnSubsPurchase.setText(activity.getString(R.string.manage_subscription_plan));
                            manageSubs = true;
                            shimmerViewContainer.stopShimmer();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new dialog every time it is called, fills in prices from whatever product details
     * have arrived so far, shows it, and then checks ownership so an owned purchase switches the
     * view.
     */
    public void openInAppSceen() {

        final ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        // A view can have only one parent, so the previous dialog's view is taken off its parent
        // before a new layout is inflated.
        if (dialog != null) {
            ((ViewGroup) dialog.getParent()).removeView(dialog);
        }
        dialog = LayoutInflater.from(activity).inflate(R.layout.fragment_premium_offer, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme);
        builder.setView(dialog);
        alertDialog = builder.create();
        // The dialog cannot be dismissed by back or by an outside tap; it closes only through the
        // close button or after a successful purchase.
        alertDialog.setCancelable(false);
        // The banner image is only loaded when online; its URL is the app's base URL plus the
        // image SKU of the first subscription data entry, so that response must already be loaded.
        if (InternetUtil.isConnected()) {
            com.bumptech.glide.Glide.with(viewGroup.getContext()).load(PosterApplication.getInstance().baseUrl + "images/subscription/"
                    + PosterApplication.getInstance().subscriptionResponse.getData().get(0).getImageSku()).centerCrop().placeholder(R.drawable.ad_im).into((ImageView) dialog.findViewById(R.id.featuredImageOffer));
        }
        btnClose = dialog.findViewById(R.id.btnCloseOffer);
        btnConsume = dialog.findViewById(R.id.btnConsumeOffer);
        shimmerViewContainer = dialog.findViewById(R.id.shimmer_view_containerOffer);
        btnSubsPurchase = dialog.findViewById(R.id.btnSubsPurchaseOffer);
        btnInAppPurchase = dialog.findViewById(R.id.btnInAppPurchaseOffer);
        layOneTime = dialog.findViewById(R.id.layOneTimeOffer);
        txtOfferEnd = dialog.findViewById(R.id.txtOfferEnd);
        // timer reads the offer end time from the subscription response; if that response is
        // missing or malformed, the exception is caught and the countdown text is left as it is.
        try {
            timer(txtOfferEnd);
        } catch (NullPointerException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        txtViewPrivacyPolicyLink = dialog.findViewById(R.id.txtViewPrivacyPolicyLinkOffer);
        txtViewTermsOfUseLink = dialog.findViewById(R.id.txtViewTermsOfUseLinkOffer);
        txtViewRestorePurchase = dialog.findViewById(R.id.txtViewRestorePurchaseOffer);
        txtOfferMonth = dialog.findViewById(R.id.txtOfferMonth);
        off_description = dialog.findViewById(R.id.off_description);
        txtTwelveMonthFullPriceOfferCheck = dialog.findViewById(R.id.txtTwelveMonthFullPriceOfferCheck);
        txtTwelveMonthFullPrice = dialog.findViewById(R.id.txtTwelveMonthFullPriceOffer);
        offerPrecentage = dialog.findViewById(R.id.offerPrecentage);
        txtSubsDetailsHeadingPro = dialog.findViewById(R.id.txtSubsDetailsHeadingProOffer);
        txtSubsDescription = dialog.findViewById(R.id.txtSubsDescriptionOffer);
        txtSubsDetailsHeadingPro.setText(String.format(activity.getString(R.string.app_name_pro), activity.getString(R.string.app_name)));
        txtSubsDescription.setText(String.format(activity.getString(R.string.app_subs_description), activity.getString(R.string.app_name)));
        // Closing tells the caller with 1 as the argument, then dismisses the dialog; billing
        // stays connected until destroy is called.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inAppCall != null)
                    inAppCall.closeInApp(1);
                alertDialog.dismiss();
            }
        });


        btnSubsPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subscribe button always buys skuIds[0], the full-price subscription; if no
                // details have arrived, productSelected keeps whatever value it had before.
                if (productsWithProductDetails != null && productsWithProductDetails.size() > 0) {
                    productSelected = productsWithProductDetails.get(skuIds[0]);
                }
                // When something is already owned, the tap opens the store's subscription page for
                // this package instead of starting a purchase.
                if (manageSubs) {
                    Uri intentUri = Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                            + purchaseId(1) + "&package=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                    try {
                        // resolveActivityInfo returns null when no app can open the link, which
                        // throws here and is caught below, so both cases show the same toast.
                        if (intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_META_DATA).exported) {
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_no_app_found), Toast.LENGTH_SHORT).show();

                        }
                    } catch (NullPointerException e) {
                        // No activity can handle the subscriptions link
                        Toast.makeText(activity, activity.getString(R.string.err_no_app_found), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // No purchase flow starts until product details have loaded.
                    if(productSelected!=null) {
                        inAppActivity(productSelected);
                    }
                }
            }
        });

        txtViewPrivacyPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        txtViewTermsOfUseLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        //subscriptions
        Long priceOldMicros =0L, priceNewMicros = 0L;

        // Both prices come from the first pricing phase of the first offer of each product;
        // priceNewMicros stays 0 when the offer product skuIds[1] is missing.
        if (productsWithProductDetails != null && productsWithProductDetails.size() > 0) {
            if (productsWithProductDetails.get(skuIds[1]) != null) {
                ProductDetails productDetails = productsWithProductDetails.get(skuIds[1]);

// First pricing phase of the first subscription offer
                ProductDetails.PricingPhase subscriptionPhase = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);

                String productId = productDetails.getProductId();

                // Prices come in micros, so 4990000 becomes 4.99 after dividing by 1,000,000.
                priceNewMicros = subscriptionPhase.getPriceAmountMicros();
                String currency = subscriptionPhase.getPriceCurrencyCode();
                String billingPeriod = String.valueOf(subscriptionPhase.getBillingPeriod());
                float price = (float) priceNewMicros / 1000000;
                // The billing period is an ISO 8601 duration: P1Y is shown as 12 months, and any
                // other value shows the character after P, so P6M shows 6.
                if (billingPeriod.equals("P1Y")) {
                    txtOfferMonth.setText(String.format(activity.getString(R.string.vip_access), ("12")));
                } else {
                    txtOfferMonth.setText(String.format(activity.getString(R.string.vip_access), billingPeriod.charAt(1)));
                }

                txtTwelveMonthFullPriceOfferCheck.setText(Configure.priceReplaceLastDigits(price,currency));
            }
            // skuIds[0] gives the full price shown next to the offer, and the discount percentage
            // is worked out from the two micro prices.
            if (productsWithProductDetails.get(skuIds[0]) != null) {

                ProductDetails productDetails = productsWithProductDetails.get(skuIds[0]);

// First pricing phase of the first subscription offer
                ProductDetails.PricingPhase subscriptionPhase = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);

                String productId = productDetails.getProductId();

                priceOldMicros = subscriptionPhase.getPriceAmountMicros();
                String currency = subscriptionPhase.getPriceCurrencyCode();
                float price = (float) priceOldMicros / 1000000;
                txtTwelveMonthFullPrice.setText(Configure.priceReplaceLastDigits(price,currency));
                // Configure computes the discount from the offer price, a factor of 1, and the
                // full price; the result is shown with a percent sign in two labels.
                int diff = Configure.offerPriceCalculation(priceNewMicros, 1, priceOldMicros);
                offerPrecentage.setText(String.format(activity.getString(R.string.TWELVE_MONTH_OFFER_LABEL), diff + "%"));
                off_description.setText(String.format(activity.getString(R.string.TITLE_OFFER_LABEL), diff + "%"));


            }

        }

        txtViewRestorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag before checking makes the restore path show a snackbar for the
                // result, whether something was found or not.
                isRestoreTap = true;
                queryPurchase();
            }
        });

        alertDialog.show();

        // Runs after show() so any snackbar from the restore path has the dialog's window to
        // attach to.
        queryPurchase();
    }

    /**
     * Each call makes a one-interval timer; when it finishes, onFinish calls timer again, which
     * captures a new startDate and parses the end time again, so the remaining time is updated
     * about once a second.
     */
    public void timer(TextView txtOfferEnd) {

        DateTime startDate = DateTime.now();

        // The offer time is a colon-separated string of five integers, in the order year, month,
        // day, hour and minute as the DateTime constructor takes them; fewer fields or a
        // non-number throws.
        final String[] DateTime = PosterApplication.getInstance().subscriptionResponse.getData().get(0).getOfferTime().split(":");

        final DateTime endDate = new DateTime(Integer.parseInt(DateTime[0]),
                Integer.parseInt(DateTime[1]),
                Integer.parseInt(DateTime[2]),
                Integer.parseInt(DateTime[3]),
                Integer.parseInt(DateTime[4]));

        countDownTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The dayTime type has no years, months or weeks, so the whole gap is counted in
                // days, hours, minutes and seconds.
                Period periodRange = new Period(startDate, endDate, PeriodType.dayTime());

                // Once the end time has passed, the period's fields turn negative and the text
                // switches to the expired message.
                if (periodRange.getDays() >= 0 && periodRange.getHours() >= 0 &&
                        periodRange.getMinutes() >= 0 && periodRange.getSeconds() >= 0) {

                    // Each part is printed with its suffix, and the day suffix changes between
                    // singular and plural; a part that is zero is left out because the builder is
                    // not told to print zeros.
                    PeriodFormatter formatter = new PeriodFormatterBuilder()
                            .appendDays()
                            .appendSuffix(" day ", " days ")
                            .appendHours()

                            .appendSuffix(" hour ", " hour ")
                            .appendMinutes()
                            .appendSuffix(" minute ", " minute ")
                            .appendSeconds()
                            .appendSuffix(" second ", " second ")
                            .toFormatter();

                    if (txtOfferEnd != null) {
                        txtOfferEnd.setText(formatter.print(periodRange));
                    }
                } else {
                    if (txtOfferEnd != null)
                        txtOfferEnd.setText("Offer expire");
                }
            }

            // Starts the next one-second timer; this chain stops only when destroy cancels the
            // current timer.
            public void onFinish() {
                timer(txtOfferEnd);
            }
        }.start();
    }

    /**
     * Reads the purchase state from the purchase's original JSON, falling back to the reported state.
     */

    int getUnmaskedPurchaseState(Purchase purchase) {
        // The state the Purchase object reports is only kept when the original JSON fails to
        // parse.
        int unmaskedState = purchase.getPurchaseState();

        try {
            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
            // If the JSON parses but has no purchaseState key, optInt returns 0, which replaces
            // the reported state.
            unmaskedState = jsonObject.optInt("purchaseState", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return unmaskedState;
    }

}
