/*
 * Maps response bytes 0, 1 and 2 to codes; parse returns null for any other byte.
 */
package com.taldalio.pxidevice

enum class MsgResponseCode(val code: Byte) {
    Ok(0),
    Fail(1),
    Busy(2);

    companion object {
        fun parse(value: Byte): MsgResponseCode? {
            return entries.firstOrNull {
                it.code == value
            }
        }
    }
}
