package com.taldalio.fshelper

/**
 * Sealed marker for dropped items, so every implementation sits in this package.
 */
sealed interface DropSource
