/*
 * Packs several single-argument function bodies into one class: kind picks the body and value
 * holds the object it captured. Kinds 0 to 4 treat value as a regex Pattern and the argument as a
 * Path, and call the matching matchesLogFile helper. Every other kind treats value as an
 * OutputStreamWriter and the argument as a String, and calls writeLine. FilterAdapter casts its
 * delegate to this class and passes it on to its testElement helpers.
 */
package com.taldalio.log_utils;

import h6.c_2;

import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.util.regex.Pattern;

public final class PathPatternPredicate implements c_2 {

    /**
     * Must agree with the runtime type of value and of the invoke argument, or the cast in invoke
     * throws ClassCastException.
     */
    public final int kind;

    public final Object value;

    public PathPatternPredicate(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    // kind selects which lambda body runs with the captured value
    @Override
    public final Object invoke(Object p) {
        int kind = this.kind;
        Object value = this.value;
        switch (kind) {
            case 0:
                return SendLogHelper$writeLogToFile$11.matchesLogFile((Pattern) value, (Path) p);
            case 1:
                return SendLogHelper$writeLogToFile$4.matchesLogFile((Pattern) value, (Path) p);
            case 2:
                return SendLogHelper$writeLogToFile$9$3$1.matchesLogFile((Pattern) value, (Path) p);
            case 3:
                return SendLogHelper$writeLogToFile$9$5$1.matchesLogFile((Pattern) value, (Path) p);
            case 4:
                return SendLogHelper$writeLogToFile$9$shouldMove$1.matchesLogFile((Pattern) value, (Path) p);
            // Catches every kind above 4 and below 0, so value must then be an OutputStreamWriter
            // and p a String.
            default:
                return SendLogHelper$writeStringInputStreamToFile$2.writeLine((OutputStreamWriter) value, (String) p);
        }
    }
}
