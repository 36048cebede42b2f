/*
 * Runs one of two static LogServiceHelper steps on a stored helper. Code 0 calls onSettableReady,
 * and any other code calls flushPendingInitTasks.
 */
package com.taldalio.log_utils;

public final class LogServiceRunnable implements Runnable {
    public final int kind;

    public final LogServiceHelper helper;

    /**
     * The helper comes before the code here, the reverse of the order LineWriteConsumer takes.
     */
    public LogServiceRunnable(LogServiceHelper serviceHelper, int i) {
        kind = i;
        helper = serviceHelper;
    }

    @Override // java.lang.Runnable
    public final void run() {

        LogServiceHelper param = helper;
        switch (kind) {

            case 0: {
                LogServiceHelper.onSettableReady(param);
                break;
            }
            default: {
                LogServiceHelper.flushPendingInitTasks(param);
                break;
            }
        }
    }
}
