/*
 * Sealed root type for every message handled by ActionManager's control loop.
 */
package com.taldalio.core.bluetooth

internal sealed interface ActionMessage
