/*
 * Sealed marker type for notifications sent when the network is active.
 */
package com.taldalio.network

internal sealed interface ActiveNotify
