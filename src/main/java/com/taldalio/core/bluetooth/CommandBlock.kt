/*
 * Sealed marker, so implementations must share this package and module.
 */
package com.taldalio.core.bluetooth

sealed interface CommandBlock
