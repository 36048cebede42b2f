/*
 * Function0 that captures nothing but its mode, so each branch calls a static helper with no
 * arguments. Nine outcomes are reachable: modes 0 to 7 each pick one helper and every other value
 * falls to the default. Two instances with the same mode run the same call, so one instance per
 * mode is enough.
 */
package com.drarivel.fusion;

import kotlin.jvm.functions.Function0;

public final class NoArgAdapter implements Function0 {
    public final int mode;

    public NoArgAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                return PxigoMainActivity$loadControlLoop$channel$1.logAwaitClose();
            case 1:
                return PxigoMainActivity$onCreate$2$1$1.logCameraPageLaunch();
            case 2:
                return PxigoMainActivity$onCreate$2$1$1.logCameraPageClose();
            case 3:
                return PxigoMainActivity.getBindViewModel2();
            case 4:
                return PxigoMainActivity.invokePcExtendMonitorScreen();
            case 5:
                return PxigoMainActivity.getSharedProjectionViewModel();
            case 6:
                return ShareHelperKt.buildDirectoryAttribute();
            case 7:
                return ShareIntentHandleActivity.createScope();
            default:
                return ShareIntentHandleActivity.getAttributesDirectoryAttribute();
        }
    }
}
