/*
 * Parcelable contract exposing one KEY string, declared on the interface and on Companion with the
 * same value, so either may be read.
 */
package com.taldalio.core;

import android.os.Parcelable;

public interface ApInfo extends Parcelable {

    ApInfo.Companion Companion = ApInfo.Companion.INSTANCE;
    String KEY = "com.taldalio.core.ApInfo";

    public static final class Companion {

        public static final String KEY = "com.taldalio.core.ApInfo";
        static final ApInfo.Companion INSTANCE = new ApInfo.Companion();

        private Companion() {
        }
    }
}
