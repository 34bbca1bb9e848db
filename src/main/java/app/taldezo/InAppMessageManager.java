/*
 * Contract for showing and dismissing in-app messages, with suspend-style methods that report a
 * Boolean through a Continuation.
 */
package app.taldezo;

import coroutines.Continuation;

public interface InAppMessageManager {
    void dismissCurrentInAppMessage();

    Object displayMessage(com.onesignal.taldeZo.internal.a_2 message,
                          Continuation<? super Boolean> continuation);

    Object displayPreviewMessage(String messageId, Continuation<? super Boolean> continuation);
}
