/*
 * Checks that the Robolectric application is the PosterApplication singleton with its in-app
 * purchase field set. It then checks that, once the lifecycle provider has run and CheckPurchase
 * is launched, the process lifecycle reaches STARTED with observers registered and no app-open ad
 * showing.
 */
package com.selrevia.postermaker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.selrevia.postermaker.billing.CheckPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PosterApplicationTest {

    @Test
    public void startsAndItsAppOpenManagerShowsNoAdOnAnActivityStart() {
        assertSame(RuntimeEnvironment.getApplication(), PosterApplication.getInstance());
        assertNotNull(PosterApplication.getInstance().inAppPurchase);
        // The manifest's provider that starts the process lifecycle, as Android creates it.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        Robolectric.buildActivity(CheckPurchase.class).setup();
        // Idling delivers the lifecycle events posted to the main looper, so the process state
        // catches up with the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        // The cast to LifecycleRegistry exposes the observer count. A count above zero shows at
        // least one observer is registered on the process lifecycle.
        assertTrue(((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount() > 0);
        assertFalse(AppOpenManager.isShowingAd);
    }
}
