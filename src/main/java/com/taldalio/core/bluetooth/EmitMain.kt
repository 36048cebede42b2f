/*
 * Wraps a main-task LE command as a MainControl value for the main path.
 */
package com.taldalio.core.bluetooth

data class EmitMain(val command: MainTaskLeCommand) : MainControl
