/*
 * Sealed root of the messages carried through a ProducerScope<EMsg> channel.
 */
package com.taldalio.camera_streaming

internal sealed interface EMsg
