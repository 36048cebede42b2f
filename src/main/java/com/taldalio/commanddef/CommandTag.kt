/*
 * Lists command tags, each with its wire byte, and maps a received byte back to a tag. parse scans
 * the entries in declaration order and returns the first one with an equal code, or null when none
 * matches. Several tags share a byte, so parse only ever produces the earliest declared of them.
 */
package com.taldalio.commanddef

enum class CommandTag(val code: Byte) {
    Register(0x1.toByte()),
    RegisterResponse(0x1.toByte()),
    GetMtuSize(0x2.toByte()),
    GetMtuSizeResponse(0x2.toByte()),
    WriteTemp(0x3.toByte()),
    WriteTempResponse(0x3.toByte()),
    ReadTemp(0x5.toByte()),
    ReadTempResponse(0x5.toByte()),
    MessageResponse(0x7.toByte()),
    DisconnectCurrentConnection(0x8.toByte()),
    DisconnectCurrentConnectionResponse(0x8.toByte()),
    KeepAliveFeedback(0x30.toByte()),
    RequestPhoneUuid(0x10.toByte()),
    RequestPhoneName(0x11.toByte()),
    ForgetFromPc(0x12.toByte()),
    ReportStatusChanged(0x32.toByte()),
    PcExist(0x33.toByte()),
    ResponseFwVersion(0x21.toByte()),
    RequestNetworkChange(0x31.toByte()),
    RequestFileTransferFromPc(0x13.toByte()),
    ForceBackup(0x14.toByte()),
    RequestPhoneType(0x15.toByte()),
    ResponsePcName(0x16.toByte()),
    NotifyPcJobAndProjectionStatus(0x17.toByte()),
    FileServerMessageFromPc(0xFF.toByte()),
    ResponsePhoneUuid(0x20.toByte()),
    ResponsePhoneName(0x21.toByte()),
    RequestFwVersion(0x11.toByte()),
    ForgetFromPhone(0x12.toByte()),
    RequestFileTransferFromPhone(0x13.toByte()),
    ResponsePhoneType(0x14.toByte()),
    RequestPcName(0x15.toByte()),
    KmTracking(0x30.toByte()),
    NetworkErrorReport(0xE0.toByte()),
    SocketStateReport(0xF0.toByte()),
    FileServerMessageFromPhone(0xFF.toByte()),
    ReportPhoneWifiDirectName(0x22.toByte()),
    InsufficientCacheSpace(0x18.toByte()),
    ManualCloseProjectionWindow(0x19.toByte()),
    SendWifiDirectDisconnectRequestToPc(0x23.toByte()),
    RequestServerIpInfo(0x32.toByte()),
    ResponseKeyboardMouseSwitch(0x31.toByte()),
    SendKmSwitchBackToServer(0x30.toByte()),
    NotifyPcToDisconnectCurrentConnection(0x39.toByte()),
    UpdateScreenSize(0x43.toByte()),
    ResponseTestMessage(0xFE.toByte()),
    SendActivateDevice(0x50.toByte()),
    SendBatteryLevel(0x51.toByte()),
    FeatureSessionStartAck(0x46.toByte()),
    AskPcExtendMonitor(0x45.toByte()),
    FeatureSessionEndAck(0x48.toByte()),
    AskStopPcExtend(0x47.toByte()),
    ResponseAiAssistantState(0x60.toByte()),
    CalibrationViewCreated(0x53.toByte()),
    ReportMouseCalibrationResult(0x54.toByte()),
    Debug(0xFE.toByte());

    companion object {

        /**
         * Declaration order decides the result: 0x01 gives Register, never RegisterResponse; 0x30
         * gives KeepAliveFeedback rather than KmTracking or SendKmSwitchBackToServer; 0x21 gives
         * ResponseFwVersion; 0xFE gives ResponseTestMessage, not Debug. Moving an entry changes
         * what parse returns.
         */
        fun parse(value: Byte): CommandTag? = entries.firstOrNull { it.code == value }
    }

}
