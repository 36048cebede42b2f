/*
 * A source-only marker for parameters and locals that hold adapter state.
 */
package com.taldalio.common

@Retention(AnnotationRetention.SOURCE)
@Target(
        AnnotationTarget.VALUE_PARAMETER, 
        AnnotationTarget.LOCAL_VARIABLE)
annotation class BluetoothAdapterState
