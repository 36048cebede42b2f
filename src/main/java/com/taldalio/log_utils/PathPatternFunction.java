/*
 * Maps a Path to a result by passing it, with a stored regex Pattern, to one of five static
 * path-test helpers picked by an integer code. DirectoryPathFilter casts its mapper to this class,
 * and its codes 0 to 4 call the same helper classes as the codes here.
 */
package com.taldalio.log_utils;

import i6.k;

import java.nio.file.Path;
import java.util.regex.Pattern;

public final class PathPatternFunction implements k {
    public final int kind;

    public final Pattern pattern;

    public PathPatternFunction(Pattern filePattern, int i) {
        kind = i;
        pattern = filePattern;
    }

    @Override
    public final Object invoke(Object obj) {

        Pattern param = pattern;
        // The argument is cast to Path before the switch, so a wrong type throws for every code.
        Path path = (Path) obj;
        switch (kind) {

            case 0: {
                return SendLogHelper$writeLogToFile$11.matchesLogFile(param, path);
            }
            case 1: {
                return SendLogHelper$writeLogToFile$4.matchesZipFile(param, path);
            }
            case 2: {
                return SendLogHelper$writeLogToFile$9$3$1.isLogFileCandidate(param, path);
            }
            case 3: {
                return SendLogHelper$writeLogToFile$9$5$1.isLogFileCandidate(param, path);
            }
            // Code 4 and any value outside 0 to 3 all reach this branch.
            default: {
                return SendLogHelper$writeLogToFile$9$shouldMove$1.isLogFileCandidate(param, path);
            }
        }
    }
}
