/*
 * Maps integer event types 0 to 5 to event kinds; parse scans the constants and returns null for
 * any other value.
 */
package com.taldalio.pxidevice

enum class EventMessage(val eventType: Int) {
    Ack(0),
    ClipboardData(1),
    ServerSendFile(2),
    ServerFileToken(3),
    ClipboardNotify(4),
    FileErrorMessage(5);

    companion object {
        fun parse(value: Int): EventMessage? {
            return values().firstOrNull {
                it.eventType == value
            }
        }
    }
}
