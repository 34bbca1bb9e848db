package com.selrevia.postermaker;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import java.lang.reflect.Field;

/**
 * The server out of reach: every request the app queues from now on fails as without a connection,
 * delivered on the main looper as Volley delivers. Each test has a new app, so it ends with the test.
 */
public final class ServerOutage {
    private ServerOutage() {
    }

    public static void begin() throws Exception {
        RequestQueue failing = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        failing.start();
        Field queue = PosterApplication.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(PosterApplication.getInstance(), failing);
    }
}
