package com.taldalio.tasks

import com.taldalio.common.ConnectKey
import kotlinx.parcelize.Parcelize

/**
 * unexpected error.
 * */
@Parcelize
data class InternalError(
    val connectKey: ConnectKey,
): TaskCompleteResult
