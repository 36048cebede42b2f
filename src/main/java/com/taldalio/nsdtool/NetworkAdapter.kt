/*
 * Declares a sealed network adapter type with no members of its own.
 */
package com.taldalio.nsdtool

sealed interface NetworkAdapter
