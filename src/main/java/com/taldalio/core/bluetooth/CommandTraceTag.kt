/*
 * Identifies a traced command by its action, numeric token, command tag and uuid.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.CommandTag

data class CommandTraceTag(
    val action: ActionExtend,
    val token: Long,
    val name: CommandTag,
    val uuid: String,
    val desc: String? = null
)
