/*
 * Builds an ImageReaderProxy around a new DummyImageReaderProxy on each call.
 */
@file:JvmName("ImageReaderProxyKt")

package com.taldalio.camera_streaming

import android.os.Handler
import android.util.Size

public fun createImageReaderProxy(size: Size, handler: Handler): ImageReaderProxy {
    return ImageReaderProxy(DummyImageReaderProxy())
}
