/*
 * Maps a status byte to a response kind, and any unknown byte becomes InternalError.
 */
package com.taldalio.tasks

enum class MsgFileInfoResponse(internal val code: Byte) {
    Ok(0),
    DiskFull(-16),
    InternalError(-1);

    companion object {
        fun parse(c: Byte): MsgFileInfoResponse {
            return entries.find { it.code == c } ?: InternalError
        }
    }
}
