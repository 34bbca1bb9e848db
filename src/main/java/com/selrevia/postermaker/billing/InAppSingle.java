/*
 * Sells and tracks premium access through the billing library. A single shared instance connects
 * at class load and caches product details for four subscription plans, any extra offer ids from
 * the application's sku list, and one lifetime one-time product. It copies owned purchases into
 * the "isAdsDisabled" and "removeWatermark" preferences. openInAppSceen builds a full-screen plan
 * picker whose cards, prices and saving labels come from those cached details, and setSelectedView
 * redraws it whenever a purchase query finishes while it is visible. The selected plan
 * (SUBSCRIPTION_TYPE), the owned purchases (purchasesOwen) and the manageSubs flag are shared by
 * click handlers and asynchronous billing callbacks, so getThis must be called with an activity
 * implementing InAppCall before the dialog is opened.
 */
package com.selrevia.postermaker.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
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
import com.google.android.material.snackbar.Snackbar;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.model.Sku;
import com.selrevia.postermaker.utils.PreferenceClass;

import colorpicker.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateful singleton: its fields are written by billing callbacks and read by click handlers and
 * by setSelectedView, so a change to one path usually changes what the dialog draws.
 */
public class InAppSingle {
    public static final String SKU_REMOVE_ADS = "com.selrevia.postermaker.premium";
    /**
     * Lifetime product id, the only id queried with product type "inapp" and the only one launched
     * without an offer token.
     */
    public static final String SKU_REMOVE_LIFETIME_ADS = "com.selrevia.postermaker.premium.lifetime";

    /**
     * Subscription ids; purchaseId maps plan numbers 1 to 4 onto these, and setSelectedView
     * compares owned product ids against them to mark the active card.
     */
    public static final String SKU_YEARLY_ADS = "com.selrevia.postermaker.premium.yearly";
    public static final String SKU_MONTHLY_ADS = "com.selrevia.postermaker.premium.monthly";
    public static final String SKU_THREE_MONTHLY_ADS = "com.selrevia.postermaker.premium.threemonthly";
    public static final String SKU_SIX_MONTHLY_ADS = "com.selrevia.postermaker.premium.sixmonthly";
    /**
     * Selected plan number: 1 monthly, 2 three-month, 3 six-month, 4 yearly, 5 lifetime. It starts
     * at 4, and queryPurchase sets it back to 4 whenever no subscription is returned, so the
     * yearly card is the default highlight.
     */
    private  int SUBSCRIPTION_TYPE = 4;

    /**
     * Set only by the restore link in the dialog; the next purchase query then shows a restored or
     * not-found snackbar and clears it again.
     */
    private Boolean isRestoreTap = false;
    /**
     * Turned on by setSelectedView once it sees any purchased item; while true, plan cards ignore
     * taps and the main button opens the store's subscription page instead of a billing flow. Only
     * queryPurchase turns it off, when the subscription query comes back empty.
     */
    private  Boolean manageSubs = false;
    /**
     * Callback target, assigned in getThis; it is null before that, which is why each call on it
     * is null-checked.
     */
    InAppCall inAppCall;
    /**
     * Last owned-purchase list from either query; only non-empty lists are stored here, and
     * setSelectedView uses it both to mark owned plans and to decide whether to draw the normal
     * selection.
     */
    List<Purchase> purchasesOwen;

    Activity activity;
    BillingClient billingClient;
    PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Index order is relied on in onBillingSetupFinished: entries 0 to 3 are queried as
     * subscriptions and entry 4 as the one-time product.
     */
    public static String[] skuIds = {
            SKU_MONTHLY_ADS, SKU_THREE_MONTHLY_ADS, SKU_SIX_MONTHLY_ADS, SKU_YEARLY_ADS, SKU_REMOVE_LIFETIME_ADS};

    /**
     * Subscription details keyed by product id, filled when setup succeeds. Extra offer ids from
     * the application's sku list are stored here too, but only the four plan ids are read back.
     */
    Map<String, ProductDetails> productsWithProductDetails = new HashMap<>();
    /**
     * Created eagerly, so initPurchase and the billing connection start as soon as the class is
     * first used, before any activity has been attached.
     */
    private static final InAppSingle ourInstance = new InAppSingle();
    private ShimmerFrameLayout shimmerViewContainer;
    /**
     * Inflated content view of the premium dialog; whether it is shown decides if a finished
     * purchase query redraws the cards.
     */
    private View dialog;
    /**
     * Window hosting the dialog view; also the anchor for restore snackbars and dismissed after a
     * successful purchase.
     */
    AlertDialog alertDialog;

    /**
     * Returns the one shared instance; there is no lazy creation or locking involved.
     */
    public static InAppSingle getInstance() {
        return ourInstance;
    }

    /**
     * Must be called before openInAppSceen or any billing flow, since both use the stored
     * activity; the cast throws ClassCastException if the activity does not implement InAppCall.
     */
    public void getThis(Activity activity) {
        this.activity = activity;
        inAppCall = (InAppCall) activity;
    }

    /**
     * Instance field initializers, including preferenceClass further down, run before this body,
     * so the preference store exists by the time the connection callbacks write to it.
     */
    public InAppSingle() {
        initPurchase();
    }

    boolean isSubActive = false;
    /**
     * Shared editor; every write below takes a fresh one from the store and calls apply, so writes
     * are asynchronous to disk.
     */
    SharedPreferences.Editor editor;

    /**
     * Rebuilds purchase state in a chain of asynchronous calls: subscription history, active
     * subscriptions, and, only if none are active, one-time history followed by restoreInapp. Each
     * purchased item found ends in handlePurchase.
     */
    private void queryPurchase() {

        // Both flags are cleared first so they end true only if a query below finds a purchased
        // item; until the callbacks return, anything reading these preferences sees false.
        editor = preferenceClass.getPrefernce().edit();
        editor.putBoolean("isAdsDisabled", false);
        editor.putBoolean("removeWatermark", false);
        editor.apply();

        // The history result is not read; the call only sets the order, so the active-subscription
        // query starts after the history request completes.
        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("subs").build(), new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                        // No active subscription: default the selection to yearly, re-enable plan
                        // cards, then look for a one-time purchase. The subscription path never
                        // reaches restoreInapp, so one-time purchases are only checked when no
                        // subscription exists.
                        if (list.isEmpty()) {
                            SUBSCRIPTION_TYPE = 4;
                            manageSubs = false;
                            billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("inapp").build(), new PurchaseHistoryResponseListener() {
                                @Override
                                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                                    restoreInapp();
                                }
                            });

                        } else {
                            // Kept for setSelectedView, which draws these as owned plans.
                            purchasesOwen = list;
                            for (Purchase purchase : list) {
                                // Only fully purchased items unlock features; pending purchases
                                // leave the flags false.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    handlePurchase(purchase);
                                }
                            }
                        }
                    }
                });


            }
        });
    }


    /**
     * Drops a trailing ".00" from the store's formatted price when the amount is whole. Example:
     * 5000000 micros gives 5.0f, so "5.00" becomes "5"; 4.99f leaves "4.99" unchanged. A price
     * formatted with a comma separator never contains ".00" and is returned as is.
     */
    private String priceReplaceLastDigits(float serverPriceF, String price) {

        if (serverPriceF % 1 == 0)
            price = price.replace(".00", "");

        return price;
    }

    /**
     * Maps a plan number to its subscription id: 1 monthly, 2 three-month, 3 six-month, and every
     * other value, including 5, to yearly. The manage-subscription link uses this, so with plan 5
     * selected it carries the yearly id.
     */
    private String purchaseId(int SUBSCRIPTION_TYPE) {
        if (SUBSCRIPTION_TYPE == 1)
            return SKU_MONTHLY_ADS;
        else if (SUBSCRIPTION_TYPE == 2)
            return SKU_THREE_MONTHLY_ADS;
        else if (SUBSCRIPTION_TYPE == 3)
            return SKU_SIX_MONTHLY_ADS;
        else
            return SKU_YEARLY_ADS;
    }

    /**
     * Queries owned one-time purchases; reached only after the subscription query came back empty.
     * Owned items go through handlePurchase, while an empty result only updates the dialog.
     */
    private void restoreInapp() {

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list.isEmpty()) {
                    // isRestoreTap is only set from the dialog's restore link, so alertDialog
                    // exists by the time this snackbar is anchored in its window.
                    if (isRestoreTap) {
                        Snackbar.make(alertDialog.getWindow().findViewById(android.R.id.content), activity.getString(R.string.purchase_text_restored_error), 0).show();
                        isRestoreTap = false;
                    }

                    // Redraw so the default yearly selection set in queryPurchase becomes visible.
                    if (dialog != null && dialog.isShown()) {
                        setSelectedView();
                    }

                } else {

                    // Replaces any earlier list; on this path the subscription query returned
                    // nothing, so this holds only one-time purchases.
                    purchasesOwen = list;

                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            handlePurchase(purchase);

                        }
                    }

                }
            }
        });
    }


    /**
     * Preference store shared by every flag write in this class, built from the application
     * instance rather than an activity.
     */
    PreferenceClass preferenceClass = new PreferenceClass(PosterApplication.getInstance());

    /**
     * Unlocks features for one purchased item, acknowledges it if needed and refreshes the dialog.
     * It is called once per purchased item, so with several items the flags are simply written
     * true again.
     */
    private void handlePurchase(Purchase purchase) {
        editor = preferenceClass.getPrefernce().edit();
        editor.putBoolean("isAdsDisabled", true);
        editor.putBoolean("removeWatermark", true);
        editor.apply();

        isSubActive = true;
        // The billing library requires purchases to be acknowledged, and the store refunds ones
        // left unacknowledged; already acknowledged purchases skip this call.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    billingResult.getResponseCode();
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
        // Redraw only while the dialog view is on screen; otherwise the new state is drawn the
        // next time openInAppSceen triggers a query.
        if (dialog != null && dialog.isShown()) {
            setSelectedView();
        }
    }

    /**
     * Sets up the purchase listener and the billing client, then connects. On a successful
     * connection it loads product details, notifies InAppCall.setupDone, and then refreshes
     * purchase state through queryPurchase.
     */
    private void initPurchase() {

        // Receives results of flows started by launchBillingFlow; for a successful result, list
        // holds the purchases the flow produced.
        purchasesUpdatedListener = (billingResult, list) -> {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                // proTime runs before any purchase state is checked, so it also fires when the
                // flow ends with a pending purchase.
                if (inAppCall != null)
                    inAppCall.proTime(1);

                // The dialog closes on any successful flow result, before the purchases are
                // inspected.
                if (alertDialog != null)
                    alertDialog.dismiss();

                try {
                    for (Purchase purchase : list) {
                        // Same unlock-and-acknowledge steps as handlePurchase, but without the
                        // dialog redraw, since the dialog has just been dismissed.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.e("purchase", "==" + purchase.getPurchaseState());

                            editor = preferenceClass.getPrefernce().edit();
                            editor.putBoolean("isAdsDisabled", true);
                            editor.putBoolean("removeWatermark", true);
                            editor.apply();

                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        billingResult.getResponseCode();
                                    }
                                };
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            }
                        }


                    }

                    // A fresh query stores the new purchase in purchasesOwen and sets manageSubs
                    // through the redraw path; it resets both flags first and sets them again once
                    // the purchase is returned.
                    queryPurchase();
                } catch (Exception ex) {
                    Log.e("Exception", "==" + ex.getMessage());
                    ex.printStackTrace();
                }
            } else {
                String _e;
                String _s;

                // Failed or cancelled flows only log a tag for the response code; an already-owned
                // item does not trigger a restore here, and the dialog stays open.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    _e = "ITEM_ALREADY_OWNED";
                    _s = "==ITEM_ALREADY_OWNED=";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    _e = "USER_CANCELED";
                    _s = "===";
                } else {
                    _e = "other error";
                    _s = "===";
                }
                Log.e(_e, _s);
            }
        };

        // Built from the application instance because the singleton is created before any activity
        // is attached; enablePendingPurchases lets the flow return pending purchases, which the
        // listener above leaves locked.
        billingClient = BillingClient.newBuilder(PosterApplication.getInstance()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        //start the connection after initializing the billing client
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged here.
                Log.e("ServiceDisconnected", "===");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are loaded only after a successful setup; otherwise the maps
                // stay empty and the dialog shows no prices.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    ImmutableList.copyOf(new QueryProductDetailsParams.Product[0]);
                    ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    // The four plan ids from skuIds, all as subscriptions; skuIds[4] is queried
                    // separately as a one-time product.
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuIds[0])
                            .setProductType("subs")
                            .build());

                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuIds[1])
                            .setProductType("subs")
                            .build());

                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuIds[2])
                            .setProductType("subs")
                            .build());

                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuIds[3])
                            .setProductType("subs")
                            .build());

                    // Extra offer ids from the application's sku list go into the same
                    // subscription query; a null list adds nothing.
                    if (PosterApplication.getInstance().skuList != null) {
                        for (Sku sku : PosterApplication.getInstance().skuList) {
                            productList.add(QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(sku.getOfferSku())
                                    .setProductType("subs")
                                    .build());
                        }
                    }


                    // Both the subscription list and the single one-time product are wrapped as
                    // immutable lists for the query parameters.
                    ImmutableList skuProductParams = ImmutableList.copyOf(productList);
                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(skuProductParams).build();

                    ImmutableList skuProductParams2 = ImmutableList.copyOf(new QueryProductDetailsParams.Product[]{QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuIds[4])
                            .setProductType("inapp")
                            .build()});
                    QueryProductDetailsParams queryProductDetailsParamsOneTime = QueryProductDetailsParams.newBuilder().setProductList(skuProductParams2).build();


                    // Details are stored by product id, so an id the store does not return simply
                    // has no entry and its card keeps the layout's defaults.
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult1, list) -> {
                        for (ProductDetails productDetails : list) {
                            productsWithProductDetails.put(productDetails.getProductId(), productDetails);

                        }

                        // Query the one-time product details after the subscriptions are fetched
                        billingClient.queryProductDetailsAsync(queryProductDetailsParamsOneTime, (billingResult11, list1) -> {
                            // Only element 0 of this list is used later, and only when its id
                            // equals the lifetime id.
                            productDetailOneTime = list1;

                            if (inAppCall != null)
                                inAppCall.setupDone(1);


                        });

                        // This notification runs right after the one-time query is started, not
                        // after it completes, so setupDone(1) can arrive twice and the first call
                        // can come while productDetailOneTime is still null.
                        if (inAppCall != null)
                            inAppCall.setupDone(1);

                    });

                }
                // Sits outside the response-code check, so purchase state is queried, and both
                // flags reset, even when setup did not succeed.
                queryPurchase();
            }
        });
    }


    /**
     * Launches a subscription purchase using the token of the product's first subscription offer.
     * Only subscription details carry offer details, so the lifetime product must go through
     * inAppLifeActivity instead.
     */
    private void inAppActivity(ProductDetails productDetails) {

        if (productDetails != null) {

            ImmutableList productDetailsParamsList =
                    ImmutableList.copyOf(new BillingFlowParams.ProductDetailsParams[]{
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetails)
                                    // offerToken is required
                                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()).build()});
            // Launch the billing flow
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // The flow's result arrives later in purchasesUpdatedListener, not as a return value
            // here.
            billingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }

    /**
     * Launches the one-time lifetime purchase; one-time products take no offer token. A null
     * product does nothing.
     */
    private void inAppLifeActivity(ProductDetails productDetails) {

        if (productDetails != null) {

            ImmutableList productDetailsParamsList =
                    ImmutableList.copyOf(new BillingFlowParams.ProductDetailsParams[]{
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetails).build()});
            // Launch the billing flow
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            billingClient.launchBillingFlow(activity, billingFlowParams);

        }

    }

    /**
     * Dialog views, bound in openInAppSceen; they stay null until the dialog is first opened and
     * are rebound on each open.
     */
    private TextView txtSubsDetailsHeadingPro, txtSubsDescription, txtTwelveMonthCurrency, txtTwelveMonthFullPrice, txtOneTimePurchaseHeaderText, txtOneMonthActivePlan, txtThreeMonthActivePlan, txtSixMonthActivePlan, txtTwelveMonthActivePlan, txtMonthlyPriceDetails, txtThreeMonthlyPriceDetails, txtSixMonthlyPriceDetails, txtOneMonthCurrency, txtOneMonthFullPrice, txtViewPrivacyPolicyLink, txtPerMonthPriceForThreeMonth, txtPerMonthPriceForSixMonth, txtThreeMonthOffer, txtSixMonthOffer, txtTwelveMonthOffer, txtTwelveMonthPriceDetails, txtViewTermsOfUseLink, txtThreeMonthCurrency, txtThreeMonthFullPrice, txtSixMonthCurrency, txtSixMonthFullPrice, txtPerMonthPriceForTwelveMonth, txtViewRestorePurchase;
    private AppCompatButton btnSubsPurchase, btnInAppPurchase;
    private ImageView imgThreeMonthBgLabel, imgSixMonthBgLabel, imgOneMonthBgLabel, imgTwelveBgLabel, btnClose;
    private ImageView rdTwaleMonth, rdOneMonth, rdSixMonth, rdThreeMonth, rdOneTime;
    LinearLayout laySuccessOneTimePurchased;
    private LinearLayout layOneTime;

    RelativeLayout layParentThreeMonths, layParentSixMonths, layParentOneMonth, layParentTwelveMonths;
    private View selectLayThreeMonths, selectLaySixMonths, selectLayOneMonths, selectLayTwelveMonths;
    private Button btnConsume;

    /**
     * Percentage saved by a longer plan against paying monthly: 100 minus the plan's per-month
     * price as a percent of the monthly price, rounded up. Example: monthly 5000000 micros, three
     * months 12000000 micros gives 4 per month, 80 percent, so 20. With a zero monthly price the
     * float division gives infinity and the int cast yields Integer.MIN_VALUE.
     */
    private int offerPriceCalculation(long basePriceMicros, int months, long offerPriceMicros) {

        return (int) Math.ceil((100 - ((offerPriceMicros/1000000f) / months * 100) / (basePriceMicros /1000000f)));
    }

    /**
     * Returns the "purchaseState" field from the purchase's raw JSON, or 0 if the field is absent;
     * if the JSON cannot be parsed, the library's own purchase state is returned.
     */
    int getUnmaskedPurchaseState(Purchase purchase) {
        int state = purchase.getPurchaseState();

        // read the raw purchase state from the original purchase JSON
        try {
            state = new JSONObject(purchase.getOriginalJson()).optInt("purchaseState", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return state;
    }
    /**
     * Result of the one-time product query, set in the nested callback in onBillingSetupFinished.
     */
    List<ProductDetails> productDetailOneTime;
    /**
     * Kept as a field, so when the current button tap assigns nothing, the product chosen on an
     * earlier tap is launched.
     */
    ProductDetails productSelected;

    /**
     * Builds and shows the plan picker, then starts queryPurchase so the cards are redrawn with
     * owned plans. Prices are read from the cached details at build time, so details that arrive
     * later appear only on the next open.
     */
    public void openInAppSceen() {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        // Each open inflates a new view, so the view from a previous open is detached from its old
        // parent first.
        if (dialog != null) {
            ViewGroup vg1 = (ViewGroup) (dialog.getParent());
            vg1.removeView(dialog);
        }

        // The content root only supplies layout parameters; the view is not attached to it but
        // placed in the dialog.
        dialog = LayoutInflater.from(activity).inflate(R.layout.fragment_premium, parent, false);
        // Building with the app theme instead of a dialog theme makes the dialog full-screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme);
        builder.setView(dialog);
        alertDialog = builder.create();

        btnClose = dialog.findViewById(R.id.btnClose);
        btnConsume = dialog.findViewById(R.id.btnConsume);
        txtTwelveMonthActivePlan = dialog.findViewById(R.id.txtTwaleMonthActivePlan);
        txtOneMonthActivePlan = dialog.findViewById(R.id.txtOneMonthActivePlan);
        rdOneTime = dialog.findViewById(R.id.rdOneTime);
        shimmerViewContainer = dialog.findViewById(R.id.shimmer_view_container);
        btnSubsPurchase = dialog.findViewById(R.id.btnSubsPurchase);
        btnInAppPurchase = dialog.findViewById(R.id.btnInAppPurchase);
        layOneTime = dialog.findViewById(R.id.layOneTime);
        selectLayOneMonths = dialog.findViewById(R.id.selectLayOneMonths);
        selectLaySixMonths = dialog.findViewById(R.id.selectLaySixMonths);
        selectLayTwelveMonths = dialog.findViewById(R.id.selectLayTwelveMonths);
        rdOneMonth = dialog.findViewById(R.id.rdOneMonth);
        imgOneMonthBgLabel = dialog.findViewById(R.id.imgOneMonthBgLabel);
        rdSixMonth = dialog.findViewById(R.id.rdSixMonth);
        imgSixMonthBgLabel = dialog.findViewById(R.id.imgSixMonthBgLabel);
        imgTwelveBgLabel = dialog.findViewById(R.id.imgTwelveBgLabel);
        selectLayThreeMonths = dialog.findViewById(R.id.selectLayThreeMonths);
        rdThreeMonth = dialog.findViewById(R.id.rdThreeMonth);
        txtThreeMonthActivePlan = dialog.findViewById(R.id.txtThreeMonthActivePlan);
        txtThreeMonthOffer = dialog.findViewById(R.id.txtThreeMonthOffer);
        imgThreeMonthBgLabel = dialog.findViewById(R.id.imgThreeMonthBgLabel);
        txtSixMonthActivePlan = dialog.findViewById(R.id.txtSixMonthActivePlan);
        txtSixMonthOffer = dialog.findViewById(R.id.txtSixMonthOffer);
        txtViewPrivacyPolicyLink = dialog.findViewById(R.id.txtViewPrivacyPolicyLink);
        txtViewTermsOfUseLink = dialog.findViewById(R.id.txtViewTermsOfUseLink);
        layParentOneMonth = dialog.findViewById(R.id.layParentOneMonth);
        layParentThreeMonths = dialog.findViewById(R.id.layParentThreeMonths);
        layParentSixMonths = dialog.findViewById(R.id.layParentSixMonths);
        layParentTwelveMonths = dialog.findViewById(R.id.layParentTwelveMonths);
        txtViewRestorePurchase = dialog.findViewById(R.id.txtViewRestorePurchase);
        txtOneMonthCurrency = dialog.findViewById(R.id.txtOneMonthCurrency);
        txtOneMonthFullPrice = dialog.findViewById(R.id.txtOneMonthFullPrice);
        txtMonthlyPriceDetails = dialog.findViewById(R.id.txtMonthlyPriceDetails);
        txtThreeMonthCurrency = dialog.findViewById(R.id.txtThreeMonthCurrency);
        txtThreeMonthFullPrice = dialog.findViewById(R.id.txtThreeMonthFullPrice);
        txtPerMonthPriceForThreeMonth = dialog.findViewById(R.id.txtPerMonthPriceForThreeMonth);
        txtThreeMonthlyPriceDetails = dialog.findViewById(R.id.txtThreeMonthlyPriceDetails);
        txtSixMonthCurrency = dialog.findViewById(R.id.txtSixMonthCurrency);
        txtSixMonthFullPrice = dialog.findViewById(R.id.txtSixMonthFullPrice);
        txtPerMonthPriceForSixMonth = dialog.findViewById(R.id.txtPerMonthPriceForSixMonth);
        txtSixMonthlyPriceDetails = dialog.findViewById(R.id.txtSixMonthlyPriceDetails);
        txtTwelveMonthCurrency = dialog.findViewById(R.id.txtTwelveMonthCurrency);
        txtTwelveMonthFullPrice = dialog.findViewById(R.id.txtTwelveMonthFullPrice);
        txtPerMonthPriceForTwelveMonth = dialog.findViewById(R.id.txtPerMonthPriceForTwelveMonth);
        txtTwelveMonthPriceDetails = dialog.findViewById(R.id.txtTwelveMonthPriceDetails);
        txtOneTimePurchaseHeaderText = dialog.findViewById(R.id.txtOneTimePurchaseHeaderText);
        txtTwelveMonthOffer = dialog.findViewById(R.id.txtTwelveMonthOffer);
        txtSubsDetailsHeadingPro = dialog.findViewById(R.id.txtSubsDetailsHeadingPro);
        txtSubsDescription = dialog.findViewById(R.id.txtSubsDescription);

        // Both strings take the app name as their only format argument.
        txtSubsDetailsHeadingPro.setText(String.format(activity.getString(R.string.app_name_pro), activity.getString(R.string.app_name)));
        txtSubsDescription.setText(String.format(activity.getString(R.string.app_subs_description), activity.getString(R.string.app_name)));

        rdTwaleMonth = dialog.findViewById(R.id.rdTwaleMonth);
        laySuccessOneTimePurchased = dialog.findViewById(R.id.laySuccessOneTimePurchased);

        // Tells InAppCall the screen was closed before dismissing, so the caller can react to the
        // user backing out.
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
                // Plans 1 to 4 take their details from the subscription map, and plan 5 only from
                // the one-time list when element 0 is the lifetime product. A missing entry yields
                // null and nothing is launched.
                if (productsWithProductDetails != null && productsWithProductDetails.size() > 0) {
                    if (SUBSCRIPTION_TYPE == 1) {
                        productSelected = productsWithProductDetails.get(purchaseId(SUBSCRIPTION_TYPE));
                    } else if (SUBSCRIPTION_TYPE == 2) {
                        productSelected = productsWithProductDetails.get(purchaseId(SUBSCRIPTION_TYPE));
                    } else if (SUBSCRIPTION_TYPE == 3) {
                        productSelected = productsWithProductDetails.get(purchaseId(SUBSCRIPTION_TYPE));
                    } else if (SUBSCRIPTION_TYPE == 4) {
                        productSelected = productsWithProductDetails.get(purchaseId(SUBSCRIPTION_TYPE));
                    } else if (SUBSCRIPTION_TYPE == 5) {
                        if (productDetailOneTime != null && productDetailOneTime.size() != 0) {
                            if(productDetailOneTime.get(0).getProductId().equals(SKU_REMOVE_LIFETIME_ADS)){
                            productSelected = productDetailOneTime.get(0);
                        }}
                    }
                }

                // With an owned plan, the button opens the store's subscription page for the
                // selected plan id and this package instead of starting a purchase.
                if (manageSubs){
                    Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + purchaseId(SUBSCRIPTION_TYPE) + "&package=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The intent is started only when some exported activity can handle it;
                    // otherwise a toast says no app was found.
                    ActivityInfo store = intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_META_DATA);
                    if (store == null || !store.exported) {
                        Toast.makeText(activity, activity.getString(R.string.err_no_app_found), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.startActivity(intent);
                    }
                }else {

                    if (productSelected != null) {
                        // The lifetime product is launched without an offer token and every other
                        // product with its first offer's token.
                        if (productSelected.getProductId().equals(SKU_REMOVE_LIFETIME_ADS)) {
                            inAppLifeActivity(productSelected);
                        } else {
                            inAppActivity(productSelected);
                        }
                    }
                }
            }
        });

        txtViewPrivacyPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        txtViewTermsOfUseLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        layParentOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plan cards only change the selection while no plan is owned; in manage mode taps
                // are ignored.
                if (!manageSubs){
                    SUBSCRIPTION_TYPE = 1;
                    setSelectedView();
                }

            }
        });

        layParentThreeMonths.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manageSubs){
                SUBSCRIPTION_TYPE = 2;
                setSelectedView();}
            }
        });
        layParentSixMonths.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manageSubs){
                SUBSCRIPTION_TYPE = 3;
                setSelectedView();}
            }
        });
        layParentTwelveMonths.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manageSubs){
                SUBSCRIPTION_TYPE = 4;
                setSelectedView();}
            }
        });

        layOneTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manageSubs){
                SUBSCRIPTION_TYPE = 5;
                setSelectedView();}
            }
        });

        // Monthly price in micros, kept as the base for the saving percentages of the longer
        // plans; it stays 0 when the monthly plan has no details.
        Long serverUnformatedPriceOneMonth = 0L;

        // Shows the lifetime price only when the one-time query returned the lifetime product as
        // its first element.
        if (productDetailOneTime != null && productDetailOneTime.size() > 0 && productDetailOneTime.get(0).getProductId().equals(SKU_REMOVE_LIFETIME_ADS)) {
            txtOneTimePurchaseHeaderText.setText(priceReplaceLastDigits(productDetailOneTime.get(0).getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000000f, productDetailOneTime.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice()));
        }

        // Each card is filled only if its plan's details were loaded; missing plans keep the
        // layout's default texts.
        if (productsWithProductDetails != null && productsWithProductDetails.size() > 0) {
            if (productsWithProductDetails.get(SKU_MONTHLY_ADS) != null) {
                ProductDetails productDetails = productsWithProductDetails.get(SKU_MONTHLY_ADS);
                String productName = productDetails.getProductId();
                // Prices come from the first subscription offer's first pricing phase.
                String priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                serverUnformatedPriceOneMonth = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();


                String purchaseAmount = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                float serverPriceF = serverUnformatedPriceOneMonth/1000000f;

                txtOneMonthCurrency.setText(productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
                String price = priceReplaceLastDigits(serverPriceF, purchaseAmount);

                txtOneMonthFullPrice.setText(price);
                txtMonthlyPriceDetails.setText(String.format(activity.getString(R.string.app_subs_description_monthly_price), priceCurrencyCode + " " + price));

            }

            if (productsWithProductDetails.get(SKU_THREE_MONTHLY_ADS) != null) {
                ProductDetails productDetails = productsWithProductDetails.get(SKU_THREE_MONTHLY_ADS);
                String productName = productDetails.getProductId();
                String priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                long purchasePriceMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                String purchaseAmount = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                float serverPriceF = purchasePriceMicros/1000000f;

                txtThreeMonthCurrency.setText(priceCurrencyCode);
                // Per-month price is rounded up to whole currency units. Example: 12.99 over 3
                // months is 4.33, shown as 5.
                txtPerMonthPriceForThreeMonth.setText(priceCurrencyCode + " " + (int) Math.ceil(serverPriceF / 3) + " " + activity.getString(R.string.price_tag_per_month));
                String price = priceReplaceLastDigits(serverPriceF, purchaseAmount);
                txtThreeMonthFullPrice.setText(price);
                txtThreeMonthlyPriceDetails.setText(String.format(activity.getString(R.string.app_subs_description_three_monthly_price), priceCurrencyCode + " " + price));

                // Relies on the monthly price read above, so the monthly card must be filled
                // before the longer plans.
                int percentFor3MonthOneMonthCost = offerPriceCalculation(serverUnformatedPriceOneMonth, 3, purchasePriceMicros);
                // Saving label replaces the active-plan label; setSelectedView swaps them back for
                // an owned plan.
                txtThreeMonthActivePlan.setVisibility(View.GONE);
                txtThreeMonthOffer.setVisibility(View.VISIBLE);
                txtThreeMonthOffer.setText(String.format(activity.getString(R.string.THREE_MONTH_OFFER_LABEL), (int) Math.ceil(percentFor3MonthOneMonthCost) + "%"));
            }

            if (productsWithProductDetails.get(SKU_SIX_MONTHLY_ADS) != null) {
                ProductDetails productDetails = productsWithProductDetails.get(SKU_SIX_MONTHLY_ADS);
                String productName = productDetails.getProductId();
                String priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                long purchasePriceMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                String purchaseAmount = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                float serverPriceF = purchasePriceMicros/1000000f;


                txtSixMonthCurrency.setText(priceCurrencyCode);
                txtPerMonthPriceForSixMonth.setText(priceCurrencyCode + " " + (int) Math.ceil(serverPriceF / 6) + " " + activity.getString(R.string.price_tag_per_month));
                String price = priceReplaceLastDigits(serverPriceF, purchaseAmount);
                txtSixMonthFullPrice.setText(price);
                txtSixMonthlyPriceDetails.setText(String.format(activity.getString(R.string.app_subs_description_six_monthly_price), priceCurrencyCode + " " + price));

                int percentFor6MonthOneMonthCost = offerPriceCalculation(serverUnformatedPriceOneMonth, 6, purchasePriceMicros);
                txtSixMonthActivePlan.setVisibility(View.GONE);
                txtSixMonthOffer.setVisibility(View.VISIBLE);
                txtSixMonthOffer.setText(String.format(activity.getString(R.string.SIX_MONTH_OFFER_LABEL), (int) Math.ceil(percentFor6MonthOneMonthCost) + "%"));
            }

            if (productsWithProductDetails.get(SKU_YEARLY_ADS) != null) {
                ProductDetails productDetails = productsWithProductDetails.get(SKU_YEARLY_ADS);

                String productName = productDetails.getProductId();
                String priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                long purchasePriceMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                String purchaseAmount = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                float serverPriceF = purchasePriceMicros/1000000f;

                txtTwelveMonthCurrency.setText(priceCurrencyCode);
                txtPerMonthPriceForTwelveMonth.setText(priceCurrencyCode + " " + (int) Math.ceil(serverPriceF / 12) + " " + activity.getString(R.string.price_tag_per_month));
                String price = priceReplaceLastDigits(serverPriceF, purchaseAmount);
                txtTwelveMonthFullPrice.setText(price);
                txtTwelveMonthPriceDetails.setText(String.format(activity.getString(R.string.app_subs_description_yearly_price), priceCurrencyCode + " " + price));

                int percentFor12MonthOneMonthCost = offerPriceCalculation(serverUnformatedPriceOneMonth, 12, purchasePriceMicros);
                txtTwelveMonthActivePlan.setVisibility(View.GONE);
                txtTwelveMonthOffer.setVisibility(View.VISIBLE);
                txtTwelveMonthOffer.setText(String.format(activity.getString(R.string.TWELVE_MONTH_OFFER_LABEL), (int) Math.ceil(percentFor12MonthOneMonthCost) + "%"));
            }
        }

        // Restore reruns the full purchase query, and the flag makes its result show as a
        // snackbar: success from setSelectedView, not found from restoreInapp.
        txtViewRestorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRestoreTap = true;
                queryPurchase();
            }
        });

        // The dialog is shown before the query so its view is on screen when results arrive and
        // trigger setSelectedView.
        alertDialog.show();
        queryPurchase();
    }

    /**
     * Redraws every plan card from the current state: first resets all cards to unselected, then
     * either highlights the chosen plan in blue or, when purchases are stored, marks owned plans
     * green and switches the dialog into manage mode.
     */
    private void setSelectedView() {

        // Skipped when ColorUtils.isContextValid rejects the activity.
        if (ColorUtils.isContextValid(activity)) {
            // Posted to the UI thread so billing callbacks can call this method whatever thread
            // they run on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Views are bound only in openInAppSceen, so before the first open nothing is
                    // drawn.
                    if (rdOneTime != null) {
                        rdOneTime.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_round_unselected));
                        layOneTime.setBackground(AppCompatResources.getDrawable(activity, R.drawable.bg_premium_subscription));
                        rdOneMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_round_unselected));
                        selectLayOneMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.bg_premium_subscription));
                        txtOneMonthActivePlan.setVisibility(View.INVISIBLE);
                        imgOneMonthBgLabel.setVisibility(View.INVISIBLE);
                        imgOneMonthBgLabel.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.premium_offer_lable_blue));


                        //three month plan
                        selectLayThreeMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.bg_premium_subscription));
                        rdThreeMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_round_unselected));
                        txtThreeMonthActivePlan.setVisibility(View.INVISIBLE);
                        txtThreeMonthOffer.setVisibility(View.VISIBLE);
                        imgThreeMonthBgLabel.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.premium_offer_lable_blue));

                        //six month plan
                        selectLaySixMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.bg_premium_subscription));
                        rdSixMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_round_unselected));
                        txtSixMonthActivePlan.setVisibility(View.INVISIBLE);
                        txtSixMonthOffer.setVisibility(View.VISIBLE);
                        imgSixMonthBgLabel.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.premium_offer_lable_blue));

                        //twelve month plan
                        rdTwaleMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_round_unselected));
                        selectLayTwelveMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.bg_premium_subscription));
                        txtTwelveMonthActivePlan.setVisibility(View.INVISIBLE);
                        txtTwelveMonthOffer.setVisibility(View.VISIBLE);
                        imgTwelveBgLabel.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.premium_offer_lable_blue));

                        // The blue selection is drawn only while no owned purchase has been
                        // stored; once purchasesOwen is set, only owned plans are marked.
                        if (purchasesOwen == null) {
                            if (SUBSCRIPTION_TYPE == 1) {
                                selectLayOneMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_rect_blue));
                                rdOneMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_round_select));
                            }
                            if (SUBSCRIPTION_TYPE == 2) {
                                selectLayThreeMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_rect_blue));
                                rdThreeMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_round_select));
                            }
                            if (SUBSCRIPTION_TYPE == 3) {
                                selectLaySixMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_rect_blue));
                                rdSixMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_round_select));
                            }
                            if (SUBSCRIPTION_TYPE == 4) {
                                selectLayTwelveMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_rect_blue));
                                rdTwaleMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_round_select));
                            }
                            if (SUBSCRIPTION_TYPE == 5) {

                                rdOneTime.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_round_select));
                                layOneTime.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_rect_blue));
                            }
                        }

                        // Each purchased item marks its own card, so a subscription and the
                        // lifetime product can both show green at once.
                        if (purchasesOwen != null && purchasesOwen.size() != 0) {

                            for (Purchase purchase : purchasesOwen) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    for (String sku : purchase.getProducts()) {

                                        if (sku.equals(SKU_MONTHLY_ADS)) {
                                            rdOneMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_tick_green));
                                            selectLayOneMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_selected_green));

                                            txtOneMonthActivePlan.setVisibility(View.VISIBLE);
                                            imgOneMonthBgLabel.setVisibility(View.VISIBLE);
                                            imgOneMonthBgLabel.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.premium_offer_lable_green));

                                        }

                                        if (sku.equals(SKU_THREE_MONTHLY_ADS)) {
                                            rdThreeMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_tick_green));
                                            selectLayThreeMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_selected_green));

                                            txtThreeMonthOffer.setVisibility(View.INVISIBLE);
                                            txtThreeMonthActivePlan.setVisibility(View.VISIBLE);
                                            imgThreeMonthBgLabel.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.premium_offer_lable_green));

                                        }

                                        if (sku.equals(SKU_SIX_MONTHLY_ADS)) {
                                            rdSixMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_tick_green));
                                            selectLaySixMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_selected_green));

                                            txtSixMonthOffer.setVisibility(View.INVISIBLE);
                                            txtSixMonthActivePlan.setVisibility(View.VISIBLE);
                                            imgSixMonthBgLabel.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.premium_offer_lable_green));

                                        }

                                        if (sku.equals(SKU_YEARLY_ADS)) {
                                            rdTwaleMonth.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_tick_green));
                                            selectLayTwelveMonths.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_selected_green));

                                            txtTwelveMonthOffer.setVisibility(View.INVISIBLE);
                                            txtTwelveMonthActivePlan.setVisibility(View.VISIBLE);
                                            imgTwelveBgLabel.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.premium_offer_lable_green));

                                        }

                                        if (sku.equals(SKU_REMOVE_LIFETIME_ADS)) {
                                            rdOneTime.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_premium_tick_green));
                                            layOneTime.setBackground(AppCompatResources.getDrawable(activity, R.drawable.border_selected_green));
                                        }
                                    }

                                    // A purchased item found after a restore tap shows the success
                                    // snackbar once, then clears the flag.
                                    if (isRestoreTap) {
                                        Snackbar.make(alertDialog.getWindow().findViewById(android.R.id.content), activity.getString(R.string.purchase_text_restored_successfully), 0).show();
                                        isRestoreTap = false;
                                    }
                                    // Any purchased item, including the lifetime product, switches
                                    // to manage mode: extra buttons hidden, the main button
                                    // relabelled, plan taps ignored and the loading shimmer
                                    // stopped.
                                    btnInAppPurchase.setVisibility(View.INVISIBLE);
                                    btnConsume.setVisibility(View.INVISIBLE);
                                    btnSubsPurchase.setText(activity.getString(R.string.manage_subscription_plan));
                                    manageSubs = true;
                                    shimmerViewContainer.stopShimmer();
                                }
                            }
                        }
                    }

                }
            });
        }

    }


}
