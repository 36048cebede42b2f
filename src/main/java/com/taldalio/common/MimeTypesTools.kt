package com.taldalio.common

import android.content.Context
import android.webkit.MimeTypeMap

/**
 * MIME type of a file name by its extension; null when the name has no known extension.
 */
object MimeTypesTools {
    fun getMimeType(context: Context, name: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
}
