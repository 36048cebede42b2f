/*
 * Turns a wrapped function into a java.util.function.Predicate, choosing by selector which of
 * three test routines judges each element.
 */
package com.taldalio.core.bluetooth;

import h6.c_2;

import java.util.function.Predicate;

public final class PredicateAdapter  implements Predicate {
    public final int selector;
    public final c_2 function;

    public PredicateAdapter(int i, c_2 function) {
        this.selector = i;
        this.function = function;
    }

    @Override
    public final boolean test(Object obj) {
        // Every branch casts the wrapped function to ActionDispatchFunction, so any other c_2
        // throws ClassCastException when test runs.
        switch (this.selector) {
            case 0:
                return LeDispatcher$init$2$3.testCommand((ActionDispatchFunction) this.function, obj);
            case 1:
                return ActionManager.testAction((ActionDispatchFunction) this.function, obj);
            default:
                return ActionManager.testExtendedAction((ActionDispatchFunction) this.function, obj);
        }
    }
}
