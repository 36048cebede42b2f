package com.taldalio.network

/**
 * Sealed, so every implementation sits in this package and module, allowing exhaustive when
 * checks.
 */
sealed interface ReasonCodeResult
