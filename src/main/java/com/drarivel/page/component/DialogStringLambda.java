/*
 * Wraps dialog composables into one two-argument function that the composer calls with its state
 * and a changed-flags integer. Each composable takes a callback, flags and one payload. Kinds 0 to
 * 7 pass the payload as a String to eight different dialogs. Kind 8 and any unknown kind pass it
 * as a ConfigHolder to the send-log dialog.
 */
package com.drarivel.page.component;

import functions.BindStateCallback;
import functions.ConfigHolder;
import functions.Function2;

import runtime.ComposerState2;

public final class DialogStringLambda implements Function2 {
    public final BindStateCallback callback;
    /**
     * Handed unchanged to the chosen composable, alongside the integer the composer supplies at
     * each call.
     */
    public final int flags;
    public final int kind;
    /**
     * Holds a String for kinds 0 to 7 and a ConfigHolder otherwise; a mismatch fails at the cast
     * in invoke.
     */
    public final Object payload;

    @Override
    public final Object invoke(Object composer, Object changedArg) {
        int kind = this.kind;
        DialogStringLambda dialogStringLambda = (DialogStringLambda)this;
        ComposerState2 composerState2 = (ComposerState2)composer;
        int intValue = (Integer)changedArg;
        switch (kind) {
            // Unknown kinds, for example 9, end here and cast payload to ConfigHolder, so they
            // work only with a ConfigHolder payload.
            default: {
                return SendLogDialogKt.invokeSendLogDialog(dialogStringLambda.callback, (ConfigHolder)dialogStringLambda.payload, dialogStringLambda.flags, composerState2, intValue);
            }
            case 0: {
                return InitDialogKt.recomposeInitDialog((String)dialogStringLambda.payload, dialogStringLambda.callback, dialogStringLambda.flags, composerState2, intValue);
            }
            case 1: {
                return NeedBtWarningDialogKt.recomposeNeedBtWarningDialog((String)dialogStringLambda.payload, dialogStringLambda.callback, dialogStringLambda.flags, composerState2, intValue);
            }
            case 2: {
                return PermissionCheckWarningDialogKt.recomposePermissionCheckWarningDialog((String)dialogStringLambda.payload, dialogStringLambda.callback, dialogStringLambda.flags, composerState2, intValue);
            }
            case 3: {
                return RequestLocationPermissionDialogKt.renderRequestLocationPermissionDialog((String)dialogStringLambda.payload, dialogStringLambda.callback, dialogStringLambda.flags, composerState2, intValue);
            }
            case 4: {
                return SpeedUpMouseDialogKt.reinvokeSpeedUpMouseDialog((String)dialogStringLambda.payload, dialogStringLambda.callback, dialogStringLambda.flags, composerState2, intValue);
            }
            case 5: {
                return SplitModeWarningDialogKt.reinvokeSplitModeWarningDialog((String)dialogStringLambda.payload, dialogStringLambda.callback, dialogStringLambda.flags, composerState2, intValue);
            }
            case 6: {
                return StopCurrentTaskWarningDialogKt.reinvokeStopCurrentTaskWarningDialog((String)dialogStringLambda.payload, dialogStringLambda.callback, dialogStringLambda.flags, composerState2, intValue);
            }
            case 7: {
                return StreamingErrorDialogKt.recomposeStreamingErrorDialog((String)dialogStringLambda.payload, dialogStringLambda.callback, dialogStringLambda.flags, composerState2, intValue);
            }
            // Kind 8 breaks out and makes the same send-log call as the default branch.
            case 8: 
        }
        return SendLogDialogKt.invokeSendLogDialog(dialogStringLambda.callback, (ConfigHolder)dialogStringLambda.payload, dialogStringLambda.flags, composerState2, intValue);
    }

    /**
     * Fixes kind 8, so the ConfigHolder payload always reaches the send-log branch.
     */
    public DialogStringLambda(int flags, BindStateCallback bindStateCallback, ConfigHolder configHolder) {
        this.kind = 8;
        this.callback = bindStateCallback;
        this.payload = configHolder;
        this.flags = flags;
    }

    /**
     * Kind should be 0 to 7; a value of 8 or more would cast the String to ConfigHolder and throw.
     */
    public DialogStringLambda(String text, BindStateCallback bindStateCallback, int flags, int kind) {
        this.kind = kind;
        this.payload = text;
        this.callback = bindStateCallback;
        this.flags = flags;
    }
}
