package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.d

suspend fun CentralHost.dispatchStartCommandAction23(host: CentralHost) {
    d(Tags.HostManager, "MSG_STOP_SHARE_CAMERA_STREAM")
    // This closes through the host argument with no connect key.
    host.manualCloseProjectionWindow()
}
