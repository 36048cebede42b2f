/*
 * Result of a command send: not ready, success, error, or cancelled.
 */
package com.taldalio.pxidevice

enum class LeCmdResult {
    NotReady,
    /**
     * 成功
     */
    Ok,
    Error,
    /**
     * 這封請求被其它的指令取消
     */
    Cancel
}
