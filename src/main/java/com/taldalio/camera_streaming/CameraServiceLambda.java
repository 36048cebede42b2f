/*
 * One Function1 class covering five single-argument callbacks, each of which captures one object.
 * kind decides which static method is called and how the captured target and the call argument are
 * cast for it.
 */
package com.taldalio.camera_streaming;

import android.content.Context;
import android.view.View;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 帶一個捕獲物件的單參數 lambda，依 kind 分派。
 */
public final class CameraServiceLambda implements Function1 {
    public final int kind;
    public final Object target;

    public CameraServiceLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object p1) {
        // Argument order differs by kind. Kind 2 passes p1 first, as the Context, and target
        // second, as a Function1; the other kinds put target first.
        switch (kind) {
            case 0:
                return CameraService.requestStopFromSource((CameraService) target, (String) p1);
            case 1:
                // The boolean cast unboxes a Boolean, so a null argument throws
                // NullPointerException here.
                return HostCamera.postAutoRotateToggle((HostCamera) target, (boolean) p1);
            case 2:
                return ShareCameraPageKt.createCameraPreviewView((Context) p1, (Function1) target);
            case 3:
                return ShareCameraPageKt.runPreviewCallback((Function0) target, (R.j) p1);
            default:
                return ShareCameraPageKt.keepScreenOnEffect((View) target, (DisposableEffectScope) p1);
        }
    }
}
