/*
 * Three-way outcome of an I/O attempt: success, try again, or give up.
 */
package com.taldalio.pxidevice

enum class IoResult {
    /**
     * 成功
     */
    Ok,
    Retry,
    Error
}
