package com.taldalio.tasks

import com.taldalio.common.ConnectKey
import kotlinx.parcelize.Parcelize

/**
 * Parcelable object to hold complete info.
 *
 * @property connectKey an unique identifier, holds device information.
 * @property e error, if found.
 * @property internalError an internal error arises, if it's true.
 * @property responseError remote device error code.
 * */
@Parcelize
data class CompleteInfo(
    val connectKey: ConnectKey,
    val e: Throwable?,
    val internalError: Boolean,
    val responseError: Int
) : TaskCompleteResult
