/*
 * Routes a result delivered through j to one of four static handlers on the main activity, chosen
 * by the mode fixed at construction. The result is cast to f.a_2 before the switch, so a value of
 * another type fails before any handler runs.
 */
package com.drarivel.fusion;

public final class ActivityResultDispatcher implements f.b_2 {
    public final PxigoMainActivity activity;
    public final int mode;

    public ActivityResultDispatcher(PxigoMainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void j(Object result) {
        f.a_2 activityResult = (f.a_2) result;
        switch (mode) {
            case 0:
                PxigoMainActivity.requestProjection(activity, activityResult);
                break;
            case 1:
                PxigoMainActivity.handleCalibrationResult(activity, activityResult);
                break;
            case 2:
                PxigoMainActivity.onScanRequestResult(activity, activityResult);
                break;
            // Every mode outside 0 to 2 ends up here; nothing is returned to the caller.
            default:
                PxigoMainActivity.launchExtend(activity, activityResult);
                break;
        }
    }
}
