/*
 * Stateless single-argument callback: caseId 0 checks a SurfaceView through PxigoMainActivity, and
 * any other value picks a log path through PxigoReleaseLog.
 */
package com.drarivel.fusion;

import android.view.SurfaceView;

import kotlin.jvm.functions.Function1;

import java.nio.file.Path;

public final class SurfaceOrPathFunction implements Function1 {
    // Selects which lambda body this instance runs.
    public final int caseId;

    public SurfaceOrPathFunction(int i) {
        this.caseId = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Casting null succeeds in both cases, so a null argument is passed on to the handler.
        switch (this.caseId) {
            case 0:
                return PxigoMainActivity.checkSurfaceView((SurfaceView) obj);
            default:
                return PxigoReleaseLog.selectLogPath((Path) obj);
        }
    }
}
