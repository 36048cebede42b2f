/*
 * Maps single-byte response codes to named outcomes. parse returns Unknown for any byte not
 * listed, and the byte -1 also maps to Unknown.
 */
package com.taldalio.display_mirror

enum class StreamingResponse( val code: Byte ) {
    Accept( 0x00 ),
    Reject( 0x01 ),
    HardwareNotReady( 0x02 ),
    VirtualCamNotReady( 0x03 ),
    HAndVBothNotReady( 0x04 ),
    AcceptWithAudioSupport( 0x05 ),
    Unknown( -1 );

    companion object {
        fun parse( code: Byte ): StreamingResponse {
            return entries.find { it.code == code } ?: Unknown
        }
    }
}
