package com.taldalio.display_mirror

import w6.u_2

/**
 * Carries only a u_2 scope, with no NetIo attached.
 */
data class MMsgScope(val scope: u_2) : MMsg
