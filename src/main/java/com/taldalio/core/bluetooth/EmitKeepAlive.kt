/*
 * Wraps a main-task LE command as a MainControl value, marked as keep-alive.
 */
package com.taldalio.core.bluetooth

data class EmitKeepAlive(val command: MainTaskLeCommand) : MainControl
