/*
 * A Runnable whose kind decides how target and arg are cast and which camera step run performs.
 */
package com.taldalio.camera_streaming;

import u6.v_2;

import h6.c_2;

public final class TaskRunnable implements Runnable {
	
	public final int kind;
	public final Object arg;
	public final Object target;
	
	public TaskRunnable(Object target, int kind, Object arg) {
		this.kind = kind;
		this.target = target;
		this.arg = arg;
	}
	
	/**
	 * Fixes kind to 2 and stores the service in arg and the result in target. This matches the
	 * casts in the default branch of run, so swapping them would throw ClassCastException.
	 */
	public TaskRunnable(CameraService service, R.j result) {
		this.kind = 2;
		this.arg = service;
		this.target = result;
	}
	
	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				CameraService$initControlLoop$2$3.resumeCamera(
					(v_2) this.target, (CameraService) this.arg);
				return;
			case 1: {
				R.j result = (R.j) this.arg;
				CameraActivityKt.invokeViewCallback((c_2) this.target, result);
				return;
			}
			default: {
				R.j result = (R.j) this.target;
				CameraService.bindPreviewNow((CameraService) this.arg, result);
			}
		}
	}
}
