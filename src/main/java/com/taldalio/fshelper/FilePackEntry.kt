/*
 * Gives each file-pack field a short string key, and parse turns a key back into its constant.
 */
package com.taldalio.fshelper

enum class FilePackEntry (val entryName: String) {

    ENTRY_SOURCE_URI ("uri"),
    ENTRY_DIRECTORY ("directory"),
    ENTRY_FILE_NAME ("name"),
    ENTRY_FILE_SIZE ("size"),
    ENTRY_FILE_TYPE ("type"),
    ENTRY_MIME_TYPE ("mime"),
    ENTRY_CONTENT_RAW_FILE ("temp-file");

    companion object {
        /**
         * Compares the key with each constant in declaration order, so a null, unknown or
         * differently cased key returns null.
         */
        fun parse (entryName: String?): FilePackEntry? {
            values().forEach { entryType ->
                if (entryName == entryType.entryName) {
                    return entryType
                }
            }
            return null;
        }
    }

}
