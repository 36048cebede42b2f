/*
 * Wraps a main activity and a fixed mode number so one Function1 object can stand for any of nine
 * single-argument callbacks. Each invoke call switches on the mode, casts its one argument to the
 * type that branch expects, and forwards it with the activity to a static helper, returning
 * whatever that helper returns. The mode is final, so the callback an instance runs is fixed by
 * the number passed to the constructor.
 */
package com.drarivel.fusion;

import android.view.Surface;

import com.taldalio.display_mirror.ResolutionSpecs;

import kotlin.jvm.functions.Function1;

public final class ActivityBooleanAdapter implements Function1 {
    public final PxigoMainActivity activity;
    public final int mode;

    public ActivityBooleanAdapter(PxigoMainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object arg) {
        // An argument of the wrong type for the chosen mode fails with ClassCastException at the
        // cast; cases 2 and 3 accept any Number and truncate it with intValue.
        switch (mode) {
            case 0:
                return PxigoMainActivity$onCreate$2.setShowSpeedUpMouseDialog(
                        activity, (Boolean) arg);
            case 1:
                return PxigoMainActivity$onCreate$2$1$1.setMirrorResolution(
                        activity, (ResolutionSpecs) arg);
            case 2:
                return PxigoMainActivity$onCreate$2$1$1.selectProjectionMode(
                        activity, ((Number) arg).intValue());
            case 3:
                return PxigoMainActivity$onCreate$2$1$1.setCameraLensFacing(
                        activity, ((Number) arg).intValue());
            case 4:
                return PxigoMainActivity$onCreate$2$1$1.handleSurfaceAvailable(
                        activity, (Surface) arg);
            case 5:
                return PxigoMainActivity$onCreate$2$1$1.handleSurfaceDestroyed(
                        activity, (Surface) arg);
            case 6:
                return PxigoMainActivity.handleAutoRotate(
                        activity, (Boolean) arg);
            case 7:
                return PxigoMainActivity.applyAutoRotate(
                        activity, (Boolean) arg);
            // Any mode other than 0 to 7, negative values included, lands here.
            default:
                return PxigoMainActivity.bindMainService2(
                        activity, (Boolean) arg);
        }
    }
}
