/*
 * Stateless, so one instance can be shared; each call returns logAwaitClose's result unchanged.
 */
package com.drarivel.core;

import i6.a_2;

/**
 * Supplier that forwards to CentralHost$init$3$channel$1.logAwaitClose.
 */
public final class ChannelSupplier implements a_2 {
    @Override
    public final Object invoke() {
        return CentralHost$init$3$channel$1.logAwaitClose();
    }
}
