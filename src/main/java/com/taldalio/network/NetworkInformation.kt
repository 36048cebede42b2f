/*
 * Sealed parcelable root of network information results, with its Bundle key.
 */
package com.taldalio.network

import android.os.Parcelable

sealed interface NetworkInformation : Parcelable {
    companion object {
        const val BUNDLE_KEY_NETWORK_INFORMATION = "com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION"
    }
}
