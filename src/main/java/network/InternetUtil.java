/*
 * Asks the application's ConnectivityManager for the active network. It answers false when there
 * is none or when it is not connected.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrevia.postermaker.PosterApplication;

/**
 * Whether the device has a network connection.
 */
public class InternetUtil {
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) PosterApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
