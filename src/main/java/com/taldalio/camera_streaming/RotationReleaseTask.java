/*
 * Runnable holding one Function0, which it passes to a RotationProcess release helper. Kind 0
 * calls invokeBlockNow, and any other kind calls invokeBlock; the task itself only forwards.
 */
package com.taldalio.camera_streaming;

import kotlin.jvm.functions.Function0;

/**
 * 捕獲釋放動作的 Runnable，依 kind 分派。
 */
public final class RotationReleaseTask implements Runnable {
    public final int kind;
    public final Function0 provider;

    public RotationReleaseTask(Function0 provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                RotationProcess$release$3.invokeBlockNow(provider);
                return;
            default:
                RotationProcess$release$3.invokeBlock(provider);
                return;
        }
    }
}
