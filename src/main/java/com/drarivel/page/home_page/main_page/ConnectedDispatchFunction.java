/*
 * Stores one untyped target and on invoke() casts it to the type the chosen handler needs: kind 0
 * goes to onCancelMirror, 1 to onCameraCancel, and any other value to getSheetValue$lambda$1.
 */
package com.drarivel.page.home_page.main_page;

import x0.X_2;

public final class ConnectedDispatchFunction implements i6.a_2 {
    // Selects which action invoke() runs
    public final int kind;
    public final Object target;

    public ConnectedDispatchFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object target = this.target;
        // The casts are checked only here, so a target of the wrong type for its kind throws
        // ClassCastException at invoke(), not at construction.
        switch (kind) {
            case 0:
                return ConnectedKt$Connected$14.onCancelMirror((X_2) target);
            case 1:
                return ConnectedKt$Connected$14.onCameraCancel((X_2) target);
            default:
                return ConnectedKt$Connected$12$1.getSheetValue$lambda$1((q0.X_2) target);
        }
    }
}
