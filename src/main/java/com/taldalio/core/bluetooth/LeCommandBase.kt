/*
 * Formats a trace tag as name, or name(desc) when desc is non-null.
 */
package com.taldalio.core.bluetooth

fun CommandTraceTag.desc(): String = desc?.let { "$name($it)" } ?: "$name"
