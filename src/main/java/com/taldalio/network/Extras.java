/*
 * Holds one bundle extra key for the network code and a single shared instance.
 */
package com.taldalio.network;

public final class Extras {

    public static final String EXTRA_KEY_BUNDLE = "com.taldalio.network.EXTRA_KEY_BUNDLE";

    public static final Extras INSTANCE = new Extras();

    private Extras() {
    }
}
