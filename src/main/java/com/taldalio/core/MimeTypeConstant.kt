/*
 * Holds the match-all MIME pattern and five top-level type prefixes, each ending in a slash with
 * no subtype.
 */
package com.taldalio.core

object MimeTypeConstant {

    const val MINE_TYPE_ALL = "*/*"
    const val MINE_TYPE_IMAGE = "image/"
    const val MINE_TYPE_APPLICATION = "application/"
    const val MINE_TYPE_AUDIO = "audio/"
    const val MINE_TYPE_TEXT = "text/"
    const val MINE_TYPE_VIDEO = "video/"

}
