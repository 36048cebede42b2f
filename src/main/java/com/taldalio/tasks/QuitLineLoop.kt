/*
 * A LinedCommand carrying a CompletableDeferred<Boolean> that its handler can complete as a reply.
 */
package com.taldalio.tasks

import kotlinx.coroutines.CompletableDeferred

internal data class QuitLineLoop(val deferred: CompletableDeferred<Boolean>) : LinedCommand
