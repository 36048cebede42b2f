/*
 * Parcelable base type for module info, with a shared key constant for passing it.
 */
package com.taldalio.devstub

import android.os.Parcelable

interface GoModuleInfo : Parcelable {
    companion object {
        const val EXTRA_MODULE_INFO = "com.taldalio.pxigo.extra.module_info"
    }
}
