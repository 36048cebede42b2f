/*
 * Two-argument function object that captures a modifier, a state, three actions and two flag ints
 * and appends them, in that order, to its own arguments when calling a PermissionStateAlertKt
 * function. classId 0 selects invokePermissionStateAlert, and any other value selects
 * invokeSettingsAlert.
 */
package com.taldalio.camera_streaming;

import K0.o_2;

import h6.a_2;

import x0.X_2;
import x0.m_2;

public final class PermissionAlertFunction2 implements h6.e_2 {
    public final int classId;
    public final o_2 modifier;
    public final X_2 state;
    public final a_2 firstAction;
    public final a_2 secondAction;
    public final a_2 thirdAction;
    public final int changedFlags;
    public final int defaultFlags;

    public PermissionAlertFunction2(o_2 modifier, X_2 state, a_2 firstAction, a_2 secondAction, a_2 thirdAction, int changedFlags, int defaultFlags, int classId) {
        this.classId = classId;
        this.modifier = modifier;
        this.state = state;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // h6.e_2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                // obj must be an m_2 and obj2 a non-null Integer; otherwise the cast or the
                // unboxing throws before the target runs.
                return PermissionStateAlertKt.invokePermissionStateAlert(this.modifier, this.state, this.firstAction, this.secondAction, this.thirdAction, this.changedFlags, this.defaultFlags, (m_2) obj, ((Integer) obj2).intValue());
            default:
                return PermissionStateAlertKt.invokeSettingsAlert(this.modifier, this.state, this.firstAction, this.secondAction, this.thirdAction, this.changedFlags, this.defaultFlags, (m_2) obj, ((Integer) obj2).intValue());
        }
    }
}
