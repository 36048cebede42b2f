/*
 * Hands out process-wide long tokens from one shared atomic counter.
 */
package com.taldalio.core.bluetooth;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

public final class TokenBuilder {

    public static final TokenBuilder INSTANCE = new TokenBuilder();

    private TokenBuilder() {
    }

    /**
     * Seeded from elapsed realtime nanos; incrementAndGet gives each call a distinct, rising value
     * across threads.
     */
    private static final AtomicLong token = new AtomicLong(SystemClock.elapsedRealtimeNanos());

    public final long alloc(){
        return token.incrementAndGet();
    }
}
