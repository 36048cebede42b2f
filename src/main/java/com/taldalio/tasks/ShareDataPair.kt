/*
 * Immutable data holder tying a CommonShareDataTask to its ShareInitiator.
 */
package com.taldalio.tasks

internal data class ShareDataPair(val task: CommonShareDataTask, val shareInitiator: ShareInitiator)
