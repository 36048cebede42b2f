/*
 * Declares a bare internal singleton with no members.
 */
package com.taldalio.nsdtool

internal object Unreachable
