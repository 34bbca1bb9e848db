/*
 * Tests the InAppOffer dialog and its startup purchase check against PlayStore, whose owned set
 * decides what counts as bought. setUp fills the static SKU fields and the subscriptionResponse
 * that Splash normally stores, then builds a PlanHostActivity to host the dialog. start creates an
 * InAppOffer with a callback that records the product details and counts proTime calls, then idles
 * the main looper so billing answers arrive. tearDown clears owned purchases and destroys the last
 * offer, so neither carries into the next test.
 */
package com.selrevia.postermaker.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.google.gson.Gson;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.InterstitialAdManager;
import com.selrevia.postermaker.model.SliderResponse;
import com.selrevia.postermaker.utils.PreferenceClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import stubs.billing.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class InAppOfferTest {
    /**
     * The offer SKU: it is expected among the product details, and it is the one marked as owned.
     */
    private static final String OFFER = "com.selrevia.postermaker.premium.offer_yearly";

    private PlanHostActivity activity;
    private InAppOffer offer;
    private int proTimeCalls;
    /**
     * Holds the product details passed to setupDone, keyed by product id.
     */
    private Map<String, ProductDetails> products;

    @Before
    public void setUp() {
        // What Splash stores from the slider response.
        PosterApplication.subscriptionSku = OFFER;
        PosterApplication.offerCheckSku = InAppSingle.SKU_YEARLY_ADS;
        // An offer_time far in the future keeps the offer running while the tests check it.
        PosterApplication.getInstance().subscriptionResponse = new Gson().fromJson(
                "{\"status\":200,\"data\":[{\"image_sku\":\"offer.png\",\"offer_time\":\"2099:1:1:0:0\"}]}", SliderResponse.class);
        activity = Robolectric.buildActivity(PlanHostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlayStore.owned.clear();
        if (offer != null) {
            offer.destroy();
        }
    }

    private InAppOffer start() {
        InAppOffer started = new InAppOffer(activity, new InAppOfferCall() {
            @Override
            public void closeInApp(int value) {
            }

            @Override
            public void proTime(int value) {
                // A cancelled purchase must leave this count at 0.
                proTimeCalls++;
            }

            @Override
            public void setupDone(Map<String, ProductDetails> productDetails) {
                products = productDetails;
            }
        });
        // Idling delivers the billing setup, so products is filled before the offer is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private AlertDialog openOffer() {
        offer = start();
        offer.openInAppSceen();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog returns the most recently shown dialog, which here is the offer.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void offerShowsItsPricesAndTheTimeLeft() {
        AlertDialog dialog = openOffer();
        assertTrue(products.containsKey(OFFER));
        assertEquals("USD 9.99", text(dialog, R.id.txtTwelveMonthFullPriceOffer));
        assertEquals("USD 19.99", text(dialog, R.id.txtTwelveMonthFullPriceOfferCheck));
        assertEquals("Save 51%", text(dialog, R.id.offerPrecentage));
        assertEquals("VIP access for 12 months", text(dialog, R.id.txtOfferMonth));
        // Only the word days is checked, because the exact time left depends on the clock.
        assertTrue(text(dialog, R.id.txtOfferEnd).contains(" days "));
    }

    @Test
    public void buyingTheOfferEndsUnpaid() {
        AlertDialog dialog = openOffer();
        // PlayStore answers this purchase as cancelled by the user.
        dialog.findViewById(R.id.btnSubsPurchaseOffer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancellation is logged under the USER_CANCELED tag. No pro time is granted, and the
        // dialog stays open.
        assertTrue(ShadowLog.getLogsForTag("USER_CANCELED").size() > 0);
        assertEquals(0, proTimeCalls);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void startCheckLeavesPremiumClosedUnlessPaid() {
        PreferenceClass preferences = new PreferenceClass(activity);
        // Both flags are set true first, so the check's clearing is visible. apply updates the
        // in-memory values at once.
        preferences.getPrefernce().edit().putBoolean("isAdsDisabled", true).putBoolean("removeWatermark", true).apply();
        offer = start();
        // A default of true means a false result can only come from a stored false. With nothing
        // owned, the check cleared both flags.
        assertFalse(preferences.getBoolean("isAdsDisabled", true));
        assertFalse(preferences.getBoolean("removeWatermark", true));
        // With premium off, showAd requests an interstitial, which sets the static flag. The flag
        // is reset before the second half.
        new InterstitialAdManager(activity, () -> { }).showAd();
        assertTrue(PosterApplication.interstitialRequested);
        PosterApplication.interstitialRequested = false;

        // After the offer SKU is marked owned, a new InAppOffer reruns the check.
        PlayStore.owned.add(OFFER);
        offer.destroy();
        offer = start();
        // With a default of false, a true result shows the check stored true for both flags.
        assertTrue(preferences.getBoolean("isAdsDisabled", false));
        assertTrue(preferences.getBoolean("removeWatermark", false));
        new InterstitialAdManager(activity, () -> { }).showAd();
        // Once premium is owned, no interstitial is requested.
        assertFalse(PosterApplication.interstitialRequested);
    }
}
