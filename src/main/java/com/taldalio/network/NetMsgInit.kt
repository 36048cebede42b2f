/*
 * Pairs an Android Messenger with a Bundle payload as one NetMsg.
 */
package com.taldalio.network

import android.os.Bundle
import android.os.Messenger

/**
 * Being a data class, equality and hashCode use both fields.
 */
internal data class NetMsgInit(val messenger: Messenger, val payload: Bundle) : NetMsg
