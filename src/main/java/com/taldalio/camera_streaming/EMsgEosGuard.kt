/*
 * Message carrying only a Long ticket, the same type as CondPair.ticket.
 */
package com.taldalio.camera_streaming

internal data class EMsgEosGuard(val ticket: Long): EMsg
