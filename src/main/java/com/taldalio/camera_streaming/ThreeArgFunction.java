package com.taldalio.camera_streaming;

import java.util.List;

import h6.f_2;

public final class ThreeArgFunction implements f_2 {
	
	public ThreeArgFunction() {
	}
	
	@Override
	public final Object invoke(Object p0, Object p1, Object p2) {
		// Argument order is fixed: Integer, then ResInfo, then a List.
		return CameraService.ignoreSupportedSizes((Integer) p0,
			(ResInfo) p1, (List) p2);
	}
}
