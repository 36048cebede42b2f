package com.drarivel.fusion

/**
 * Adapts onMirrorFunction to the suspend (Boolean, Boolean) -> Boolean shape expected by onMirror.
 */
internal suspend fun PxigoMainActivity.handleMirror(
    createCacheDir: Boolean,
    context: Boolean,
): Boolean = onMirrorFunction(createCacheDir, context)
