package com.taldalio.core

/**
 * Marker with no members; sealed, so AccessPointHelper's `when`s over its records are exhaustive.
 */
sealed interface ApModeRecordBase
