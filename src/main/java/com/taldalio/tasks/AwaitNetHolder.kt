/*
 * Single suspending helper that runs a chain of extension calls on the NetHolder channel and
 * returns the result.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.NetHolder
import kotlinx.coroutines.channels.Channel
import x6.h
import x6.m
import x6.q

suspend fun awaitNetHolder(channel: Channel<NetHolder>) = channel.m().h().q()
