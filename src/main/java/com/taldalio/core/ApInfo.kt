/*
 * Parcelable base type for AP info, not sealed, with a fixed string constant KEY.
 */
package com.taldalio.core

import android.os.Parcelable

interface ApInfo : Parcelable {
    companion object { const val KEY = "com.taldalio.core.ApInfo" }
}
