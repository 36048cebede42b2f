package com.taldalio.core.bluetooth.message

/**
 * Holds the protocol version the phone reports in its phone-type reply; the application sets it
 * at start.
 */
object LibraryConfig {
    private var version: String = ""

    val uniVer: String
        get() = version

    fun setUniVer(version: String) {
        this.version = version
    }
}
