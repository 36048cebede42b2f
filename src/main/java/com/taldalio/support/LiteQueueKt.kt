/*
 * Builds a LiteQueue and starts it on the receiving scope.
 */
package com.taldalio.support

import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.createLiteQueue(debug: Boolean = false) =
    LiteQueue(debug).also {
        it.setup(scope = this)
    }
