/*
 * Collects netCallbackFlow through the t_2, Y0_2 and c0_2.h wrappers. logControlFlowStart and
 * logControlFlowCompletion(deferred) are passed in as lambdas, and each NetNotify goes to
 * handleNetNotify with pushBack and netSpec.
 */
package com.taldalio.network

import D7.m_2

import E2.X0_2
import E2.Y0_2

import F7.w_2

import G7.c0_2
import G7.k
import G7.t_2

import H7.y_2

suspend fun startNetJob(
    netCallbackFlow: k<NetNotify>,
    deferred: m_2<w_2<NetNotify>?>,
    pushBack: suspend (NetMsg) -> Unit,
    netSpec: NetSpec
) {
    t_2(
        Y0_2(
            {
                logControlFlowStart()
            },
            c0_2.h(netCallbackFlow)
        ),
        {
            logControlFlowCompletion(deferred)
        }
    ).collect(
        X0_2(y_2.e, {
            handleNetNotify(it, pushBack, netSpec)
        }, 2)
    )
}
