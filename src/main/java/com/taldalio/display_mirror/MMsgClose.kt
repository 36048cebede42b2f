package com.taldalio.display_mirror

/**
 * Message carrying a CloseSource; equality compares that source only.
 */
internal data class MMsgClose(val source: CloseSource) : MMsg
