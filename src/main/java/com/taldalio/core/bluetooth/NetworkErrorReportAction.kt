package com.taldalio.core.bluetooth

/**
 * Hands extend to message.networkErrorReport and returns its result.
 */
private suspend fun networkErrorReportAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
) = message.networkErrorReport(extend)
