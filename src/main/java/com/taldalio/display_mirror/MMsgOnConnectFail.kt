/*
 * Message reporting a failed connection attempt, identified by its tag.
 */
package com.taldalio.display_mirror

internal data class MMsgOnConnectFail(
    val tag: Long,
) : MMsg
