/*
 * Declares no members; the private constructor keeps it from being instantiated.
 */
package com.taldalio.pxidevice;

public final class PxiDeviceResources {

    private PxiDeviceResources() {
    }
}
