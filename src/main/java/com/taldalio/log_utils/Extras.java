/*
 * Holds one bundle extra key for the log code and a single shared instance behind a private
 * constructor.
 */
package com.taldalio.log_utils;

public final class Extras {

    public static final String EXTRA_KEY_BUNDLE = "com.taldalio.log_utils.EXTRA_KEY_BUNDLE";

    public static final Extras INSTANCE = new Extras();

    private Extras() {
    }
}
