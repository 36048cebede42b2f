/*
 * Internal message wrapping a VirtualDisplayStatus; equality compares that status.
 */
package com.taldalio.display_mirror

internal data class MMsgDisplayStatus(val status: VirtualDisplayStatus) : MMsg
