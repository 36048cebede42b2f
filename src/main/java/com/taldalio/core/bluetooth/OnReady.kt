/*
 * Wraps a single ConnectKey as a CommandBlock, so equality follows the key alone.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

internal data class OnReady(val key: ConnectKey) : CommandBlock
