/*
 * Maps each transfer reply to a distinct single-byte payload.
 */
package com.taldalio.tasks

enum class TransferResponse(val value: ByteArray) {
    Ok(byteArrayOf(0x0)),
    Cancel(byteArrayOf(0x1)),
}
