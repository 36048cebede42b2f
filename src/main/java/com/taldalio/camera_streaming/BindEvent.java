/*
 * Callbacks for binding to and unbinding from a CameraService, load state and network query
 * results.
 */
package com.taldalio.camera_streaming;

import com.taldalio.devstub.GoModuleInfoOk;

public interface BindEvent {
    void onBind(CameraService cameraService);

    void onLoaded(boolean loaded);

    void onUnbind();

    void queryNetwork(GoModuleInfoOk goModuleInfoOk);
}
