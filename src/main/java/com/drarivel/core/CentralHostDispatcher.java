/*
 * Adapts nine describing routines to one single-argument callback type. The selector, fixed at
 * construction, picks which static routine receives the argument, and that routine's return value
 * is passed back unchanged. Selectors 0 to 5 cast the argument to DeviceInfo, while 6, 7 and every
 * other value cast it to InetAddress. A caller must therefore pair selector with argument type, or
 * the cast throws ClassCastException.
 */
package com.drarivel.core;

import com.taldalio.devicedb.DeviceInfo;

import i6.k;

import java.net.InetAddress;

/**
 * Single-argument callback that describes a device or address, chosen by selector.
 */
public final class CentralHostDispatcher implements k {
    public final int selector;


    public CentralHostDispatcher(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object object) {
        switch (selector) {
            case 0:
                return CentralHost$reconnectWithDevice$1.describeDevice((DeviceInfo) object);
            case 1:
                return CentralHost$reconnectWithDevice$1.describeDeviceEntry((DeviceInfo) object);
            case 2:
                return CentralHost$reconnectWithDevice$1$10.describeDeviceInfo((DeviceInfo) object);
            case 3:
                return CentralHost$reconnectWithDevice$1$11.describeDeviceInfo((DeviceInfo) object);
            case 4:
                return CentralHost$reconnectWithDevice$1$4.describeDeviceInfo((DeviceInfo) object);
            case 5:
                return CentralHost$reconnectWithDevice$1$5.describeDevice((DeviceInfo) object);
            case 6:
                return CentralHost.formatServerInfoAddress((InetAddress) object);
            case 7:
                return CentralHost.commonCheckServerIp2((InetAddress) object);
            // Selector 8 lands here, and so does any negative or larger selector, all formatting
            // an address.
            default:
                return CentralHost.formatNetworkAddress((InetAddress) object);
        }
    }
}
