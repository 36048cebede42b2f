/*
 * Packs seven zero-argument callbacks into one Function0 class. The constructor captures two
 * objects and a kind code, and invoke picks a static target by kind. It casts the captured objects
 * to that target's parameter types and returns the target's result. Kinds 0 to 5 reach
 * permission-alert helpers with an X_2 and a Function0, and any other kind reaches the encoder
 * reset helper.
 */
package com.taldalio.camera_streaming;

import android.media.MediaCodec;

import F7.w_2;

import kotlin.jvm.functions.Function0;

import x0.X_2;

/**
 * 捕獲兩個物件的零參數 lambda，依 kind 分派。
 */
public final class AlertSupplier implements Function0 {
    public final int kind;
    public final Object owner;
    public final Object provider;

    /**
     * In the parameter list, kind sits between the two captured objects.
     */
    public AlertSupplier(Object owner, int kind, Object provider) {
        this.kind = kind;
        this.owner = owner;
        this.provider = provider;
    }

    @Override
    public Object invoke() {
        // The casts happen when invoke runs, not at construction. A kind paired with objects of
        // the wrong types therefore only fails, with ClassCastException, when the callback fires.
        switch (kind) {
            case 0:
                return PermissionStateAlertKt$PermissionStateAlert$5.hideRationaleAndConfirm(
                        (X_2) owner, (Function0) provider);
            case 1:
                return PermissionStateAlertKt$PermissionStateAlert$6.hideRationaleAndDismiss(
                        (X_2) owner, (Function0) provider);
            case 2:
                return PermissionStateAlertKt$SettingsAlert$5.hideSettingsHintAndConfirm(
                        (X_2) owner, (Function0) provider);
            case 3:
                return PermissionStateAlertKt$SettingsAlert$6.hideSettingsHintAndDismiss(
                        (X_2) owner, (Function0) provider);
            case 4:
                return PermissionStateAlertKt.hidePermissionRationaleAndRun(
                        (X_2) owner, (Function0) provider);
            case 5:
                return PermissionStateAlertKt.hideSettingsHintAndRun(
                        (X_2) owner, (Function0) provider);
            // Every unlisted kind lands here, for example 6, 9 or -1.
            default:
                return EncoderHost$init$encoderFlow$1.resetCodecAsync(
                        (w_2) owner, (MediaCodec) provider);
        }
    }
}
