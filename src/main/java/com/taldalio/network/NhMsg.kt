/*
 * Sealed internal message type, so a when over its subclasses can be exhaustive.
 */
package com.taldalio.network

internal sealed interface NhMsg
