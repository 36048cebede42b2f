/*
 * Forwards a stored Context, an extra argument and the call's own argument to one of two camera
 * helpers, chosen by kind.
 */
package com.taldalio.camera_streaming;

import android.content.Context;

import h6.c_2;

import x0.F_2;

public final class ContextDispatcher implements c_2 {
	
	public final int kind;
	public final Context context;
	public final Object arg;
	
	public ContextDispatcher(int kind, Context context, Object arg) {
		this.kind = kind;
		this.context = context;
		this.arg = arg;
	}
	
	@Override
	public final Object invoke(Object p0) {
		switch (this.kind) {
			case 0: {
				return CameraActivityKt.bindServiceEffect(
					this.context,
					(CameraActivityKt$rememberCameraService$serviceConnection$1$1) this.arg,
					(F_2) p0);
			}
			// Every kind but 0 ends here, so context must be a CameraService and arg a ResInfo.
			default: {
				return CameraActivityKt.bindPreview(
					(CameraService) this.context,
					(ResInfo) this.arg,
					(R.j) p0);
			}
		}
	}
}
