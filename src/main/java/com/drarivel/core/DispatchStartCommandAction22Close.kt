/*
 * Handles closing a camera projection by manually closing the projection window for the given
 * connect key.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.ProjectionTaskCamera

suspend fun CentralHost.dispatchStartCommandAction22Close(connectKey: ConnectKey, projectionTaskCamera: ProjectionTaskCamera) {
    manualCloseProjectionWindow(connectKey)
}
