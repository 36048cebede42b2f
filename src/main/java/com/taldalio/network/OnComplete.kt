/*
 * Task result pairing the socket holder with its completion information.
 */
package com.taldalio.network

data class OnComplete(
    val socketHolder: SocketHolderBase,
    val taskCompleteInfo: SocketTaskCompleteInfo
) : TaskResult()
