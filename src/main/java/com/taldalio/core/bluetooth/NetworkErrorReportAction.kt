/*
 * Runs the message's networkErrorReport with the given extend and returns its result.
 */
package com.taldalio.core.bluetooth

internal suspend fun networkErrorReportAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
) = message.networkErrorReport(extend)
