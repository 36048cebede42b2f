/*
 * Wraps three composables into one two-argument function that the composer calls. Each composable
 * takes text, an object, flags and a changed value. Kind 0 shows the disconnect-device dialog and
 * kind 1 the remove-device dialog. Any other kind shows a greeting on the camera share page, and
 * for that kind callback must hold a Modifier.
 */
package com.drarivel.page.component;

import ui.Modifier;

import com.taldalio.camera_streaming.ShareCameraPageKt;

import functions.BindStateCallback;
import functions.Function2;

import runtime.ComposerState2;

public final class DialogTextLambda implements Function2 {
    /**
     * Typed as Object because its meaning depends on kind: a BindStateCallback for kinds 0 and 1,
     * a Modifier for any other kind.
     */
    public final Object callback;
    public final int changed;
    public final int flags;
    public final int kind;
    public final String text;

    @Override
    public final Object invoke(Object composer, Object changedArg) {
        int kind = this.kind;
        DialogTextLambda dialogTextLambda = (DialogTextLambda)this;
        ComposerState2 composerState2 = (ComposerState2)composer;
        int intValue = (Integer)changedArg;
        switch (kind) {
            default: {
                return ShareCameraPageKt.recomposeGreeting(dialogTextLambda.text, (Modifier)dialogTextLambda.callback, dialogTextLambda.flags, dialogTextLambda.changed, composerState2, intValue);
            }
            case 0: {
                return DisconnectDeviceWarningDialogKt.showDisconnectDeviceWarningDialog(dialogTextLambda.text, (BindStateCallback)dialogTextLambda.callback, dialogTextLambda.flags, dialogTextLambda.changed, composerState2, intValue);
            }
            // Kind 1 leaves the switch and reaches the remove-device call below.
            case 1: 
        }
        return RemoveDeviceWarningDialogKt.renderRemoveDeviceWarningDialog(dialogTextLambda.text, (BindStateCallback)dialogTextLambda.callback, dialogTextLambda.flags, dialogTextLambda.changed, composerState2, intValue);
    }

    /**
     * Stores both int values for the composable; the composer's own integer is added only in
     * invoke.
     */
    public DialogTextLambda(String text, Object callback, int flags, int changed, int kind) {
        this.kind = kind;
        this.text = text;
        this.callback = callback;
        this.flags = flags;
        this.changed = changed;
    }
}
