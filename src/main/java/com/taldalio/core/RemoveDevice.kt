/*
 * InfoMessage carrying a single ConnectKey; data-class equality compares only that key.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

data class RemoveDevice(val connectKey: ConnectKey) : InfoMessage
