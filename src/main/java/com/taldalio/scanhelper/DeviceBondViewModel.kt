/*
 * Keeps bonding state (QR info, scan result, scan error code, pair and bond steps, QR code URL) as
 * StateFlows, each backed by a SavedStateHandle entry so values survive process recreation. Every
 * setter and clear method writes the handle and the matching flow together, keeping both equal,
 * while observers see only read-only StateFlow views.
 */
package com.taldalio.scanhelper

import android.bluetooth.le.ScanResult
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

internal class DeviceBondViewModel(private val savedStateHandle: SavedStateHandle): ViewModel() {

    /**
     * Each flow starts from the value saved under its key, so after recreation observers see the
     * last saved state; missing keys fall back to null, 0, PairStep.Idle, BondStep.StartBonding or
     * an empty string.
     */
    private val qrInfoStateFlow = MutableStateFlow<QrInfo?>(savedStateHandle[KEY_TARGET_INFO])
    private val scanResultStateFlow = MutableStateFlow<ScanResult?>(savedStateHandle[KEY_SCAN_RESULT])
    private val scanErrorStateFlow = MutableStateFlow<Int>(savedStateHandle[KEY_SCAN_ERROR] ?: 0)
    private val pairStepStateFlow = MutableStateFlow<PairStep>(savedStateHandle[KEY_PAIR_STEP] ?: PairStep.Idle)
    private val bondStepStateFlow = MutableStateFlow<BondStep>(savedStateHandle[KEY_BOND_STEP] ?: BondStep.StartBonding)
    private val qrCodeUrlStateFlow = MutableStateFlow<String>(savedStateHandle[KEY_QR_CODE_URL] ?: "")

    val qrInfo: StateFlow<QrInfo?> = qrInfoStateFlow.asStateFlow()
    val scanResult: StateFlow<ScanResult?> = scanResultStateFlow.asStateFlow()
    val scanError: StateFlow<Int> = scanErrorStateFlow.asStateFlow()
    val pairStep: StateFlow<PairStep> = pairStepStateFlow.asStateFlow()
    val bondStep: StateFlow<BondStep> = bondStepStateFlow.asStateFlow()

    /**
     * 儲存 qr code 內容的 url string.
     */
    val qrCodeUrl: StateFlow<String?> = qrCodeUrlStateFlow.asStateFlow()

    fun clearQrInfo() {
        Timber.tag(TAG).d("clearQrInfo")
        savedStateHandle[KEY_TARGET_INFO] = null
        qrInfoStateFlow.value = null
    }

    fun clearResult() {
        Timber.tag(TAG).d("unsetResult")
        savedStateHandle.remove<ScanResult?>(KEY_SCAN_RESULT)
        scanResultStateFlow.value = null
    }

    fun clearScanError() {
        Timber.tag(TAG).d("clearScanError")
        // 0 is both the initial default and the cleared value of the scan error.
        savedStateHandle[KEY_SCAN_ERROR] = 0
        scanErrorStateFlow.value = 0
    }

    fun setBondStep(step: BondStep) {
        // Any value written to the handle must be a type a Bundle can hold; this applies to
        // BondStep, PairStep, QrInfo and ScanResult alike.
        savedStateHandle[KEY_BOND_STEP] = step
        bondStepStateFlow.value = step
    }

    fun setPairStep(step: PairStep) {
        savedStateHandle[KEY_PAIR_STEP] = step
        pairStepStateFlow.value = step
    }

    fun setQrCodeUrl(qrCodeUrl: String) {
        Timber.tag(TAG).d("set qr code: $qrCodeUrl")
        savedStateHandle[KEY_QR_CODE_URL] = qrCodeUrl
        qrCodeUrlStateFlow.value = qrCodeUrl
    }

    fun setQrInfo(uuid: String, deviceName: String) {
        Timber.tag(TAG).d("setQrInfo($uuid, $deviceName)")
        val info = QrInfo(uuid, deviceName)
        savedStateHandle[KEY_TARGET_INFO] = info
        qrInfoStateFlow.value = info
    }

    fun setResult(result: ScanResult) {
        Timber.tag(TAG).d("setResult($result)")
        savedStateHandle[KEY_SCAN_RESULT] = result
        scanResultStateFlow.value = result
    }

    fun setScanError(errorCode: Int) {
        Timber.tag(TAG).d("setScanError($errorCode)")
        savedStateHandle[KEY_SCAN_ERROR] = errorCode
        scanErrorStateFlow.value = errorCode
    }

    fun takeResult(): ScanResult? {
        scanResultStateFlow.value = null
        // One-shot read: the flow is cleared, the key removed, and the value saved under it
        // returned, so a second call returns null; the result comes from the handle, not the flow.
        return savedStateHandle.remove<ScanResult>(KEY_SCAN_RESULT)
    }

    companion object {

        private const val TAG = "DBV"

        /**
         * Renaming any key loses values saved under the old name after process recreation.
         */
        private const val KEY_TARGET_INFO = "BUNDLE_KEY_TARGET_INFO"
        private const val KEY_SCAN_RESULT = "BUNDLE_KEY_SCAN_RESULT"
        private const val KEY_SCAN_ERROR = "KEY_SCAN_ERROR"
        private const val KEY_PAIR_STEP = "BUNDLE_KEY_PAIR_STEP"
        private const val KEY_BOND_STEP = "BUNDLE_KEY_BOND_STEP"
        private const val KEY_QR_CODE_URL = "BUNDLE_KEY_QR_CODE_URL"
    }
}
