/*
 * Holds string keys for bundles in the log code. Each value is the package prefix plus ".keys."
 * plus the constant's own name. That keeps them distinct from the network package's keys, which
 * use a different prefix.
 */
package com.taldalio.log_utils;

public final class Keys {

    /**
     * Bundles match keys by exact string. Renaming a constant is harmless, but changing its value
     * breaks any sender or reader still using the old string.
     */
    public static final String BUNDLE_KEY_INTENT_SEND_LOG =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_INTENT_SEND_LOG";

    public static final String BUNDLE_KEY_MESSENGER =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_MESSENGER";

    public static final String BUNDLE_KEY_NOTIFICATION_ID =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_NOTIFICATION_ID";

    public static final String BUNDLE_KEY_TIMESTAMP =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_TIMESTAMP";

    public static final String BUNDLE_KEY_NOTIFICATION =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_NOTIFICATION";

    public static final String BUNDLE_KEY_PENDING_INTENT =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_PENDING_INTENT";

    public static final String BUNDLE_KEY_PROBLEM_TYPE =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_PROBLEM_TYPE";

    public static final String BUNDLE_KEY_PROBLEM_DESCRIPTION =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_PROBLEM_DESCRIPTION";

    public static final String BUNDLE_KEY_TIME_TYPE =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_TIME_TYPE";

    public static final String BUNDLE_KEY_TIME_DESCRIPTION =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_TIME_DESCRIPTION";

    /**
     * Keys for the log zip and the device and app details travel together in the same bundles as
     * the problem and time keys above.
     */
    public static final String BUNDLE_KEY_LOG_ZIP_URI =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_LOG_ZIP_URI";

    public static final String BUNDLE_KEY_SOURCE_INFO =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_SOURCE_INFO";

    public static final String BUNDLE_KEY_VERSION_INFO =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_VERSION_INFO";

    public static final String BUNDLE_KEY_APP_NAME =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_APP_NAME";

    public static final String BUNDLE_KEY_PHONE_UUID =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_PHONE_UUID";

    public static final String BUNDLE_KEY_EXPORT_AUTHORITY =
            "com.taldalio.log_utils.keys.BUNDLE_KEY_EXPORT_AUTHORITY";

    /**
     * Single shared instance; the private constructor stops any other instance from being created.
     */
    public static final Keys INSTANCE = new Keys();

    private Keys() {
    }
}
