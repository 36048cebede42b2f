/*
 * Parcelable triple of recordSn, group and rev, with INVALID_TAG using -1 in every field.
 */
package com.taldalio.devstub

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecordTag(val recordSn: Int, val group: Int, val rev: Int) : Parcelable {
    companion object {
        val INVALID_TAG = RecordTag(-1, -1, -1)
    }
}
