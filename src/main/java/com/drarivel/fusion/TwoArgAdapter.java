/*
 * Captures an int and a target so one Function2 can represent three callbacks: two composable
 * content calls (modes 0 and 1) that receive an x0.m_2 and a boxed Integer, and a camera size
 * callback (any other mode) that receives a ResInfo and a List. The offset is passed unchanged as
 * the second argument to every helper, and the target's type is decided by the mode.
 */
package com.drarivel.fusion;

import com.taldalio.camera_streaming.HostCamera;
import com.taldalio.camera_streaming.ResInfo;

import i6.o_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class TwoArgAdapter implements Function2 {
    public final int offset;
    public final int mode;
    public final Object target;

    /**
     * Offset comes first and mode second; swapping them still compiles but picks the wrong branch,
     * so new TwoArgAdapter(1, 0, t) calls transparentOverlayScreen with offset 1.
     */
    public TwoArgAdapter(int offset, int mode, Object target) {
        this.offset = offset;
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Object invoke(Object arg0, Object arg1) {
        switch (mode) {
            case 0:
                return CalibrationActivityKt.transparentOverlayScreen(
                        (Function1) target, offset,
                        (x0.m_2) arg0, (Integer) arg1);
            case 1:
                return PxigoMainActivity.keepScreenOn(
                        (PxigoMainActivity) target, offset,
                        (x0.m_2) arg0, (Integer) arg1);
            default:
                return HostCamera.invokeSizeCallback(
                        (o_2) target, offset,
                        (ResInfo) arg0, (List) arg1);
        }
    }
}
