/*
 * Message carrying only a Long ticket, which its data-class equality compares.
 */
package com.taldalio.display_mirror

internal data class EMsgEosGuard(val ticket: Long) : EMsg
