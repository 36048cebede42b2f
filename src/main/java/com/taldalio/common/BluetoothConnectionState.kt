/*
 * A source-only marker for parameters and type uses that hold connection state.
 */
package com.taldalio.common

@Retention(AnnotationRetention.SOURCE)
@Target(
        AnnotationTarget.VALUE_PARAMETER, 
        AnnotationTarget.TYPE)
annotation class BluetoothConnectionState
