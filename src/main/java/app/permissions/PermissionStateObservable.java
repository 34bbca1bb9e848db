/*
 * Permission-state contract that adds a can-request flag and a continuation-based prompt with a
 * fallback flag to subscription methods.
 */
package app.permissions;

import com.onesignal.common.events.d_2;

public interface PermissionStateObservable extends d_2 {
    boolean getCanRequestPermission();

    @Override
    boolean getHasSubscribers();

    Object prompt(boolean fallback, xb.d_2<? super Boolean> continuation);

    @Override
    void subscribe(Object obj);

    @Override
    void unsubscribe(Object obj);
}
