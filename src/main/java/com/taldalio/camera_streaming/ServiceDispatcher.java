/*
 * Binds one CameraService to a kind. Each no-argument call runs the matching service helper,
 * mostly builders for providers, resolution selectors and use cases.
 */
package com.taldalio.camera_streaming;

import h6.a_2;

public final class ServiceDispatcher implements a_2 {
	
	public final int kind;
	public final CameraService service;
	
	public ServiceDispatcher(CameraService service, int kind) {
		this.kind = kind;
		this.service = service;
	}
	
	@Override
	public final Object invoke() {
		int kind = this.kind;
		CameraService service = this.service;
		switch (kind) {
			// Kind 0 alone goes to CameraActivityKt, and the others call CameraService statics.
			case 0: return CameraActivityKt.unbindPreview(service);
			case 1: return CameraService.createCameraProviderFuture(service);
			case 2: return CameraService.createAnalysisResolutionSelector(service);
			case 3: return CameraService.createUseCasesAnalysis(service);
			case 4: return CameraService.createPreviewResolutionSelector(service);
			default: return CameraService.createUseCasesPreview(service);
		}
	}
}
