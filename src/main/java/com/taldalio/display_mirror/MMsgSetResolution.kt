/*
 * Message carrying the requested resolution specs for the mirrored display.
 */
package com.taldalio.display_mirror

internal data class MMsgSetResolution(
    val resolutionSpec: ResolutionSpecs,
) : MMsg
