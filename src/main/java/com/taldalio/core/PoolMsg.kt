/*
 * Sealed marker for pool messages, so every implementation must be in this module and package.
 */
package com.taldalio.core

sealed interface PoolMsg
