/*
 * Only logs an ACL disconnect marker under the HostManager tag.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.i

private suspend fun CentralHost.notifyAclChanged() {
    i(Tags.HostManager, "acl disconnect ===============================================")
}
