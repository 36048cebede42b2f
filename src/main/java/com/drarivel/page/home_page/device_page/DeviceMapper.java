/*
 * Maps an integer kind to one of eleven semantics functions and applies it to the single argument
 * given to invoke(). That argument is cast to p1.u_2 before dispatch. Kinds 0–8 call into
 * DeviceKt$Device$6, kind 9 into DeviceKt$Device$7, and every other value into DeviceKt. The
 * object holds no state besides kind, so its behaviour depends only on kind and the argument.
 */
package com.drarivel.page.home_page.device_page;

import i6.k;

import p1.u_2;

/**
 * One-argument callback applied to a semantics receiver; {@code kind} selects
 * which semantics are set.
 */
public final class DeviceMapper implements k {

    public final int kind;

    public DeviceMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg0) {
        int kind = this.kind;
        // The cast runs before the switch, so a non-u_2 argument throws ClassCastException for
        // every kind.
        u_2 result = (u_2) arg0;
        switch (kind) {
            case 0: {
                return DeviceKt$Device$6.setUnpairSemantics(result);
            }
            case 1: {
                return DeviceKt$Device$6.setExitSemanticsNested(result);
            }
            case 2: {
                return DeviceKt$Device$6.setDisconnectButtonTag(result);
            }
            case 3: {
                return DeviceKt$Device$6.setUnpairSemanticsInConnected(result);
            }
            case 4: {
                return DeviceKt$Device$6.setExitSemanticsFirst(result);
            }
            case 5: {
                return DeviceKt$Device$6.setExitSemantics(result);
            }
            case 6: {
                return DeviceKt$Device$6.setActivateSemantics(result);
            }
            case 7: {
                return DeviceKt$Device$6.setDisconnectSemantics(result);
            }
            case 8: {
                return DeviceKt$Device$6.setUnpairSemanticsDeep(result);
            }
            case 9: {
                return DeviceKt$Device$7.applyCheckAllManageSemantics(result);
            }
            default: {
                return DeviceKt.applyManageSheetSemantics(result);
            }
        }
    }
}
