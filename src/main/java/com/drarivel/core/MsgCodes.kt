package com.drarivel.core

/**
 * Maps integer Message.what codes to named messages; parse returns null for any unknown code.
 */
enum class MsgCodes(val code: Int) {
    MsgCheckForeground(0x0616),
    MsgDeviceAppeared(0x09CF),
    MsgDeviceDisappeared(0x09D0);

    companion object {
        fun parse(v: Int): MsgCodes? =
            values().firstOrNull { it.code == v }
    }
}
