/*
 * Adapts a path callback to java.util.function.Predicate: test hands the stored delegate and the
 * tested value to a static helper chosen by the arity value, which yields the boolean.
 */
package com.taldalio.fshelper;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

// Wraps a PathFunctionAdapter as a Predicate; the index selects the lambda body.
public final class PathPredicateAdapter implements Predicate {

    public final int arity;
    public final Function1 delegate;

    public PathPredicateAdapter(int arity, Function1 delegate) {
        super();
        this.arity = arity;
        this.delegate = delegate;
    }

    @Override
    public final boolean test(Object a) {
        // The cast requires the delegate to be a PathFunctionAdapter; any other Function1 throws
        // ClassCastException on the first test.
        PathFunctionAdapter function = (PathFunctionAdapter) this.delegate;
        switch (arity) {
            case 0: {
                return FileTools$loadFileList$2.testName(function, a);
            }
            case 1: {
                return FileTools$loadFileList$2.testChildName(function, a);
            }
            case 2: {
                return FileTools$methodDeleteFiles$2$pathSequence$1.invokePredicate(function, a);
            }
            default: {
                return FileTools$methodExportFiles$2$sourcePathSequence$1.invokePredicate(function, a);
            }
        }
    }
}
