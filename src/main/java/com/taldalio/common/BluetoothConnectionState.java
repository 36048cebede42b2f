/*
 * Memberless marker for parameters and type uses, with source retention, so compiled code carries
 * no trace.
 */
package com.taldalio.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.TYPE_USE})
@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothConnectionState {
}
