/*
 * Two-valued result for piecewise receiving: the final piece has arrived, or more are expected.
 */
package com.taldalio.pxidevice

enum class CompleteResult {
    /**
     * 接收到最後一封
     */
    Ok,
    /**
     * 還沒收完
     */
    Continue
}
