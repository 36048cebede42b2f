package com.taldalio.core.bluetooth

import w6.u_2

/**
 * As a data class, equality and hashCode depend only on scope.
 */
internal data class MessageControlScope(val scope: u_2) : MessageControl
