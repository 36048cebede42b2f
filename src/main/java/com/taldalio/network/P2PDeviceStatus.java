/*
 * Source-only annotation with no elements; the compiler drops it, so it is absent at runtime.
 */
package com.taldalio.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface P2PDeviceStatus {
}
