/*
 * One-argument callback with two ShareCameraPageKt targets. invoke casts the captured context and
 * payload according to kind and passes them along with the call argument.
 */
package com.taldalio.camera_streaming;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

/**
 * ShareCameraPageKt 使用的單參數 lambda，依 kind 分派。
 */
public final class CameraPageLambda implements Function1 {
    public final int kind;
    public final Context context;
    public final Object payload;

    public CameraPageLambda(int kind, Context context, Object payload) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public Object invoke(Object p1) {
        // Kind 0 requires context to be a CameraService, payload a ResInfo and the argument an
        // R.j. Every other kind treats context as a plain Context and the argument as a
        // DisposableEffectScope.
        switch (kind) {
            case 0:
                return ShareCameraPageKt.bindPreviewToService(
                        (CameraService) context, (ResInfo) payload, (R.j) p1);
            default:
                return ShareCameraPageKt.bindCameraServiceEffect(
                        context, (ShareCameraPageKt$rememberCameraService$serviceConnection$1$1) payload,
                        (DisposableEffectScope) p1);
        }
    }
}
