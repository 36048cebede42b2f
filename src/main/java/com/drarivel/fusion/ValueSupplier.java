/*
 * Wraps one untyped target in a no-argument callback. caseId decides whether it is read as X_2
 * state, used to build the application component, or run as a Function0 through invokeCallback.
 */
package com.drarivel.fusion;

import kotlin.jvm.functions.Function0;

import x0.X_2;

public final class ValueSupplier implements Function0 {
    // Selects which lambda body this instance runs.
    public final int caseId;
    /**
     * Its type must match caseId: X_2 for 0, PxigoApplication for 1, Function0 otherwise.
     */
    public final Object target;

    public ValueSupplier(int i, Object obj) {
        this.caseId = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return PxigoMainActivity$onCreate$2$1$1.readStateValue((X_2) this.target);
            case 1:
                return PxigoApplication.buildComponent((PxigoApplication) this.target);
            default:
                return PxigoMainActivity.invokeCallback((Function0) this.target);
        }
    }
}
