/*
 * Message that wraps a single ShareDataPair as its own TaskShareMsg variant.
 */
package com.taldalio.tasks

internal data class TaskShareMsgQueueTask(val task: ShareDataPair) : TaskShareMsg
