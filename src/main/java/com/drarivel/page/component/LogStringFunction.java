/*
 * Forwards a text value into a send-log dialog state: kind 0 stores it as other-problem text, and
 * any other kind stores it as other-time text.
 */
package com.drarivel.page.component;

import functions.BindStateCallback;

import runtime.MutableState;

public final class LogStringFunction implements BindStateCallback {
    public final MutableState logger;
    public final int kind;

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        LogStringFunction logStringFunction = (LogStringFunction)this;
        // Cast without checking, so callers must pass a String or null.
        String text = (String)value;
        switch (kind) {
            default: {
                return SendLogDialogKt$SendLogDialog$2$1.setOtherTimeText(text, logStringFunction.logger);
            }
            // Kind 0 leaves the switch to reach the other-problem setter below.
            case 0: 
        }
        return SendLogDialogKt$SendLogDialog$2$1.setOtherProblemText(text, logStringFunction.logger);
    }

    public LogStringFunction(MutableState mutableState, int kind) {
        this.kind = kind;
        this.logger = mutableState;
    }
}
