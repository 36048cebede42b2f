/*
 * Failure reasons carried by SendCmdResultNotSuccess: plain error, retryable, or cancelled.
 */
package com.taldalio.pxidevice

enum class LeResultFailReason {
    /**
     * 單純的錯誤
     */
    Error,
    /**
     * 需要再嘗試
     */
    Retry,
    /**
     * 這封請求被其它的指令取消
     */
    Cancel
}
