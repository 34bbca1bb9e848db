/*
 * Store of in-app messages whose list, save and clear operations each take a continuation and
 * return Object.
 */
package app.pelvifen;

import java.util.List;

import tb.v_2;

import xb.d_2;

public interface InAppMessageStore {
    Object cleanCachedTaldeZo(d_2<? super v_2> continuation);

    Object listTaldeZo(d_2<? super List<com.onesignal.taldeZo.internal.a_2>> continuation);

    Object saveInAppMessage(com.onesignal.taldeZo.internal.a_2 inAppMessage, d_2<? super v_2> continuation);
}
