/*
 * Turns BLE scan callbacks of one numbered round into ScanMessage values sent to a coroutine
 * channel. Results are kept only when parseScanResultNew accepts them for deviceUuid; each
 * accepted single result is forwarded, a batch forwards at most its first accepted result, and
 * failures become ScanMessageError. Every message carries round and channel.
 */
package com.taldalio.scanhelper

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.taldalio.common.Misc
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import timber.log.Timber
import java.util.UUID

/**
 * 掃描/搜尋藍牙裝置的回報函式實作
 *
 * 這個類別的建構, 依賴外部函式庫 Co-routine.
 *
 * @param round 掃描的編號.
 * @param deviceUuid 目標裝置的 uuid, 用來交叉比較進來的搜尋結果
 * @param channel 回報掃描訊息的 channel
 */
internal class DeviceScanCallback(
    private val round: Long,
    private val deviceUuid: UUID,
    private val channel: SendChannel<ScanMessage>,
) : ScanCallback() {

    companion object {
        private const val TAG = "ScanCB"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (DeviceScanCallback::class.java != other?.javaClass) {
            return false
        }
        // Equality and hash use round alone and require the exact class, so two callbacks for the
        // same round are equal even with different UUIDs or channels.
        return round == (other as DeviceScanCallback).round
    }

    override fun hashCode(): Int {
        return round.hashCode()
    }

    override fun onBatchScanResults(results: List<ScanResult>?) {
        super.onBatchScanResults(results)

        Timber.tag(TAG).d("onBatchScanResults, ${results?.joinToString()}")

        results ?: return

        // In a batch [A, B, C] where A is rejected and B and C are accepted, only B is sent.
        for (result in results) {

            // 過濾 UUID 不同的裝置
            if (!parseScanResultNew(deviceUuid, result)) continue

            // 有一台裝置就報一次, 之後就結束.
            val message = ScanMessageDevice(round, result, channel)
            // trySendBlocking waits on the callback thread while the channel buffer is full; a
            // closed channel makes it fail, which is only logged and the message dropped.
            channel.trySendBlocking(message).onFailure {
                Timber.tag(TAG).d("[$round] batch scan results, ${it?.message}")
            }
            return
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)

        Timber.tag(TAG).d("onScanFailed, ${Misc.scanCallbackErrorCodeToString(errorCode)}")

        val message = ScanMessageError(round, errorCode, channel)
        channel.trySendBlocking(message).onFailure {
            Timber.tag(TAG).d("[$round] scan failed, ${it?.message}")
        }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)

        Timber.tag(TAG).d("onScanResult, $callbackType, $result")

        result ?: return

        // 過濾 UUID 不同的裝置
        if (!parseScanResultNew(deviceUuid, result)) return

        val message = ScanMessageDevice(round, result, channel)
        channel.trySendBlocking(message).onFailure {
            Timber.tag(TAG).d("[$round] scan result, ${it?.message}")
        }
    }
}
