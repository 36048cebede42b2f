/*
 * Pairs a CameraService with a ResInfo, and both final fields are set once in the constructor.
 */
package com.taldalio.camera_streaming;

public final class ServiceInfoHolder {
	public final ResInfo info;
	public final CameraService service;
	
	public ServiceInfoHolder(CameraService service, ResInfo info) {
		super();
		this.info = info;
		this.service = service;
	}
}
