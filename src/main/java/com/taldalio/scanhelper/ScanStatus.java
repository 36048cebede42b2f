/*
 * A Parcelable status that can be carried in a Bundle. KEY is declared both on the interface and
 * on Companion with the same string, and COMPANION points to the single Companion instance.
 */
package com.taldalio.scanhelper;

import android.os.Parcelable;

public interface ScanStatus extends Parcelable {

    String KEY = "com.taldalio.scanhelper.KEY_SCAN_STATUS";

    Companion COMPANION = Companion.$$INSTANCE;

    public static final class Companion {

        public static final String KEY = "com.taldalio.scanhelper.KEY_SCAN_STATUS";
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
