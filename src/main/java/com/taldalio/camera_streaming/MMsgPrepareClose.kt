/*
 * Close-preparation request as an MMsg; the tag comes from nextTag() unless passed explicitly.
 */
package com.taldalio.camera_streaming


internal data class MMsgPrepareClose(
    val tag: Long = nextTag(),
) : MMsg
