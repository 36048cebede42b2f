/*
 * Names the two phases of a projection, Init and Ready.
 */
package com.taldalio.display_mirror

internal enum class ProjectionPhase {
    Init,
    Ready
}
