/*
 * Parcelable enum of four connectivity-check scenarios; DevSupport gives each a one-letter tag.
 */
package com.taldalio.devstub

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class CheckConnectivityScenario: Parcelable {
    ServerIpChange,
    PhoneNetworkChange,
    PhoneNetworkLost,
    Manual;
}
