/*
 * Sealed root of the message types: every implementation must sit in this module and package, so a
 * when over MMsg can be exhaustive.
 */
package com.taldalio.camera_streaming

internal sealed interface MMsg
