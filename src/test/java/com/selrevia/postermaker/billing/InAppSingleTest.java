/*
 * Tests the subscription plans dialog: the prices it shows, a purchase that ends unpaid, restore
 * with nothing owned, and the manage-subscription button with and without a store app to open.
 * Each test opens the dialog through the app's purchase helper with a PlanHostActivity as its
 * host, then clicks views inside the dialog and drains the main looper so posted work runs before
 * asserting. The stub store's owned set and the singleton's cached purchases outlive a single
 * test, so they are cleared after each one.
 */
package com.selrevia.postermaker.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.billing.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class InAppSingleTest {
    /**
     * The manage button's intent must carry exactly this URI: it names the yearly sku and the app
     * package, and both the resolve-info registration and the started intent are compared against
     * it.
     */
    private static final String MANAGE_URL = "https://play.google.com/store/account/subscriptions?sku=com.selrevia.postermaker.premium.yearly&package=com.selrevia.postermaker";

    /**
     * Counts proTime callbacks, so a test can check that no purchase was granted.
     */
    private PlanHostActivity activity;
    private AlertDialog plans;

    @Before
    public void openPlans() {
        // setup() takes the activity through create, start and resume, and the idle then runs
        // anything those steps posted.
        activity = Robolectric.buildActivity(PlanHostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Attaches the purchase helper to this activity before any plan screen is opened; show()
        // depends on it.
        PosterApplication.getInstance().inAppPurchase.getThis(activity);
    }

    @After
    public void forgetPurchases() {
        // Static state survives from one test to the next in the same process, so a SKU owned in
        // one test would otherwise turn the buy button into the manage button in the next.
        PlayStore.owned.clear();
        InAppSingle.getInstance().purchasesOwen = null;
    }

    private void show() {
        // The dialog is shown through posted work, so the looper is drained before the latest
        // dialog is read.
        PosterApplication.getInstance().inAppPurchase.openInAppSceen();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog, and here that is the plans
        // dialog.
        plans = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        // The cast assumes the id names a TextView in the dialog's layout; any other view type
        // throws ClassCastException.
        return ((TextView) plans.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        plans.findViewById(id).performClick();
        // Clicks can post their effects, such as purchase callbacks, toasts and started
        // activities, so the looper is drained before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plansShowEachPriceOfTheProductList() {
        show();
        assertTrue(plans.isShowing());
        assertEquals("$2.99", text(R.id.txtOneMonthFullPrice));
        assertEquals("$6.99", text(R.id.txtThreeMonthFullPrice));
        assertEquals("$11.99", text(R.id.txtSixMonthFullPrice));
        assertEquals("$19.99", text(R.id.txtTwelveMonthFullPrice));
        assertEquals("USD 2 / month", text(R.id.txtPerMonthPriceForTwelveMonth));
        assertEquals("Save 45%", text(R.id.txtTwelveMonthOffer));
        assertEquals("$49.99", text(R.id.txtOneTimePurchaseHeaderText));
    }

    @Test
    public void buyingEndsUnpaid() {
        show();
        // Selects the six-month plan before purchase is pressed, so the flow runs for that SKU.
        click(R.id.layParentSixMonths);
        click(R.id.btnSubsPurchase);
        // The unpaid ending is detected through a log entry under this tag. No proTime call and a
        // dialog still showing mean nothing was granted.
        assertTrue(ShadowLog.getLogsForTag("USER_CANCELED").size() > 0);
        assertEquals(0, activity.proTimeCalls);
        assertTrue(plans.isShowing());
    }

    @Test
    public void restoreReportsNoPurchase() {
        show();
        click(R.id.txtViewRestorePurchase);
        // The error text is found by walking the whole decor view, because the test does not rely
        // on a specific view id for it.
        assertTrue(contains(plans.getWindow().getDecorView(), activity.getString(R.string.purchase_text_restored_error)));
    }

    @Test
    public void manageSubscriptionOpensTheStorePage() {
        // Owning the yearly SKU is what makes the dialog offer management instead of purchase.
        PlayStore.owned.add(InAppSingle.SKU_YEARLY_ADS);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        store.activityInfo.exported = true;
        // Robolectric's package manager resolves nothing by default. Registering an exported
        // activity for this exact view intent lets the click start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MANAGE_URL)), store);
        show();
        assertEquals(activity.getString(R.string.manage_subscription_plan), text(R.id.btnSubsPurchase));
        click(R.id.btnSubsPurchase);
        // getNextStartedActivity consumes the recorded intent, and null would mean the click
        // started nothing.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MANAGE_URL, opened.getDataString());
    }

    @Test
    public void manageSubscriptionWithoutAStoreSaysSo() {
        // No resolve info is registered here, so the view intent has no handler and the click ends
        // in the no-app toast.
        PlayStore.owned.add(InAppSingle.SKU_YEARLY_ADS);
        show();
        click(R.id.btnSubsPurchase);
        assertEquals(activity.getString(R.string.err_no_app_found), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly. It returns true at the first match and false when the tree holds none.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
