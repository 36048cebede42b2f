/*
 * Stores an x and y calibration pair. When invoked, it passes both values with extend to the
 * message task's calibration report.
 */
package com.taldalio.core.bluetooth

internal class TaskDispatcherReportMouseCalibrationResultAction(
    private val x: Float,
    private val y: Float
) : suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit {

    override suspend fun invoke(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
        message.reportMouseCalibrationResult(extend, x, y)
    }
}
