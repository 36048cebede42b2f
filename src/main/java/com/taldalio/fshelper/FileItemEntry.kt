/*
 * String keys for FileItem fields, looked up by parse.
 */
package com.taldalio.fshelper

internal enum class FileItemEntry(val entryName: String) {
    ENTRY_DIRECTORY("directory"),
    ENTRY_FILE_NAME("name"),
    ENTRY_FILE_SIZE("size"),
    ENTRY_FILE_TYPE("type"),
    ENTRY_MIME_TYPE("mime"),
    ENTRY_CONTENT_RAW_FILE("temp-file");

    companion object {
        /**
         * Null or unknown names return null; "mime" gives ENTRY_MIME_TYPE.
         */
        fun parse(name: String?) = FileItemEntry.values().firstOrNull { name == it.entryName }
    }
}
