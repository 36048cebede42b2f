/*
 * Holds the intent action string that starts a log send, plus one shared instance.
 */
package com.taldalio.log_utils;

public final class Actions {

    public static final String ACTIONS_START_SEND_LOG =
            "com.taldalio.log_util.ACTIONS_START_SEND_LOG";

    public static final Actions INSTANCE = new Actions();

    private Actions() {
    }
}
