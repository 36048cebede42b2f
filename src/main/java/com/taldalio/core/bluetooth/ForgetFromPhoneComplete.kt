/*
 * Only logs, at info level, how the forget action ended.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.i

internal suspend fun forgetFromPhoneComplete(code: ActionCompleteCode) {
    i(Tags.TaskDispatcher, code.toString())
}
