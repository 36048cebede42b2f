/*
 * Four named states a Wi-Fi Direct session can be in.
 */
package com.taldalio.network

enum class WiFiDirectState{
    Init, GroupWait, WaitConnect, GroupReady
}
