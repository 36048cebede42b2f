package com.taldalio.core.bluetooth

import F7.w_2

/**
 * Control message wrapping a scope; data class equality compares only that scope.
 */
data class CommonControlScope(val scope: w_2): CommonControl
