/*
 * Defers one of two permission actions that each need a Context and a callback. The constructor
 * used fixes the kind. The Context-first form gives kind 0, which opens app settings. The
 * callback-first form gives kind 1, which requests location permission.
 */
package com.drarivel.page.component;

import android.content.Context;

import functions.BindStateCallback;
import functions.Function0;

public final class PermissionDialogThunk implements Function0 {
    public final BindStateCallback callback;
    public final Context context;
    public final int kind;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        PermissionDialogThunk permissionDialogThunk = (PermissionDialogThunk)this;
        switch (kind) {
            default: {
                return RequestLocationPermissionDialogKt$RequestLocationPermissionDialog$2$1.requestLocationPermission(permissionDialogThunk.context, permissionDialogThunk.callback);
            }
            // Kind 0 breaks out to the app-settings call; both constructors set only 0 or 1, so
            // the default branch always means kind 1.
            case 0: 
        }
        return PermissionCheckWarningDialogKt$PermissionCheckWarningDialog$2$1.openAppSettings(permissionDialogThunk.context, permissionDialogThunk.callback);
    }

    /**
     * Argument order alone picks the action here, so swapping the two arguments switches the
     * permission action.
     */
    public PermissionDialogThunk(Context context, BindStateCallback bindStateCallback) {
        this.kind = 0;
        this.context = context;
        this.callback = bindStateCallback;
    }

    public PermissionDialogThunk(BindStateCallback bindStateCallback, Context context) {
        this.kind = 1;
        this.callback = bindStateCallback;
        this.context = context;
    }
}
