/*
 * Maps each kind number onto one no-argument static call in the camera and permission-alert code.
 * This lets one class supply nineteen different actions, and each call returns whatever its target
 * method returns.
 */
package com.taldalio.camera_streaming;

import h6.a_2;

public final class ProviderDispatcher implements a_2 {
	
	/**
	 * Set once at construction. Values 0 to 17 pick one branch each, and anything else, including
	 * negative values, runs the default.
	 */
	public final int kind;
	
	public ProviderDispatcher(int kind) {
		this.kind = kind;
	}
	
	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0: return CameraService$initControlLoop$channel$1.logAwaitClose();
			case 1: return CameraActivityKt.noOpAction();
			case 2: return CameraActivityKt.noOpActionTwo();
			case 3: return CameraActivityKt.noOpActionFour();
			case 4: return CameraActivityKt.emptyCallback();
			case 5: return CameraActivityKt.emptyPreviewCallback();
			case 6: return CameraActivityKt.noOpActionThree();
			// Kinds 0 and 7 call into service classes, and the remaining kinds go to the activity
			// and permission-alert helpers.
			case 7: return CameraService.createImpl();
			case 8: return PermissionStateAlertKt.settingsAlertConfirmNoOp();
			case 9: return PermissionStateAlertKt.permissionStateAlertConfirmNoOp();
			case 10: return PermissionStateAlertKt.permissionStateAlertDismissNoOp();
			case 11: return PermissionStateAlertKt.permissionStateAlertRationaleNoOp();
			case 12: return PermissionStateAlertKt.settingsAlertRationaleNoOp();
			case 13: return PermissionStateAlertKt.settingsAlertDismissNoOp();
			case 14: return PermissionStateAlertKt.permissionCheckPredicateFalse();
			case 15: return PermissionStateAlertKt.permissionCheckFirstNoOp();
			case 16: return PermissionStateAlertKt.permissionCheckConfirmNoOp();
			case 17: return PermissionStateAlertKt.permissionCheckRationaleNoOp();
			default: return PermissionStateAlertKt.permissionCheckDismissNoOp();
		}
	}
}
