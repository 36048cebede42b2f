/*
 * Binds one n_2 dependency to one of three CentralHost handlers, with the selector choosing which.
 * Selectors 0 and 1 expect a byte array and any other value expects an Integer, so a mismatched
 * argument fails the cast with ClassCastException.
 */
package com.drarivel.core;

import D7.n_2;

import i6.k;

/**
 * Single-argument callback that forwards to one of several CentralHost handlers chosen by selector.
 */
public final class CentralHostFunction implements k {
    public final int selector;
    public final n_2 dependency;


    public CentralHostFunction(n_2 dependency, int selector) {
        this.selector = selector;
        this.dependency = dependency;
    }

    @Override
    public final Object invoke(Object object) {
        switch (selector) {
            case 0:
                return CentralHost.forwardBrightnessResponse(dependency, (byte[]) object);
            case 1:
                return CentralHost.parseApModeInfo(dependency, (byte[]) object);
            default:
                return CentralHost.invokeFileCompleteCallback(dependency, (Integer) object);
        }
    }
}
