/*
 * A message naming one ConnectKey, with a deferred to complete with an Int.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.CompletableDeferred

internal data class CancelQuery(val connectKey: ConnectKey, val deferred: CompletableDeferred<Int>) : AccessPointerMessage
