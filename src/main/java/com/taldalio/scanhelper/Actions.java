/*
 * Intent action strings and a bundle extra key held as compile-time constants, so their values are
 * inlined into callers. Values don't always mirror names: ACTION_START_SCAN holds a string ending
 * in start_projection, so match on the constant rather than guessing the string.
 */
package com.taldalio.scanhelper;

public final class Actions {

    public static final int $stable = 0;

    public static final Actions INSTANCE = new Actions();

    public static final String ACTION_BOND_DEVICE = "com.taldalio.scan.ACTION_BOND_DEVICE";

    public static final String ACTION_START_SCAN = "com.taldalio.scan.MirrorService.action.start_projection";

    public static final String ACTION_STOP_BOND_SERVICE = "com.taldalio.scan.ACTION_STOP_BOND_SERVICE";

    public static final String ACTION_STOP_SCAN = "com.taldalio.scan.MirrorService.action.stop_projection";

    /**
     * Extras declares a field with this same name but a different string, so the two keys are not
     * interchangeable.
     */
    public static final String EXTRA_KEY_BUNDLE = "com.taldalio.scan.MirrorService.EXTRA_KEY_BUNDLE";

    private Actions() {
    }
}
