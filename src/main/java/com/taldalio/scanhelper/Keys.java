/*
 * Bundle key strings as compile-time constants. Three of them carry an extra .keys. segment in
 * their prefix while the others do not, so each key must be used through its constant; rebuilding
 * one from the field name would give a different string.
 */
package com.taldalio.scanhelper;

public final class Keys {

    public static final int $stable = 0;

    public static final String BUNDLE_KEY_BOND_RESULT = "com.taldalio.scanhelper.BUNDLE_KEY_BOND_RESULT";

    public static final String BUNDLE_KEY_BOND_VARIANT = "com.taldalio.scanhelper.BUNDLE_KEY_BOND_VARIANT";

    public static final String BUNDLE_KEY_NOTIFICATION = "com.taldalio.scanhelper.keys.BUNDLE_KEY_NOTIFICATION";

    public static final String BUNDLE_KEY_NOTIFICATION_ID = "com.taldalio.scanhelper.keys.BUNDLE_KEY_NOTIFICATION_ID";

    public static final String BUNDLE_KEY_RESULT = "com.taldalio.scanhelper.keys.BUNDLE_KEY_RESULT";

    public static final String BUNDLE_KEY_SCAN_RESULT = "com.taldalio.scanhelper.BUNDLE_KEY_SCAN_RESULT";

    public static final Keys INSTANCE = new Keys();

    private Keys() {
    }
}
