/*
 * Sealed marker type, so every implementation must sit in this module and package.
 */
package com.taldalio.network

sealed interface NetMsg
