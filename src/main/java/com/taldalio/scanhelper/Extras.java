package com.taldalio.scanhelper;

public final class Extras {

    public static final int $stable = 0;

    /**
     * Every key here is under the com.taldalio.scanhelper prefix; a sender and its receiver must use
     * the same constant.
     */
    public static final String EXTRA_KEY_BUNDLE = "com.taldalio.scanhelper.EXTRA_KEY_BUNDLE";

    public static final String EXTRA_KEY_SCAN_INTERRUPT = "com.taldalio.scanhelper.EXTRA_KEY_SCAN_INTERRUPT";

    public static final String EXTRA_SCAN_RESULT = "com.taldalio.scanhelper.EXTRA_SCAN_RESULT";

    public static final Extras INSTANCE = new Extras();

    private Extras() {
    }
}
