/*
 * Holds a file count as Int alongside a size as Long.
 */
package com.taldalio.fshelper

data class FileCounter(val file: Int, val size: Long)
