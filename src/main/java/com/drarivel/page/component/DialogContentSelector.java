/*
 * Maps a numeric kind to one of many dialog dismiss handlers, each taking only the stored
 * callback, so one Function0 class serves every dialog. Kinds 0 to 10 call handlers on the
 * dialogs' inner holder classes, and kinds 12 to 23 call top-level dismiss functions. Kind 11
 * reaches the inner streaming-error handler after the switch. Any other value, such as 24 or -1,
 * runs the top-level streaming-error dismissal.
 */
package com.drarivel.page.component;

import functions.BindStateCallback;
import functions.Function0;

public final class DialogContentSelector implements Function0 {
    public final BindStateCallback callback;
    /**
     * Values 0 to 23 each pick a distinct handler; the value is not checked, so an unknown number
     * quietly falls back to the default branch.
     */
    public final int kind;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        // Read once so every branch passes the same callback.
        BindStateCallback bindStateCallback = this.callback;
        switch (kind) {
            // Catches every kind outside 0 to 23, for example 24, and dismisses through the
            // top-level streaming-error function.
            default: {
                return StreamingErrorDialogKt.dismissStreamingErrorDialog(bindStateCallback);
            }
            case 0: {
                return AllowAccessAndroidIdDialogKt$AllowAccessAndroidIdDialog$2$1.onDismissClick(bindStateCallback);
            }
            case 1: {
                return ConnectDeviceWarningDialogKt$ConnectDeviceWarningDialog$2$1.dismissConnectDialog(bindStateCallback);
            }
            case 2: {
                return DisconnectDeviceWarningDialogKt$DisconnectDeviceWarningDialog$2$1.dismissDisconnectDialog(bindStateCallback);
            }
            case 3: {
                return InitDialogKt$InitDialog$2$1.dismissDialog(bindStateCallback);
            }
            case 4: {
                return NeedBtWarningDialogKt$NeedBtWarningDialog$2$1.dismissDialog(bindStateCallback);
            }
            case 5: {
                return RemoveDeviceWarningDialogKt$RemoveDeviceWarningDialog$2$1.dismiss(bindStateCallback);
            }
            case 6: {
                return RequestLocationPermissionDialogKt$RequestLocationPermissionDialog$2$1.dismiss(bindStateCallback);
            }
            case 7: {
                return SendLogDialogKt$SendLogDialog$2$1.cancelDialog(bindStateCallback);
            }
            case 8: {
                return SpeedUpMouseDialogKt$SpeedUpMouseDialog$2$1.dismissDialog(bindStateCallback);
            }
            case 9: {
                return StopCurrentTaskWarningDialogKt$StopCurrentTaskWarningDialog$2$1.dismissDialog(bindStateCallback);
            }
            case 10: {
                return StopMirrorConfirmDialogKt$StopMirrorConfirmDialog$2$1.onDismissClicked(bindStateCallback);
            }
            // Numbering jumps from 10 to 12 here because 11 is handled after the switch.
            case 12: {
                return AllowAccessAndroidIdDialogKt.dismissAllowAccessAndroidIdDialog(bindStateCallback);
            }
            case 13: {
                return ConnectDeviceWarningDialogKt.dismissConnectDeviceWarningDialog(bindStateCallback);
            }
            case 14: {
                return DisconnectDeviceWarningDialogKt.dismissDisconnectDeviceWarningDialog(bindStateCallback);
            }
            case 15: {
                return InitDialogKt.dismissInitDialog(bindStateCallback);
            }
            case 16: {
                return NeedBtWarningDialogKt.dismissNeedBtWarningDialog(bindStateCallback);
            }
            case 17: {
                return PermissionCheckWarningDialogKt.dismissPermissionCheckWarningDialog(bindStateCallback);
            }
            case 18: {
                return RemoveDeviceWarningDialogKt.dismissRemoveDeviceWarningDialog(bindStateCallback);
            }
            case 19: {
                return RequestLocationPermissionDialogKt.dismissRequestLocationPermissionDialog(bindStateCallback);
            }
            case 20: {
                return SendLogDialogKt.dismissSendLogDialog(bindStateCallback);
            }
            case 21: {
                return SpeedUpMouseDialogKt.dismissSpeedUpMouseDialog(bindStateCallback);
            }
            case 22: {
                return StopCurrentTaskWarningDialogKt.dismissStopCurrentTaskWarningDialog(bindStateCallback);
            }
            case 23: {
                return StopMirrorConfirmDialogKt.dismissStopMirrorConfirmDialog(bindStateCallback);
            }
            // Kind 11 has no body, so leaving the switch sends it to the inner streaming-error
            // handler, a different function from the default branch's top-level one.
            case 11: 
        }
        return StreamingErrorDialogKt$StreamingErrorDialog$2$1.onErrorDialogDismissed(bindStateCallback);
    }

    /**
     * The kind chosen here fixes for good which dialog this instance dismisses.
     */
    public DialogContentSelector(int kind, BindStateCallback bindStateCallback) {
        this.kind = kind;
        this.callback = bindStateCallback;
    }
}
