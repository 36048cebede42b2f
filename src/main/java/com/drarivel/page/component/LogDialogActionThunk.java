/*
 * Defers one of four send-log dialog actions until it is invoked with no arguments, passing the
 * stored string and MutableState. Kind 0 handles a chosen happen time and kind 1 a selected happen
 * time. Kind 2 sets the selected problem type, and any other kind handles a problem-type menu
 * selection.
 */
package com.drarivel.page.component;

import runtime.MutableState;

import functions.Function0;

public final class LogDialogActionThunk implements Function0 {
    /**
     * Shared with the dialog, so each action reads or writes the same state the dialog shows.
     */
    public final MutableState logger;
    public final int kind;
    public final String tag;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        LogDialogActionThunk logDialogActionThunk = (LogDialogActionThunk)this;
        switch (kind) {
            default: {
                return SendLogDialogKt$SendLogDialog$2$1.onProblemTypeMenuSelected(logDialogActionThunk.tag, logDialogActionThunk.logger);
            }
            case 0: {
                return SendLogDialogKt$SendLogDialog$2$1.onHappenTimeChosen(logDialogActionThunk.tag, logDialogActionThunk.logger);
            }
            case 1: {
                return SendLogDialogKt$SendLogDialog$2$1.onHappenTimeSelected(logDialogActionThunk.tag, logDialogActionThunk.logger);
            }
            // Kind 2 breaks out of the switch to the problem-type setter below.
            case 2: 
        }
        return SendLogDialogKt$SendLogDialog$2$1.setSelectedProblemType(logDialogActionThunk.tag, logDialogActionThunk.logger);
    }

    public LogDialogActionThunk(String tag, MutableState mutableState, int kind) {
        this.kind = kind;
        this.tag = tag;
        this.logger = mutableState;
    }
}
