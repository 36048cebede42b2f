/*
 * Runs the mirror's frame counter with false and returns its result.
 */
package com.taldalio.display_mirror

internal class FrameCountRunner internal constructor(
    private val mirror: HostMirror,
)  {
    suspend operator fun invoke() = mirror.frameCounter.count(false)
}
