/*
 * Module-internal ActiveNotify holding only a Long tag; as a data class, equal tags make equal
 * instances.
 */
package com.taldalio.network

internal data class DefaultActiveNotify(val tag: Long) : ActiveNotify
