package com.taldalio.tasks

import w6.u_2

/**
 * Carries only the scope, with no I/O and no result.
 */
internal data class IoMsgScope(val scope: u_2): IoMsg
