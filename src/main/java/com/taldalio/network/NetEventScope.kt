package com.taldalio.network

import w6.u_2

/**
 * Event that hands over a value of type u_2.
 */
internal data class NetEventScope(
    val scope: u_2,
) : NetEvent
