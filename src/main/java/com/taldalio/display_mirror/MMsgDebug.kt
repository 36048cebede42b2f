/*
 * Internal message holding an Int counter; equality compares the counter.
 */
package com.taldalio.display_mirror

internal data class MMsgDebug(val counter: Int) : MMsg
