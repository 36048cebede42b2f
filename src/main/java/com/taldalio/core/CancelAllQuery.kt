/*
 * A message that hands its receiver a deferred to complete with an Int.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

internal data class CancelAllQuery(val deferred: CompletableDeferred<Int>) : AccessPointerMessage
