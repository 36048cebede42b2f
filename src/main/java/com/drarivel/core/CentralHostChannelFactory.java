package com.drarivel.core;

import kotlin.jvm.functions.Function0;

/** No-argument callback that delegates to {@link CentralHost$init$3$channel$1}. */
public final class CentralHostChannelFactory implements Function0 {
    @Override
    public final Object invoke() {
        // This class holds no state, so one instance can serve every caller.
        return CentralHost$init$3$channel$1.awaitClose();
    }
}
