/*
 * Contract for a session object that can be initialized with a context, logged in by external id,
 * and queried for its debug and notification managers.
 */
package app.continuation;

import android.content.Context;

import com.onesignal.notifications.n_2;

import debug.DebugManager;

public interface SessionController {
    DebugManager getDebug();

    n_2 getNotifications();

    boolean initWithContext(Context context, String externalId);

    void login(String externalId, String jwtBearerToken) throws Exception;

    final class LoginHelper {
        // Logs in with a null token
        public static void loginWithExternalId(SessionController self,
                                               String externalId) throws Exception {
            self.login(externalId, null);
        }
    }
}
