/*
 * A PoolMsg that carries only a ConnectKey, and equality compares that key.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class CalibrationViewCreated(val connectKey: ConnectKey): PoolMsg
