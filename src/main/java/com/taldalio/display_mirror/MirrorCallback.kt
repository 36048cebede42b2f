/*
 * Receives per-device mirror status events, foreground state changes and binding state from the
 * mirroring code.
 */
package com.taldalio.display_mirror

import com.taldalio.common.ConnectKey

interface MirrorCallback {
    /**
     * @param connectKey 程序內用來辨識連線裝置用
     * @param code 記錄失敗的原因
     */
    fun onMirrorStatus(connectKey: ConnectKey, code: MirrorEvent)

    fun onForegroundStatus(isForeground: Boolean)
    fun onBindState(state: Boolean)
}
