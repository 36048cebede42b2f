/*
 * Produces a NetHolder by passing this i_2 through c0_2.m, then h, then q.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.NetHolder
import w6.i_2
import x6.c0_2

internal suspend fun i_2<NetHolder>.receiveNetHolder(): NetHolder {
    val valkey = c0_2.h(c0_2.m(this))

    return c0_2.q(valkey)
}
