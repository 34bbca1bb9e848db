/*
 * Exercises the home screen as reached through Splash against the local server: banner paging and
 * targets, tile navigation, permission denial, the privacy menu item, the plans dialog, and the
 * offer banner with its countdown. Each test builds a new Splash, waits for the intent it starts,
 * and builds MainActivity from that intent, so home sees whatever Splash stored. Navigation is
 * checked by idling the main looper and reading the next started intent from the activity's
 * shadow, not by opening the real screens. The consent status is static, so it is reset after each
 * test to keep one test's value out of the next.
 */
package com.selrevia.postermaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.ump.ConsentInformation;
import com.karumi.dexter.DexterActivity;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.Waits;
import com.selrevia.postermaker.editor.TemplateActionActivity;
import com.selrevia.postermaker.utils.PreferenceClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void consentAsTheStandInAnswers() {
        // Only the privacy test sets REQUIRED. This puts back the value the other tests expect.
        ConsentInformation.privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    /** Starts the app from Splash against the stand-in server and returns the home screen. */
    private static ActivityController<MainActivity> home() throws Exception {
        StubServer.ensureStarted();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Returns the controller rather than the activity, so a test can drive pause, stop and
        // destroy.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    private static Intent next(MainActivity home) {
        // Idling first delivers anything a click posted to the main looper. Without it, a start
        // queued there would be missed and the shadow would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static Intent tap(MainActivity home, int id) {
        home.findViewById(id).performClick();
        return next(home);
    }

    private static Intent tapBanner(MainActivity home, String title) {
        ViewPager pager = home.findViewById(R.id.my_pager);
        // ViewPager keeps only the current page and its neighbours as children, so each page is
        // selected in turn until the wanted banner exists as a view.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Passing false turns off smooth scrolling, so the page changes at once.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            // Several pages can be children at the same time, so the caption text picks the right
            // one.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (title.contentEquals(((TextView) child.findViewById(R.id.my_caption_title)).getText())) {
                    child.findViewById(R.id.my_featured_image).performClick();
                    return next(home);
                }
            }
        }
        // Reached only when no page carries the given caption.
        throw new AssertionError("no banner " + title);
    }

    @Test
    public void bannersOpenTheirTemplateListsWhichListTheServersTemplates() throws Exception {
        MainActivity home = home().get();
        ViewPager pager = home.findViewById(R.id.my_pager);
        assertEquals(0, pager.getCurrentItem());
        // The slider timer turns the page after 2 s.
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        // After the real 2.2 s sleep, idling runs the slider's timer callback, which moves the
        // pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());

        Intent popular = tapBanner(home, "Popular templates");
        assertEquals(TemplateActionActivity.class.getName(), popular.getComponent().getClassName());
        assertTrue(popular.getBooleanExtra("isPopular", false));
        assertTrue(tapBanner(home, "New templates").getBooleanExtra("isNew", false));
        Intent special = tapBanner(home, "Party specials");
        assertTrue(special.getBooleanExtra("isSpecial", false));
        // The category id arrives as a String extra, not an int.
        assertEquals("2", special.getStringExtra("cat_id"));
        assertEquals("Party specials", special.getStringExtra("title"));

        TemplateActionActivity list = Robolectric.buildActivity(TemplateActionActivity.class, special).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler);
        // The grid's adapter is set once the template list is delivered on the main looper, so the
        // test waits for it.
        Waits.until(() -> grid.getAdapter() != null);
        // Eight is the number of templates the server returns for this category.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("Party specials", ((TextView) list.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void eachTileAfterThePermissionsOpensItsScreenOrLink() throws Exception {
        // Granting all three permissions first lets each tile open its screen directly instead of
        // the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home().get();
        // The interstitial has no fill, so each screen opens at once.
        assertEquals("com.selrevia.postermaker.editor.BGImageActivity", tap(home, R.id.lay_poster).getComponent().getClassName());
        assertEquals("com.selrevia.postermaker.editor.PosterCatActivity", tap(home, R.id.lay_template).getComponent().getClassName());
        assertEquals("com.selrevia.postermaker.editor.WorkDesignActivity", tap(home, R.id.lay_edit).getComponent().getClassName());
        assertEquals("com.selrevia.postermaker.editor.WorkPosterActivity", tap(home, R.id.lay_photos).getComponent().getClassName());

        // The rate tile opens a market URI carrying the app's package.
        assertEquals("market://details?id=com.selrevia.postermaker", tap(home, R.id.btnLayoutRate).getDataString());
        // The share tile starts a chooser, and the ACTION_SEND intent it wraps is read from
        // EXTRA_INTENT.
        Intent share = tap(home, R.id.btnLayoutShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selrevia.postermaker", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://play.google.com/store/apps/developer?id=sample+studio", tap(home, R.id.llMoreApp).getDataString());
    }

    @Test
    public void aPermanentlyDeniedPermissionLeadsToTheAppSettings() throws Exception {
        // No permissions are granted in this test, so the template tile starts DexterActivity to
        // ask for them.
        MainActivity home = home().get();
        Intent ask = tap(home, R.id.lay_template);
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // The shadow records the requested permissions and their request code, so the test can
        // answer that exact request.
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Every requested permission is answered PERMISSION_DENIED. The app reacts with its
        // settings dialog.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, denied(asked.length));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need Permissions", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button leads to the app-details settings page for this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = next(home);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.selrevia.postermaker", settings.getDataString());
    }

    private static int[] denied(int count) {
        // The results array needs one entry per requested permission, the same length Android
        // would pass back.
        int[] results = new int[count];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        return results;
    }

    @Test
    public void thePrivacyItemShowsOnlyWhenRequiredAndOpensTheForm() throws Exception {
        MainActivity first = home().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the default consent status, the more-actions item is not in the toolbar, so
        // findViewById returns null.
        assertNull(first.findViewById(R.id.action_more));

        // The status is set before a second home is built, so that home's menu includes the item.
        // The @After method resets it.
        ConsentInformation.privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        MainActivity home = home().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.action_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // The listener returning true shows the privacy item is handled.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.privacy_settings)));
    }

    @Test
    public void buyProOpensThePlans() throws Exception {
        MainActivity home = home().get();
        home.findViewById(R.id.lv_buy_pro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog plans = ShadowDialog.getLatestDialog();
        assertTrue(plans.isShowing());
        // A view found only in the plans layout identifies the dialog.
        assertNotNull(plans.findViewById(R.id.txtOneMonthFullPrice));
    }

    @Test
    public void fromTheFourthOpenTheOfferBannerShowsItsPricesAndCountsDown() throws Exception {
        // A stored count of 3 makes this launch the fourth open, from which the offer banner
        // shows. commit writes synchronously, so the value is in place before Splash runs.
        new PreferenceClass(RuntimeEnvironment.getApplication()).getPrefernce().edit().putInt("app_open_count", 3).commit();
        MainActivity home = home().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlOffer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rlRegular).getVisibility());
        assertEquals("USD 19.99", text(home, R.id.txtCheckPrice));
        assertEquals("USD 9.99", text(home, R.id.tvOfferPrice));
        assertEquals("Yearly plan (placeholder) 51% OFF", text(home, R.id.tvTitleOff));
        String left = text(home, R.id.txtOffer);
        // Only the days, hours and minutes are checked, because the seconds depend on how long
        // setup took.
        assertTrue(left, left.startsWith("Offer ends in 2 days 23 hour 59 min"));
        // The countdown measures the wall clock, ticking each second of the looper's clock.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A real second has passed and the looper ran a tick, so the remaining time shown must
        // have changed.
        assertNotEquals(left, text(home, R.id.txtOffer));
        // The offer dialog opened by itself, since this offer version was never stored.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPastOfferKeepsTheRegularBanner() throws Exception {
        new PreferenceClass(RuntimeEnvironment.getApplication()).getPrefernce().edit().putInt("app_open_count", 3).commit();
        StubServer.ensureStarted();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The offer time is replaced after Splash has stored the response but before MainActivity
        // is built, so home reads an offer time that has already passed.
        PosterApplication.getInstance().subscriptionResponse.getData().get(0).setOfferTime("2020:1:1:0:0");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.rlOffer).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlRegular).getVisibility());
        // Besides keeping the regular banner, home opened no offer dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leftHomeStopsTurningTheBannersAndCountingDown() throws Exception {
        new PreferenceClass(RuntimeEnvironment.getApplication()).getPrefernce().edit().putInt("app_open_count", 3).commit();
        ActivityController<MainActivity> controller = home();
        MainActivity home = controller.get();
        // A countdown cycle of a second ends in a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The activity is taken through pause, stop and destroy in that order. Its views stay
        // readable through the kept reference.
        controller.pause().stop().destroy();
        ViewPager pager = home.findViewById(R.id.my_pager);
        int page = pager.getCurrentItem();
        TextView offer = home.findViewById(R.id.txtOffer);
        // The marker text shows whether any later countdown tick rewrites the view.
        offer.setText("left");
        // The slider timer turns a page every 3 s.
        Thread.sleep(3200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Both a real sleep and looper time have passed, yet the page and the marker are
        // unchanged. This shows the slider and the countdown both stopped with the activity.
        assertEquals(page, pager.getCurrentItem());
        assertEquals("left", offer.getText().toString());
    }

    private static String text(MainActivity home, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the layout.
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
