/*
 * Passes each ImageReader image-available event to CameraService$startEncoder$2.queueLatestImage,
 * together with the scope and service captured at construction.
 */
package com.taldalio.camera_streaming;

import android.media.ImageReader;

import u6.v_2;

public final class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {
	public final v_2 scope;
	public final CameraService service;
	
	public ImageAvailableHandler(v_2 scope, CameraService service) {
		super();
		this.scope = scope;
		this.service = service;
	}
	
	@Override
	public final void onImageAvailable(ImageReader reader) {
		// Runs on the thread of the handler the listener was registered with.
		CameraService$startEncoder$2.queueLatestImage(this.service,
			this.scope, reader);
	}
}
