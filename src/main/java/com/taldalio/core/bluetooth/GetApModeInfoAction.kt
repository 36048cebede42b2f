/*
 * Wraps getApModeInfo as an action and passes the action extend straight through.
 */
package com.taldalio.core.bluetooth

internal suspend fun LeTaskMain.getApModeInfoAction(
    extend: ActionExtend,
) = getApModeInfo(extend)
