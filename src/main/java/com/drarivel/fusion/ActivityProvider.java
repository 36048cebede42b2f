/*
 * Supplies no-argument actions bound to one PxigoMainActivity, with caseId choosing the handler.
 * Cases 0 to 2 route clicks to PxigoMainActivity$onCreate$2$1$1, and cases 3 to 5 route to
 * PxigoMainActivity listeners. Any other value falls through to onCreateAction.
 */
package com.drarivel.fusion;

import kotlin.jvm.functions.Function0;

public final class ActivityProvider implements Function0 {
    // Selects which lambda body this instance runs.
    public final int caseId;
    public final PxigoMainActivity activity;

    public ActivityProvider(PxigoMainActivity pxigoMainActivity, int i) {
        this.caseId = i;
        this.activity = pxigoMainActivity;
    }

    @Override
    public final Object invoke() {
        // caseId is final, so one instance calls the same handler on every invoke.
        switch (this.caseId) {
            case 0:
                return PxigoMainActivity$onCreate$2$1$1.onActionClicked(this.activity);
            case 1:
                return PxigoMainActivity$onCreate$2$1$1.onConfirmClicked(this.activity);
            case 2:
                return PxigoMainActivity$onCreate$2$1$1.onCancelClicked(this.activity);
            case 3:
                return PxigoMainActivity.onProjectionListener(this.activity);
            case 4:
                return PxigoMainActivity.onActivityAction(this.activity);
            case 5:
                return PxigoMainActivity.onActivityEvent(this.activity);
            default:
                return PxigoMainActivity.onCreateAction(this.activity);
        }
    }
}
