/*
 * Wraps java.io.File existence and readability checks, with overloads taking a path string or a
 * File; the string forms build a new File on each call.
 */
package com.taldalio.log_utils

import java.io.File

object FileUtility {
    fun canRead(path: String): Boolean {
        val logFile = File(path)
        return logFile.canRead()
    }

    fun exists(path: String): Boolean {
        val logFile = File(path)
        return logFile.exists()
    }

    fun canRead(file: File): Boolean {
        return file.canRead()
    }

    fun exists(file: File): Boolean {
        return file.exists()
    }
}
