/*
 * Internal message holding one visibility flag; equality compares that flag.
 */
package com.taldalio.display_mirror

internal data class MMsgContentVisibility(val visibility: Boolean) : MMsg
