/*
 * Lets callers add tag filters and flush with an optional suspending callback.
 */
package com.taldalio.log_utils

import com.taldalio.common.Tags
import kotlinx.coroutines.CoroutineScope

interface TimberLog {
    fun addFilterTag(vararg tags: Tags)

    fun flush(callback: suspend CoroutineScope.() -> Unit = {})
}
