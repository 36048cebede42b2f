/*
 * A DropSource holding only text plus a type string, with no URI.
 */
package com.taldalio.fshelper

data class DropSourcePlain(
    val type: String,
    val text: String
) : DropSource
