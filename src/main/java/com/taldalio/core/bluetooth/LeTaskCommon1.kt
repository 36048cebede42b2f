/*
 * A suspending callback that accepts command pack data and does nothing with it.
 */
package com.taldalio.core.bluetooth

private class LeTaskCommon1 : suspend (CommandPackData) -> Unit {
    override suspend operator fun invoke(data: CommandPackData) = Unit
}
