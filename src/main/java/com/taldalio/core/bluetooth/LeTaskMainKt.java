/*
 * Decides whether a received MainResponseCode completes a MainTaskLeCommand: a command with no
 * expected code is completed by any response, otherwise only by an equal code.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.commanddef.MainResponseCode;

public final class LeTaskMainKt {
    static final boolean isCompleteCode(MainTaskLeCommand mainTaskLeCommand, MainResponseCode mainResponseCode) {
        if (!shouldCheckResponseCode(mainTaskLeCommand) || mainResponseCode == mainTaskLeCommand.getMainResponseCode()) {
            return true;
        }
        return false;
    }

    static final boolean shouldCheckResponseCode(MainTaskLeCommand mainTaskLeCommand) {
        if (mainTaskLeCommand.getMainResponseCode() != null) {
            return true;
        }
        return false;
    }
}
