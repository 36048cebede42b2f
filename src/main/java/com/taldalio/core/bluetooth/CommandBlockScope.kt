package com.taldalio.core.bluetooth

import F7.w_2

/**
 * As a data class, equality and hashCode come only from scope.
 */
data class CommandBlockScope(
    val scope: w_2
) : CommandBlock
