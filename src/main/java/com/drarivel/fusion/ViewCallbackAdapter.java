/*
 * Wraps a KeyEvent.Callback target, a type both activities and views implement, so one Function1
 * can either call onToggle on a CalibrationActivity (mode 0) or run viewEffect on a View with an
 * F_2 argument (every other mode). The target must match the mode's cast or invoke throws
 * ClassCastException.
 */
package com.drarivel.fusion;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.functions.Function1;

import x0.F_2;

public final class ViewCallbackAdapter implements Function1 {
    public final int mode;
    public final KeyEvent.Callback target;

    public ViewCallbackAdapter(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Object invoke(Object arg) {
        switch (mode) {
            case 0:
                return CalibrationActivity$onCreate$1.onToggle((CalibrationActivity) target, (Boolean) arg);
            default:
                return PxigoMainActivity.viewEffect((View) target, (F_2) arg);
        }
    }
}
