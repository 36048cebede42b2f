/*
 * Maps integer codes to file kinds, treating unknown codes as File.
 */
package com.taldalio.fshelper.db

enum class FileType(val code: Int) {
    File(0x00), Directory(0x01);
    companion object {
        fun parse(code: Int): FileType =
            values().firstOrNull { it.code == code } ?: File
    }
}
