/*
 * Control hooks to report the phone's Wi-Fi Direct name and to send a disconnect request.
 */
package com.taldalio.network;

public interface IP2pControl {

    void reportPhoneWifiDirectName(String name);

    void sendWifiDirectDisconnectRequestToPc();
}
