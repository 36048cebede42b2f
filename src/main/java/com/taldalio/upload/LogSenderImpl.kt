/*
 * Contract for sending a log intent as an extension on a CoroutineScope.
 */
package com.taldalio.upload

import android.content.Intent
import kotlinx.coroutines.CoroutineScope

interface LogSenderImpl {
    fun CoroutineScope.send(
        intent: Intent,
        resultHandler: (resultCode: Any?, data: Any?) -> Unit
    )
}
