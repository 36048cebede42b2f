/*
 * Wraps a CameraService and a kind as a Runnable, so a stop or unbind step can be queued and run
 * later.
 */
package com.taldalio.camera_streaming;

public final class ServiceRunnable implements Runnable {
	
	public final int kind;
	public final CameraService service;
	
	public ServiceRunnable(CameraService service, int kind) {
		this.kind = kind;
		this.service = service;
	}
	
	@Override
	public final void run() {
		int kind = this.kind;
		CameraService service = this.service;
		switch (kind) {
			case 0: CameraService$initControlLoop$2$3.unbindCameras(service); return;
			case 1: CameraService.stopAllCameraJobNowWork(service); return;
			case 2: CameraService.unbindPreviewNow(service); return;
			// Kind 3 and any unmatched value call stopMainJobNow.
			default: CameraService.stopMainJobNow(service);
		}
	}
}
