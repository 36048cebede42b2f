/*
 * Mode-only Function1 that forwards its single argument, cast per branch, to one of four static
 * helpers and returns their result; modes above 2 and below 0 all reach the Throwable handler.
 */
package com.drarivel.fusion;

import android.view.SurfaceView;

import kotlin.jvm.functions.Function1;

public final class SingleArgAdapter implements Function1 {
    public final int mode;

    public SingleArgAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke(Object arg) {
        switch (mode) {
            case 0:
                // The argument must be a SurfaceView, not just any View, or the cast throws.
                return PxigoMainActivity.bindExtendSurface((SurfaceView) arg);
            case 1:
                return PxigoReleaseLog.unitWeight((String) arg);
            case 2:
                return PxigoReleaseLog.isRegularFile((java.nio.file.Path) arg);
            default:
                return ShareIntentHandleActivity.onScopeDone((Throwable) arg);
        }
    }
}
