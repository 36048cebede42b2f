/*
 * Wraps a CommonLeCommand so it can be passed as a CommonControl.
 */
package com.taldalio.core.bluetooth

internal data class EmitControlMessage(
    val command: CommonLeCommand,
): CommonControl
