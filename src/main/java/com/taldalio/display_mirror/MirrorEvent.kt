/*
 * Parcelable base for mirror events, with a key for storing them in a bundle.
 */
package com.taldalio.display_mirror

import android.os.Parcelable

sealed interface MirrorEvent : Parcelable {
    companion object {
        const val BUNDLE_KEY_MIRROR_EVENT = "BUNDLE_KEY_MIRROR_EVENT"
    }
}
