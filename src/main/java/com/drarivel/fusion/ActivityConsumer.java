/*
 * Adapts one ActivityResultCallback class to three result handlers on PxigoMainActivity. The
 * integer given at construction picks the handler, and the activity it was built with is passed
 * along.
 */
package com.drarivel.fusion;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityConsumer implements ActivityResultCallback {
    // Selects which callback body this instance runs.
    public final int caseId;
    public final PxigoMainActivity activity;

    public ActivityConsumer(PxigoMainActivity pxigoMainActivity, int i) {
        this.caseId = i;
        this.activity = pxigoMainActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Any caseId other than 0 or 1 reaches the tertiary handler. Each case casts the delivered
        // object, so anything that is not an ActivityResult throws ClassCastException.
        switch (this.caseId) {
            case 0:
                PxigoMainActivity.onActivityResultPrimary(this.activity, (ActivityResult) obj);
                return;
            case 1:
                PxigoMainActivity.onActivityResultSecondary(this.activity, (ActivityResult) obj);
                return;
            default:
                PxigoMainActivity.onActivityResultTertiary(this.activity, (ActivityResult) obj);
                return;
        }
    }
}
