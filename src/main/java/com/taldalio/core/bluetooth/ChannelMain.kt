/*
 * Wraps a main-channel response code as an ActionCode with value equality.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode

data class ChannelMain(val code: MainResponseCode) : ActionCode
