/*
 * Parcelable contract for camera events. The Bundle key string is exposed both as an interface
 * constant and through the COMPANION singleton, with identical values.
 */
package com.taldalio.common;

import android.os.Parcelable;

public interface CameraEvent extends Parcelable {

	String BUNDLE_KEY_CAMERA_EVENT = "com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT";

	Companion COMPANION = Companion.$$INSTANCE;

	final class Companion {
		public static final String BUNDLE_KEY_CAMERA_EVENT = "com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT";

		private Companion() {
		}

		static final Companion $$INSTANCE=new Companion();
	}
}
