/*
 * Parcelable network information type. It publishes one bundle key both as an interface constant
 * and through a Companion singleton holding the same string.
 */
package com.taldalio.network;

import android.os.Parcelable;

public interface NetworkInformation extends Parcelable {

    String BUNDLE_KEY_NETWORK_INFORMATION = "com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION";

    final class Companion {
        public static final String BUNDLE_KEY_NETWORK_INFORMATION = "com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION";

        static final Companion INSTANCE = new Companion();

        private Companion() {}
    }

    /**
     * Interface fields are implicitly public static final, so this is a constant that refers to
     * the single Companion instance.
     */
    Companion Companion = NetworkInformation.Companion.INSTANCE;
}
