/*
 * Answers a no-argument call by passing the stored repository to one of three CameraActivityKt
 * lookups, chosen by kind.
 */
package com.taldalio.camera_streaming;

import h6.a_2;

import x0.P0_2;
import x0.X_2;

public final class NoArgDispatcher implements a_2 {
	
	public final int kind;
	public final P0_2 repository;
	
	public NoArgDispatcher(P0_2 repository, int kind) {
		this.kind = kind;
		this.repository = repository;
	}
	
	@Override
	public final Object invoke() {
		int kind = this.kind;
		P0_2 repository = this.repository;
		switch (kind) {
			case 0: return CameraActivityKt.getNetworkInfo(repository);
			case 1: return CameraActivityKt.identityState(repository);
			// Kinds other than 0 and 1 need repository to also be an X_2, or the cast throws.
			default: return CameraActivityKt.isPreviewShown((X_2) repository);
		}
	}
}
