/*
 * Produces values with no bound state. caseId picks one of seven static factories, which live in
 * PxigoMainActivity, its helper classes and ShareHelperKt, and each invoke returns that factory's
 * result.
 */
package com.drarivel.fusion;

import kotlin.jvm.functions.Function0;

public final class ActivitySupplier implements Function0 {
    // Selects which lambda body this instance runs.
    public final int caseId;

    public ActivitySupplier(int i) {
        this.caseId = i;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 5 name specific factories; any other value, including negatives, ends at
        // ShareHelperKt.supplyShareDefault.
        switch (this.caseId) {
            case 0:
                return PxigoMainActivity$loadControlLoop$channel$1.createChannelValue();
            case 1:
                return PxigoMainActivity$onCreate$2$1$1.createRememberedValue();
            case 2:
                return PxigoMainActivity$onCreate$2$1$1.createRememberedState();
            case 3:
                return PxigoMainActivity.supplyDefaultValue();
            case 4:
                return PxigoMainActivity.supplyEmptyValue();
            case 5:
                return PxigoMainActivity.supplyInitialValue();
            default:
                return ShareHelperKt.supplyShareDefault();
        }
    }
}
