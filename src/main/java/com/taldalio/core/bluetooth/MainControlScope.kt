package com.taldalio.core.bluetooth

import w6.u_2

/**
 * As a data class, equality and hashCode depend only on scope.
 */
internal data class MainControlScope(val scope: u_2) : MainControl
