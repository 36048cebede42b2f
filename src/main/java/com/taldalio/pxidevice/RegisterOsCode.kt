/*
 * Byte codes for operating systems, where 0x00 means disabled rather than naming an OS.
 */
package com.taldalio.pxidevice

enum class RegisterOsCode(val code: Byte) {
    OsDisable(0x00),
    OsAndroid(0x01),
    OsIOS(0x02),
    OsWindows(0x03),
    OsMacOS(0x04),
    OsChromeOS(0x05)
}
