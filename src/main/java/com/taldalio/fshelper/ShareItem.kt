/*
 * Sealed parcelable root for share items, with a default multiple-share limit of 100.
 */
package com.taldalio.fshelper

import android.os.Parcelable

sealed interface ShareItem : Parcelable

const val DEFAULT_MULTIPLE_SHARE_LIMIT = 100
