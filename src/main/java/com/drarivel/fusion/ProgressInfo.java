/*
 * Maps progress callbacks onto the shared preparing flag in TestCompanionObject.Companion:
 * onPreProcess sets it true, and each of the other three callbacks sets it false.
 */
package com.drarivel.fusion;

import com.taldalio.fshelper.IProgressInfo;

public final class ProgressInfo implements IProgressInfo {
    public static final int $stable = 0;

    @Override
    public void onProgress(int total, long progress) {
        // Arguments are ignored, so any progress report, even with zero progress, clears the flag.
        TestCompanionObject.Companion.getPreparing().setValue(false);
    }

    @Override
    public void onSummary(int total, long size) {
        TestCompanionObject.Companion.getPreparing().setValue(false);
    }

    @Override
    public void onPreProcess() {
        TestCompanionObject.Companion.getPreparing().setValue(true);
    }

    @Override
    public void onComplete() {
        TestCompanionObject.Companion.getPreparing().setValue(false);
    }
}
