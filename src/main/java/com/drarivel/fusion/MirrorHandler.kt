/*
 * Gives the activity's onMirrorFunction a suspend extension alias, passing start and config
 * through and returning its Boolean result unchanged.
 */
package com.drarivel.fusion

internal suspend fun PxigoMainActivity.handleMirror(
    start: Boolean,
    config: Boolean,
): Boolean = onMirrorFunction(start, config)
