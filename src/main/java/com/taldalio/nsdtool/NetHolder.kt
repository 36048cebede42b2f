/*
 * A sealed marker for connection holders, which NetIo.Builder dispatches on by subtype.
 */
package com.taldalio.nsdtool

sealed interface NetHolder
