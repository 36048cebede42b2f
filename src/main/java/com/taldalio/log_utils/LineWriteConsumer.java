/*
 * Dispatches invoke on an integer code. Code 0 passes a stored OutputStreamWriter and the String
 * argument to writeLine, and any other code relays the argument as a Message through a stored
 * LogService.
 */
package com.taldalio.log_utils;

import android.os.Message;

import i6.k;

import java.io.OutputStreamWriter;

public final class LineWriteConsumer implements k {
    public final int kind;

    public final Object target;

    public LineWriteConsumer(int i, Object receiver) {
        kind = i;
        target = receiver;
    }

    @Override
    public final Object invoke(Object obj) {

        // The target must match the code, a writer for 0 and a LogService otherwise, or the cast
        // throws ClassCastException.
        Object param = target;
        switch (kind) {

            case 0: {
                return SendLogHelper$writeStringInputStreamToFile$2.writeLine((OutputStreamWriter) param, (String) obj);
            }
            default: {
                return LogService.relayMessage((LogService) param, (Message) obj);
            }
        }
    }
}
