/*
 * Logs a fixed disconnect marker under the HostManager tag, with no other effect.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.i

suspend fun aclChangedCoroutine3() {
    // Only logs, with no state change.
    i(Tags.HostManager, "acl disconnect ===============================================")
}
