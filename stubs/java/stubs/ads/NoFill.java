package stubs.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * How the Mobile Ads stand-in answers every ad request: no ad server is reachable here, so the
 * load fails with no fill (LoadAdError code 3), delivered on the main looper as the SDK does.
 */
public final class NoFill {
    private NoFill() {
    }

    public static void answer(AdLoadCallback<?> callback) {
        post(() -> callback.onAdFailedToLoad(noFill()));
    }

    public static void answer(AdListener listener) {
        if (listener != null) {
            post(() -> listener.onAdFailedToLoad(noFill()));
        }
    }

    private static LoadAdError noFill() {
        return new LoadAdError("No fill.");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
