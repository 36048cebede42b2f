/*
 * Singleton state meaning no orientation has been computed or published yet.
 */
package com.taldalio.camera_streaming

data object DeviceOrientationUnInit : DeviceOrientationInfo
