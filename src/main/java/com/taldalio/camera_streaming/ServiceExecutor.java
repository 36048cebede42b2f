/*
 * Turns one CameraService into several Executors. Each execute call hands the runnable to a
 * service posting helper picked by kind, so submitted work runs wherever that helper schedules it.
 */
package com.taldalio.camera_streaming;

import java.util.concurrent.Executor;

public final class ServiceExecutor implements Executor {
	
	public final int kind;
	public final CameraService service;
	
	public ServiceExecutor(CameraService service, int kind) {
		this.kind = kind;
		this.service = service;
	}
	
	@Override
	public final void execute(Runnable runnable) {
		int kind = this.kind;
		CameraService service = this.service;
		switch (kind) {
			case 0: CameraService$initControlLoop$2$3.postStopMain(service, runnable); return;
			case 1: CameraService$initControlLoop$2$3.postStartMain(service, runnable); return;
			case 2: CameraService.sendBindPreviewMessage(service, runnable); return;
			case 3: CameraService.sendUnbindPreviewMessage(service, runnable); return;
			// Kind 4 and any unmatched value send the runnable as an analyze message.
			default: CameraService.sendAnalyzeMessage(service, runnable);
		}
	}
}
