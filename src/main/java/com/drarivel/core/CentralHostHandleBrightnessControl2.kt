/*
 * Switches to the main dispatcher to run applyBrightnessControl, suspending the caller until it
 * returns.
 */
package com.drarivel.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun CentralHost.handleBrightnessControl() {
    coroutineScope {
        // run on main thread
        withContext(Dispatchers.Main) {
            applyBrightnessControl()
        }
    }
}
