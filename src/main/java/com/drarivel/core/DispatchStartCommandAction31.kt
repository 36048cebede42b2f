/*
 * Hands a mirror-status bundle for the connect key to screenMirrorReport and logs once it returns.
 */
package com.drarivel.core

import android.os.Bundle
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d

private suspend fun CentralHost.dispatchStartCommandAction31(connectKey: ConnectKey, bundle: Bundle) {
    screenMirrorReport(connectKey, bundle)
    d(Tags.HostManager, "ACTION_MIRROR_STATUS done")
}
