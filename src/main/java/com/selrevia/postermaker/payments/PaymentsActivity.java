/*
 * Lists subscription products fetched through the Play Billing library, lets the user pick one and
 * buy it, then acknowledges each completed purchase and logs when it would end. onCreate binds the
 * views and shows the loading state. setupViews wires the toolbar, list and button, then opens the
 * billing connection. A successful connection runs queryProducts, which fills the shared products
 * list and swaps the loading state for content or the empty view. The purchase button only becomes
 * visible after a selection exists, and purchase results return through onPurchasesUpdated, which
 * maps each product ID to a day count passed on through acknowledgePurchase to logExpiryDate.
 */
package com.selrevia.postermaker.payments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.selrevia.postermaker.R;
import adapters.ProductListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as both the adapter's selection listener and the billing client's purchases listener, so
 * row taps and purchase results both arrive here.
 */
public class PaymentsActivity extends AppCompatActivity implements ProductListAdapter.ProductViewHolder.OnProductSelectedListener, PurchasesUpdatedListener {

    public static String PAYMENT_TYPE_EXTRA = "PAYMENT_TYPE";

    public static String PREMIUM_TYPE_EXTRA = "PREMIUM_TYPE";


    //Adapter
    private ProductListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps reading the same instance.
     */
    private List<SkuDetails> products;
    /**
     * Product that launchPurchaseFlow buys; set to the first queried product, then replaced by
     * each row selection.
     */
    private SkuDetails selectedProduct;

    //UI
    public RecyclerView productList;
    private LinearLayout emptyView;
    private LinearLayout emptyLayout;
    private LinearLayout loadingView;
    private TextView briefText;
    private TextView titleText;
    private ImageView imageView;

    //Toolbar
    Toolbar toolbar;
    TextView productListTitle;
    AppCompatButton purchaseButton;

    //Purchase
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getStringExtra(PAYMENT_TYPE_EXTRA);
        getIntent().getStringExtra(PREMIUM_TYPE_EXTRA);


        setContentView(R.layout.activity_payments_product_list);

/*
* Adapter
* */
        products = new ArrayList<>();
        adapter = new ProductListAdapter(products, this);

/*
* UI
* */
        productList = findViewById(R.id.productList_productPackageList);
        emptyView = findViewById(R.id.empty_view);
        emptyLayout = findViewById(R.id.empty_layout);
        loadingView = findViewById(R.id.loading);
        imageView = findViewById(R.id.image);
        titleText = findViewById(R.id.title);
        briefText = findViewById(R.id.brief);
        toolbar = findViewById(R.id.toolbar);
        productListTitle = findViewById(R.id.productList_title);
        purchaseButton = findViewById(R.id.payments_purchaseButton);

        // The loading state goes up before billing starts, so the list and the purchase button
        // stay hidden until products arrive.
        showLoading();

        setupViews();

    }

    private void setupViews() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(2.0f);         // Elevation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);           // Back

        productList.setAdapter(adapter);
        // setup layoutmanager

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Without reversal the first queried product sits at the top.
        layoutManager.setReverseLayout(false);
        // Keeps up to 12 off-screen rows cached so scrolling back does not rebind them.
        productList.setItemViewCacheSize(12);
        productList.setHasFixedSize(true);
        productList.setNestedScrollingEnabled(true);
        productList.setBackgroundResource(R.color.white);
        productList.setBackgroundColor(Color.WHITE);
        productList.setLayoutManager(layoutManager);

        purchaseButton.setOnClickListener((v) -> {
            launchPurchaseFlow();
        });

        // Billing starts last, after the adapter and button are wired, because its callbacks
        // update these views.
        startBillingConnection();
    }

    private void startBillingConnection() {
        // This activity becomes the purchases listener, so completed purchases reach
        // onPurchasesUpdated; pending purchases are enabled, which the library requires before a
        // client is built.
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 is the library's OK code; on any other code nothing is queried and the loading
                // state stays on screen.
                if (billingResult.getResponseCode() == 0) {
                    queryProducts();
                }
            }
        });
    }


    private void showLoading() {
        productList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);


        //Progressing
        loadingView.setVisibility(View.VISIBLE);
        purchaseButton.setVisibility(View.GONE);
    }

    /**
     * Needs a non-empty list, since the first element of the refreshed list becomes the selection;
     * queryProducts only calls it after checking that the result is not empty.
     */
    private void setProducts(List<SkuDetails> productSkuDetailsList, SkuDetails selectedProduct) {
        products.clear();
        products.addAll(productSkuDetailsList);

        adapter.notifyDataSetChanged();
        this.selectedProduct = products.get(0);
    }

    /**
     * Both branches hide the progress view; true reveals the list and the button, false reveals
     * the empty view and keeps the button hidden.
     */
    private void showContent(boolean hasProducts) {
        if (hasProducts) {
            emptyLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);

            purchaseButton.setVisibility(View.VISIBLE);
        } else {
            productList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            purchaseButton.setVisibility(View.GONE);
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * Opens the Play purchase screen for the current selection; the outcome arrives later in
     * onPurchasesUpdated, not as a return value.
     */
    public void launchPurchaseFlow() {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(this.selectedProduct);
        BillingFlowParams flowParams = builder.build();

        this.billingClient.launchBillingFlow(PaymentsActivity.this, flowParams);
    }

    /**
     * Query playstore for subscription product details
     */
    public void queryProducts() {

        // These four IDs must match the cases in onPurchasesUpdated; an ID added here but not
        // there is bought but never acknowledged.
        List<String> skuList = new ArrayList<>();
        skuList.add("com.selrevia.postermaker.premium.monthly");
        skuList.add("com.selrevia.postermaker.premium.threemonthly");
        skuList.add("com.selrevia.postermaker.premium.sixmonthly");
        skuList.add("com.selrevia.postermaker.premium.yearly");


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // "subs" asks for subscription products rather than one-time items.
        params.setSkusList(skuList).setType("subs");

        // leverage querySkuDetailsAsync method
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        setProducts(skuDetailsList, skuDetailsList.get(0));
                        showContent(true);
                    } else {
                        showContent(false);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a non-null list is processed; cancellations and errors fall
        // through to the else branch.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {

                // Pending purchases are skipped here and are not acknowledged by this pass.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // subscription length in days for each known SKU
                    int days;
                    // Only the first product ID of each purchase decides its length; an unknown ID
                    // hits continue, which moves to the next purchase without acknowledging.
                    switch (purchase.getProducts().get(0)) {
                        case "com.selrevia.postermaker.premium.monthly":
                            days = 30;
                            break;
                        case "com.selrevia.postermaker.premium.threemonthly":
                            days = 90;
                            break;
                        case "com.selrevia.postermaker.premium.sixmonthly":
                            days = 180;
                            break;
                        case "com.selrevia.postermaker.premium.yearly":
                            // 360 is turned into one calendar year by logExpiryDate, not 360 days.
                            days = 360;
                            break;
                        default:
                            continue;
                    }
                    acknowledgePurchase(days, purchase);
                }
            }
        } else {
            billingResult.getResponseCode();
        }
    }



    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onProductSelected(SkuDetails product) {
        adapter.notifyDataSetChanged();

        selectedProduct = product;

    }

    /**
     * Acknowledges by purchase token; once the library answers, the listener logs the expiry date
     * whatever result code comes back.
     */
    public void acknowledgePurchase(int days, Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> logExpiryDate(days);

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    // logs the date the subscription of the given length would end
    public void logExpiryDate(int days) {
        Calendar c = Calendar.getInstance();

        // Day counts are mapped to calendar units: 7 and 30 add days, 90 and 180 add three or six
        // calendar months, and 360 adds one year, so 90 can give 89 to 92 actual days. Any other
        // value leaves the current time unchanged.
        if (days == 7) {
            c.add(Calendar.DAY_OF_WEEK, 7);
        } else if (days == 30) {
            c.add(Calendar.DATE, 30);
        } else {
            switch (days) {
                case 90:
                    c.add(Calendar.MONTH, 3);
                    break;
                case 180:
                    c.add(Calendar.MONTH, 6);
                    break;
                case 360:
                    c.add(Calendar.YEAR, 1);
                    break;
            }
        }

        // Logs at error level under the tag "getTime"; nothing is stored or returned.
        Log.e("getTime", "===" + c.getTime());
    }
}
