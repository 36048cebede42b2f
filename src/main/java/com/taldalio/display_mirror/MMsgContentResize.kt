/*
 * Internal message carrying a Size; equal messages have equal sizes.
 */
package com.taldalio.display_mirror

import android.util.Size

internal data class MMsgContentResize(val size: Size) : MMsg
