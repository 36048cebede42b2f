/*
 * Action message carrying a Boolean deferred that a receiver can complete.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CompletableDeferred

internal data class ResetAction(val deferred: CompletableDeferred<Boolean>) : ActionMessage
