/*
 * Sealed marker for events; all implementations must share this module and package.
 */
package com.taldalio.network

internal sealed interface NetEvent
