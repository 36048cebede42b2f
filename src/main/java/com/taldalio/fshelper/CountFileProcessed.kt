/*
 * Pre-increments the shared file counter and returns the updated count, so 0 gives 1.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.countFileProcessed(fileProcessed: Ref.IntRef): Int {
    return ++fileProcessed.element
}
