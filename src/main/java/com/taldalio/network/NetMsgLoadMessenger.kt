/*
 * NetMsg carrying a Messenger to be loaded by its receiver.
 */
package com.taldalio.network

import android.os.Messenger

data class NetMsgLoadMessenger(val messenger: Messenger): NetMsg
