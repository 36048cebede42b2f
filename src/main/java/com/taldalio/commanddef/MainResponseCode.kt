/*
 * Lists response codes, each with a distinct byte; parse returns the matching entry, so 0x0F gives
 * ReadTempBusy, and it returns null for a byte such as 0x04.
 */
package com.taldalio.commanddef

enum class MainResponseCode(val code: Byte) {
    Ack(0x0.toByte()),
    RegisterResponse(0x1.toByte()),
    GetMtuSizeResponse(0x2.toByte()),
    WriteTempResponse(0x3.toByte()),
    ReadTempResponse(0x5.toByte()),
    MessageResponse(0x7.toByte()),
    DisconnectCurrentConnectionResponse(0x8.toByte()),
    ReadTempBusy(0x0F.toByte());

    companion object {

        fun parse(value: Byte): MainResponseCode? = entries.firstOrNull { it.code == value }
    }
}
