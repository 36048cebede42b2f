/*
 * Tears down a HostCamera in order: observers, debug job, encoder guard, camera and connect jobs,
 * pipeline, rotation, encoder, channel and network, then quits its handler threads. Nullable
 * fields are cleared before being cancelled or closed, so a second call skips them.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.cancel
suspend fun HostCamera.releaseCamera() {
    deviceOrientationListener.removeObserver(observer)
    autoRotateToggleObserver.unregisterObserver()
    cancelDebugJob()
    encoderGuard?.let {
        encoderGuard = null
        it.cancelEncoderGuardJob("release")
    }

    stopAllCameraJobNow()
    connectJob?.let {
        connectJob = null
        it.cancel()
    }
    detachPipeline()
    destroyRotationProcess()
    releaseEncoder()
    cChannel?.let {
        cChannel = null
        it.close()
    }
    stopNet()

    encoderHandler.looper.quitSafely()
    handlerThread?.quitSafely()

    esDispatcher?.cancel()

    rendererHandler.looper.quitSafely()
    rendererHandlerThread?.quitSafely()

    controlHandler.looper.quitSafely()
    controlHandlerThread?.quitSafely()
}
