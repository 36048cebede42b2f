/*
 * Filters directory stream entries. Each accept call goes to one of five static test methods,
 * picked by an integer code fixed at construction, and that method gets the stored mapper and the
 * entry.
 */
package com.taldalio.log_utils;

import i6.k;

import java.nio.file.DirectoryStream;

public final class DirectoryPathFilter implements DirectoryStream.Filter {
    public final int kind;

    public final k mapper;

    public DirectoryPathFilter(int i, k pathMapper) {
        kind = i;
        mapper = pathMapper;
    }

    @Override
    public final boolean accept(Object obj) {

        // The mapper must be a PathPatternFunction. Any other k implementation throws
        // ClassCastException here, before the code is checked.
        PathPatternFunction param = (PathPatternFunction) mapper;
        switch (kind) {

            case 0: {
                return SendLogHelper$writeLogToFile$11.testPredicate(param, obj);
            }
            case 1: {
                return SendLogHelper$writeLogToFile$4.testPredicate(param, obj);
            }
            case 2: {
        return SendLogHelper$writeLogToFile$9$3$1.testEntry(param, obj);
            }
            case 3: {
            return SendLogHelper$writeLogToFile$9$5$1.testEntry(param, obj);
            }
            // Code 4 reaches this branch, and so does any value outside 0 to 3, including negative
            // ones.
            default: {
            return SendLogHelper$writeLogToFile$9$shouldMove$1.testEntry(param, obj);
            }
        }
    }
}
