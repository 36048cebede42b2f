/*
 * Defers a dialog confirm action that takes a callback plus one payload. The payload's type
 * depends on kind: a PermissionLauncher for kind 0, an Activity for kind 1, and a Function0 for
 * any other kind.
 */
package com.drarivel.page.component;

import navigation.PermissionLauncher;

import android.app.Activity;

import functions.BindStateCallback;
import functions.Function0;

public final class DialogActionLambda implements Function0 {
    public final BindStateCallback callback;
    public final int kind;
    /**
     * Cast in invoke to the type the kind expects, so a mismatched pairing throws
     * ClassCastException when invoked.
     */
    public final Object payload;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        DialogActionLambda dialogActionLambda = (DialogActionLambda)this;
        switch (kind) {
            default: {
                return StopMirrorConfirmDialogKt$StopMirrorConfirmDialog$2$1.onConfirmClicked(dialogActionLambda.callback, (Function0)dialogActionLambda.payload);
            }
            case 0: {
                return AllowAccessAndroidIdDialogKt$AllowAccessAndroidIdDialog$2$1.onAllowPermissionPage(dialogActionLambda.callback, (PermissionLauncher)dialogActionLambda.payload);
            }
            // Kind 1 leaves the switch and reaches the call that dismisses and finishes the
            // activity.
            case 1: 
        }
        return SplitModeWarningDialogKt$SplitModeWarningDialog$2$1.dismissAndFinishActivity(dialogActionLambda.callback, (Activity)dialogActionLambda.payload);
    }

    public DialogActionLambda(BindStateCallback bindStateCallback, Object payload, int kind) {
        this.kind = kind;
        this.callback = bindStateCallback;
        this.payload = payload;
    }
}
