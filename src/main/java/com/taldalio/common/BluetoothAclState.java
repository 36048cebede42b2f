/*
 * Memberless marker for parameters and local variables. Source retention drops it before class
 * files are written.
 */
package com.taldalio.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothAclState {
}
