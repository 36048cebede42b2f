/*
 * Adapts a path predicate to java.nio's DirectoryStream.Filter so that directory listings can be
 * filtered. accept switches on kind and hands the entry, with the delegate, to one of five static
 * testElement helpers. The delegate is stored as c_2 but cast to PathPatternPredicate on every
 * call. Any other implementation therefore fails with ClassCastException when filtering runs, not
 * when the adapter is built.
 */
package com.taldalio.log_utils;

import h6.c_2;

import java.nio.file.DirectoryStream;

public final class FilterAdapter implements DirectoryStream.Filter {

    /**
     * Fixed at construction, so an instance always routes to the same helper.
     */
    public final int kind;

    public final c_2 delegate;

    public FilterAdapter(int kind, c_2 delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final boolean accept(Object entry) {
        int kind = this.kind;
        // The cast runs before the switch, so even the default path needs a PathPatternPredicate.
        PathPatternPredicate predicate = (PathPatternPredicate) this.delegate;
        switch (kind) {
            case 0:
                return SendLogHelper$writeLogToFile$11.testElement(predicate, entry);
            case 1:
                return SendLogHelper$writeLogToFile$4.testElement(predicate, entry);
            case 2:
                return SendLogHelper$writeLogToFile$9$3$1.testElement(predicate, entry);
            case 3:
                return SendLogHelper$writeLogToFile$9$5$1.testElement(predicate, entry);
            // Reached for 4 and for any value outside 0 to 4, including negatives.
            default:
                return SendLogHelper$writeLogToFile$9$shouldMove$1.testElement(predicate, entry);
        }
    }
}
