/*
 * Lets a coroutine producer scope of command blocks travel as a block.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.channels.ProducerScope

data class CommandBlockScope(
    val scope: ProducerScope<CommandBlock>
) : CommandBlock
