/*
 * Routes single-argument callbacks to static handlers, keyed by the caseId fixed at construction.
 * Cases 0 to 4 go to PxigoMainActivity$onCreate$2$1$1 helpers for resolution specs, integer values
 * and surface lifecycle. Cases 5 to 7 go to PxigoMainActivity toggle handlers, and every other
 * value goes to the effect-scope handler. Each call returns whatever its handler returns.
 */
package com.drarivel.fusion;

import android.app.Activity;
import android.view.Surface;

import com.taldalio.display_mirror.ResolutionSpecs;

import kotlin.jvm.functions.Function1;

import x0.F_2;

public final class ActivityFunction implements Function1 {
    // Selects which lambda body this instance runs.
    public final int caseId;
    /**
     * Held as a plain Activity, so cases 0 to 7 cast it to PxigoMainActivity, while the default
     * passes it uncast.
     */
    public final Activity activity;

    public ActivityFunction(Activity activity, int i) {
        this.caseId = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                return PxigoMainActivity$onCreate$2$1$1.onResolutionSpecs((PxigoMainActivity) this.activity, (ResolutionSpecs) obj);
            case 1:
                // Unboxing throws NullPointerException on a null argument and ClassCastException
                // on a non-Integer. Cases 5 to 7 do the same with Boolean.
                return PxigoMainActivity$onCreate$2$1$1.onValueChanged((PxigoMainActivity) this.activity, ((Integer) obj).intValue());
            case 2:
                return PxigoMainActivity$onCreate$2$1$1.onValueSelected((PxigoMainActivity) this.activity, ((Integer) obj).intValue());
            case 3:
                return PxigoMainActivity$onCreate$2$1$1.onSurfaceReady((PxigoMainActivity) this.activity, (Surface) obj);
            case 4:
                return PxigoMainActivity$onCreate$2$1$1.onSurfaceGone((PxigoMainActivity) this.activity, (Surface) obj);
            case 5:
                return PxigoMainActivity.onSwitchToggled((PxigoMainActivity) this.activity, ((Boolean) obj).booleanValue());
            case 6:
                return PxigoMainActivity.onOptionToggled((PxigoMainActivity) this.activity, ((Boolean) obj).booleanValue());
            case 7:
                return PxigoMainActivity.onFeatureToggled((PxigoMainActivity) this.activity, ((Boolean) obj).booleanValue());
            default:
                return PxigoMainActivity.onEffectScope(this.activity, (F_2) obj);
        }
    }
}
