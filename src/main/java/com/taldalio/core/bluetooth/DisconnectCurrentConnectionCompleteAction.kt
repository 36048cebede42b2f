package com.taldalio.core.bluetooth

/**
 * Every ActionCompleteCode is handled the same way.
 */
internal suspend fun disconnectCurrentConnectionCompleteAction(code: ActionCompleteCode) {
    // Nothing to do when the action completes.
}
