/*
 * Combines one stored argument with the call's own argument and hands both to one of four helpers
 * selected by kind.
 */
package com.taldalio.camera_streaming;

import android.content.Context;
import android.view.View;

import h6.a_2;
import h6.c_2;

import x0.F_2;

public final class PairDispatcher implements c_2 {
	
	public final int kind;
	public final Object arg;
	
	public PairDispatcher(int kind, Object arg) {
		this.kind = kind;
		this.arg = arg;
	}
	
	@Override
	public final Object invoke(Object p0) {
		switch (this.kind) {
			case 0: {
				c_2 handler = (c_2) this.arg;
				return CameraActivityKt.createPreviewView((Context) p0, handler);
			}
			case 1: return CameraActivityKt.invokeOnPreview((a_2) this.arg, (R.j) p0);
			case 2: return CameraActivityKt.keepScreenOnEffect((View) this.arg, (F_2) p0);
			default: {
				// Kind 3 and every higher or negative kind land here. A null p0 would throw
				// NullPointerException on unboxing, so p0 must be a non-null Boolean.
				boolean fromPrefs = ((Boolean) p0).booleanValue();
				return CameraService.applyAutoRotate((CameraService) this.arg, fromPrefs);
			}
		}
	}
}
