/*
 * Message carrying a Bundle plus a deferred that the sender can await.
 */
package com.taldalio.network

import android.os.Bundle
import kotlinx.coroutines.CompletableDeferred

internal data class NmhMsgUpdateHost(
    val bundle: Bundle,
    val deferred: CompletableDeferred<Unit>
) : NmhMsg
