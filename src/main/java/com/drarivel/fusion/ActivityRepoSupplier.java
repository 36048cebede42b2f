/*
 * Binds a PxigoMainActivity and an X_2 value to a no-argument callback. Case 0 runs the state
 * action, and any other caseId runs the state dismissal, both in PxigoMainActivity$onCreate$2$1$1.
 */
package com.drarivel.fusion;

import kotlin.jvm.functions.Function0;

import x0.X_2;

public final class ActivityRepoSupplier implements Function0 {
    // Selects which lambda body this instance runs.
    public final int caseId;
    public final PxigoMainActivity activity;
    /**
     * Passed unchanged to whichever handler runs.
     */
    public final X_2 state;

    public ActivityRepoSupplier(PxigoMainActivity pxigoMainActivity, X_2 state, int i) {
        this.caseId = i;
        this.activity = pxigoMainActivity;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return PxigoMainActivity$onCreate$2$1$1.onStateAction(this.activity, this.state);
            default:
                return PxigoMainActivity$onCreate$2$1$1.onStateDismiss(this.activity, this.state);
        }
    }
}
