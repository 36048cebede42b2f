/*
 * Holds a traced command's token, tag, UUID string and optional description.
 */
package com.taldalio.pxidevice

import com.taldalio.commanddef.CommandTag

data class CommandTraceTag(
    val token: Long,
    val name: CommandTag,
    val uuid: String,
    val desc: String? = null
)
