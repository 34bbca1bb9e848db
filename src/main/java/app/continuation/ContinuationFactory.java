/*
 * Turns a callback that takes a Result into a Continuation. create uses the default dispatcher
 * context, and createWithContext lets the caller pick one. Both end in an anonymous Continuation
 * whose resumeWith wraps the raw result and hands it to the consumer.
 */
package app.continuation;

import coroutines.Continuation;
import coroutines.CoroutineContext;

import dispatchers.DispatcherProvider;

import java.util.function.Consumer;

import results.ResultHelper;

public final class ContinuationFactory {
    // Singleton instance
    public static final ContinuationFactory instance = new ContinuationFactory();

    private ContinuationFactory() {
        // Private constructor to prevent instantiation
    }

    public static final <R> Continuation<R> create(Consumer<Result<R>> onFinished) {
        return ContinuationFactory.createWithDefaults(onFinished, null, 2, null);
    }

    public static final <R> Continuation<R> createWithContext(Consumer<Result<R>> onFinished, CoroutineContext context) {
        return new Continuation<R>() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith (Object result) {
                // On failure the value is null. On success the raw result becomes the value, and
                // the exception slot takes ResultHelper.exceptionOrNull(result).
                Result r = new Result (ResultHelper.isSuccess(result), ResultHelper.isFailure(result) ? null : result,
                        ResultHelper.exceptionOrNull(result));
                onFinished.accept(r);
            }
        };
    }

    // Flag 2 in the mask means no context was given, so the default one is used
    public static Continuation createWithDefaults(Consumer onFinished, CoroutineContext context, int i, Object obj) {
        // Other bits of i and the obj argument are ignored. Without bit 2, the given context is
        // used as is, even when it is null.
        if ((i & 2) != 0) {
            context = DispatcherProvider.defaultContext();
        }
        return createWithContext(onFinished, context);
    }


}
