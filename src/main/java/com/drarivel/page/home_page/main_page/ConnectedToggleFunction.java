/*
 * Implements a one-argument handler that applies an incoming value to a stored payload through one
 * of eleven static functions picked by kind. Kinds 0 to 9 treat the payload as a PageValue and the
 * input as a Boolean: 0 to 5 call ConnectedKt and 6 to 9 call PairKt. Any other kind treats them
 * as a UiState and a LazyListScope and calls addWelcomeItems.
 */
package com.drarivel.page.home_page.main_page;

import com.drarivel.fusion.UiState;

import h6.ApInfoHandler;

import x0.PageValue;

import f0.LazyListScope;

public final class ConnectedToggleFunction implements ApInfoHandler {
    public final int kind;
    /**
     * Typed as Object because its runtime type depends on kind: a PageValue for kinds 0 to 9 and a
     * UiState otherwise.
     */
    public final Object payload;

    public ConnectedToggleFunction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object input) {
        // Both payload and input are cast without checks. A null input reaches the target as null,
        // and an input of the wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                return ConnectedKt.updateRetryState((PageValue) payload, (Boolean) input);
            case 1:
                return ConnectedKt.updateDialogVisibility((PageValue) payload, (Boolean) input);
            case 2:
                return ConnectedKt.updateStopState((PageValue) payload, (Boolean) input);
            case 3:
                return ConnectedKt.updateSwitchState((PageValue) payload, (Boolean) input);
            case 4:
                return ConnectedKt.updateConfirmState((PageValue) payload, (Boolean) input);
            case 5:
                return ConnectedKt.updateFlagState((PageValue) payload, (Boolean) input);
            case 6:
                // Kinds 6 to 9 do not follow flag order: 6 sets the first flag, 7 and 8 the third
                // and fourth, and 9 the second.
                return PairKt.setFirstDialogFlag((PageValue) payload, (Boolean) input);
            case 7:
                return PairKt.setThirdDialogFlag((PageValue) payload, (Boolean) input);
            case 8:
                return PairKt.setFourthDialogFlag((PageValue) payload, (Boolean) input);
            case 9:
                return PairKt.setSecondDialogFlag((PageValue) payload, (Boolean) input);
            default:
                return PairKt.addWelcomeItems((UiState) payload, (LazyListScope) input);
        }
    }
}
