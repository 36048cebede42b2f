/*
 * Message whose deferred takes a list of addresses as its result.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred
import java.net.InetAddress

internal data class NhMsgRetrieveAddressPack(val deferred: CompletableDeferred<List<InetAddress>>) : NhMsg
