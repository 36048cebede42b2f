/*
 * Holds two upper-case-suffix extra keys; EXTRA_KEY_BUNDLE differs in case from
 * Actions.EXTRA_KEY_BUNDLE, so the two are distinct keys.
 */
package com.taldalio.core;

public final class Extras {

    public static final Extras INSTANCE = new Extras();

    public static final String EXTRA_KEY_BUNDLE = "com.taldalio.pxigo.EXTRA_KEY_BUNDLE";

    public static final String EXTRA_KEY_PHONE_UUID = "com.taldalio.pxigo.EXTRA_KEY_PHONE_UUID";

    private Extras() {
    }
}
