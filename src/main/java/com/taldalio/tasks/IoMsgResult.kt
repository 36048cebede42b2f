package com.taldalio.tasks

import com.taldalio.network.TaskResult

import w6.u_2

/**
 * taskResult may be null, so handlers must accept a message without a result.
 */
internal data class IoMsgResult(
    val scope: u_2,
    val taskResult: TaskResult?,
) : IoMsg
