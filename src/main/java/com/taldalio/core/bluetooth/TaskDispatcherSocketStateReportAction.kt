package com.taldalio.core.bluetooth

/**
 * Runs the command send callback once the action completes, whatever its code.
 */
internal class TaskDispatcherSocketStateReportAction constructor(
    private val onCommandSend: suspend () -> Unit
) {
    /**
     * Abort and Timeout trigger the same send callback as Ok.
     */
    suspend operator fun invoke(code: ActionCompleteCode) {
        onCommandSend()
    }
}
