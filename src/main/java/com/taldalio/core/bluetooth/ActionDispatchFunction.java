/*
 * Pairs a stored argument with the value passed to invoke(Object) and, by selector, hands both to
 * one of three matching routines.
 */
package com.taldalio.core.bluetooth;

import h6.c_2;

public final class ActionDispatchFunction  implements c_2 {
    public final int selector;
    public final Object arg;

    public ActionDispatchFunction(int i, Object obj) {
        this.selector = i;
        this.arg = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selectors other than 0 and 1 all reach the default; mismatched argument types throw
        // ClassCastException here.
        switch (this.selector) {
            case 0:
                return ActionManager.matchAction((ActionExtend) this.arg, (ActionExtend) obj);
            case 1:
                return ActionManager.matchExtendedAction((ActionExtend) this.arg, (ActionExtend) obj);
            default:
                return LeDispatcher$init$2$3.matchCommand((LeDispatcher) this.arg, (CommandData) obj);
        }
    }
}
