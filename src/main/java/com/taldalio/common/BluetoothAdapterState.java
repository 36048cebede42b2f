/*
 * Memberless marker for parameters and local variables. It exists only in source and is gone after
 * compilation.
 */
package com.taldalio.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothAdapterState {
}
