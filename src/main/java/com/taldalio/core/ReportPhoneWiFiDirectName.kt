/*
 * PoolMsg pairing a ConnectKey with a Wi-Fi Direct name string.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class ReportPhoneWiFiDirectName(val connectKey: ConnectKey, val wifiDirectName: String) : PoolMsg
