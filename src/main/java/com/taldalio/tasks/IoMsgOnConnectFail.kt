package com.taldalio.tasks

import w6.u_2

/**
 * Carries only the scope, because there is no NetIo to hand over.
 */
internal data class IoMsgOnConnectFail(val scope: u_2) : IoMsg
