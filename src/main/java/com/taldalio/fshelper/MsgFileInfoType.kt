/*
 * Enumerates file entry kinds, each tied to an integer code that parse maps back.
 */
package com.taldalio.fshelper

enum class MsgFileInfoType(val type: Int) {
    File(0),
    Directory(1),
    Zip(2),
    ClipboardImage(3),
    UnexpectedType(4),
    ;

    companion object {
        fun parse(t: Int): MsgFileInfoType {
            // Throws NullPointerException when no constant has code t, for example parse(7).
            return MsgFileInfoType.values().firstOrNull { it.type == t }!!
        }
    }
}
