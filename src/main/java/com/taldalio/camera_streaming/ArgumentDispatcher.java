/*
 * Sends a one-argument call to one of six static camera helpers. The helper is chosen by the kind
 * number fixed at construction.
 */
package com.taldalio.camera_streaming;

import com.taldalio.nsdtool.NetHolder;

import h6.c_2;

public final class ArgumentDispatcher implements c_2 {
	
	public final int kind;
	
	public ArgumentDispatcher(int kind) {
		this.kind = kind;
	}
	
	@Override
	public final Object invoke(Object p0) {
		switch (this.kind) {
			case 0: return CameraActivityKt.ignoreIntValue((Integer) p0);
			case 1: return CameraActivityKt.ignorePreviewView((R.j) p0);
			case 2: return CameraActivityKt.ignorePreviewReady((R.j) p0);
			case 3: return CameraService.logControlFlowCompletion((Throwable) p0);
			case 4: return CameraService.releaseNetHolder((NetHolder) p0);
			// Every kind outside 0 to 4 lands here, so p0 must then be a Boolean or the cast
			// throws.
			default: return CameraServiceHelper.onBooleanResult((Boolean) p0);
		}
	}
}
