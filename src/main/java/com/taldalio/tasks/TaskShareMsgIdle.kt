/*
 * Message that wraps a single ShareDataPair and has no other data.
 */
package com.taldalio.tasks

internal data class TaskShareMsgIdle(val task: ShareDataPair) : TaskShareMsg
