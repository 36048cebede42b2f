/*
 * Couples a Long ticket with an EosCond as one immutable value.
 */
package com.taldalio.camera_streaming

internal data class CondPair(val ticket: Long, val cond: EosCond)
