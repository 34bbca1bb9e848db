/*
 * Covers how Splash ends in each tested case. With the server reachable, it stores the slider
 * response's subscription settings on PosterApplication and in preferences, then starts
 * MainActivity. With every request failing, it still moves on and stores no response. With no
 * active network, it shows a no-internet dialog and stays. Its private response handler is also
 * called directly with a non-200 status and with a body that is not JSON.
 */
package com.selrevia.postermaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;

import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.ServerOutage;
import com.selrevia.postermaker.Waits;
import com.selrevia.postermaker.model.SubscriptionData;
import com.selrevia.postermaker.utils.PreferenceClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import db.ApiConstants;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void storesTheServerSettingsAndOpensHomeWithItsBanners() throws Exception {
        StubServer.ensureStarted();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows Splash called finish after starting home.
        assertTrue(splash.isFinishing());

        PosterApplication app = PosterApplication.getInstance();
        SubscriptionData data = app.subscriptionResponse.getData().get(0);
        // The limit, the enable flag and the three SKU values all come from the server's slider
        // answer. skuList is the same list as the first data entry's SKUs.
        assertEquals(3, app.limit);
        assertEquals(0, new PreferenceClass(app).getInt(ApiConstants.PREF_ENABLE, -1));
        assertEquals(data.getSku(), app.skuList);
        assertEquals("com.selrevia.postermaker.premium.offer_yearly", PosterApplication.subscriptionSku);
        assertEquals("com.selrevia.postermaker.premium.yearly", PosterApplication.offerCheckSku);
        assertEquals(1, PosterApplication.offerVersion);

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = home.findViewById(R.id.my_pager);
        // The home pager gets one page per banner in the stored response, three here.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void anUnreachableServerMovesOnToHomeInsteadOfAskingAgain() throws Exception {
        // The failing queue replaces the application's queue before Splash is built, so Splash's
        // first request already fails.
        ServerOutage.begin();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Even with nothing stored, Splash starts home instead of retrying.
        assertNull(PosterApplication.getInstance().subscriptionResponse);
    }

    private static Splash offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, Splash's connectivity check sees no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void withoutConnectionShowsTheNoInternetDialogAndStays() {
        Splash splash = offline();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet connected?", dialog.getTitleText());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** As Splash's code says: a status other than 200 stays on Splash, an unparsable answer moves on. */
    @Test
    public void anotherStatusStaysAndAnUnparsableAnswerMovesOn() throws Exception {
        Splash splash = offline();
        // Splash is built offline, so nothing of its own starts an activity. That leaves only what
        // the direct calls do. The handler is private and is reached by reflection.
        Method answer = Splash.class.getDeclaredMethod("handleSliderResponse", String.class);
        answer.setAccessible(true);
        // A JSON body with status 500 is parsed but not accepted, so no activity is started.
        answer.invoke(splash, "{\"status\":500,\"data\":[]}");
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A body that is not JSON fails to parse, and Splash moves on to MainActivity.
        answer.invoke(splash, "<html>server error</html>");
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
