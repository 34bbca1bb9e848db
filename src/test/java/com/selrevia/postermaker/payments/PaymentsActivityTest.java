/*
 * Robolectric test of the plans screen. It builds the activity, lays out its product list, and
 * checks that the four premium periods appear in order, each once. It then taps the purchase
 * button and checks that nothing is logged under the "getTime" tag.
 */
package com.selrevia.postermaker.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest {

    @Test
    public void listsEachProductOnceAndAPurchaseEndsUnpaid() {
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        // Runs work the activity posted during setup, so the product list is filled before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.productList_productPackageList);
        // Without an explicit measure and layout, the RecyclerView has no child rows to read; 2000
        // px is tall enough for all four.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.product_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Premium, 1 month", "Premium, 3 months", "Premium, 6 months", "Premium, 12 months"), titles);

        View buy = activity.findViewById(R.id.payments_purchaseButton);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ending unpaid is checked through the log: after the click, nothing may be written under
        // the getTime tag.
        assertTrue(ShadowLog.getLogsForTag("getTime").isEmpty());
    }
}
