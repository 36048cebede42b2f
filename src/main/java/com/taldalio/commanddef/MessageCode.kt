/*
 * Gives each protocol message a one-byte code and turns a received byte back into its entry
 * through parse. Entries are not listed in code order, so an entry's position says nothing about
 * its byte.
 */
package com.taldalio.commanddef

// Each code must be unique.
enum class MessageCode(val code: Byte) {
    RequestPhoneUuid(0x10),
    RequestPhoneName(0x11),
    ForgetFromPc(0x12),
    ReportStatusChanged(0x32),
    PcExist(0x33),
    ResponseFwVersion(0x21),
    RequestNetworkChange(0x31),
    RequestFileTransferFromPc(0x13),
    ForceBackup(0x14),
    RequestPhoneType(0x15),
    ResponsePcName(0x16),
    NotifyPcJobAndProjectionStatus(0x17),
    ApModeOperationFail(0x19),
    WifiDirectConnectionStatusFromPc(0x20),
    RequestSendLogFile(0x22),
    ConnectionCompleted(0x34),
    /**
     * 0xFF is above Byte's maximum of 127, so toByte wraps it to -1, and a received byte 0xFF
     * parses to this entry.
     */
    FileServerMessageFromPc(0xFF.toByte()),
    ResponseServerIpInfo(0x35),
    ResponseIpV4Table(0x36),
    ResponseIpV6Table(0x37),
    ServerSwitchSession(0x24),
    ApModeInfoNew(0x23),
    ReadTempResponse(0x05),
    KeyboardMouseSwitch(0x30),
    KeyboardMouseSwitchIn(0x42),
    KeyboardMouseSwitchOut(0x43),
    ActivateFromPc(0x50),
    FeatureSessionBegin(0x45),
    FeatureSessionEnd(0x46),
    ExtendErrorNotification(0x47),
    AiAssistantRequestState(0x60),
    ManualControlBrightnessLevel(0x61),
    TestMessage(0XFE.toByte());

    companion object {
        /**
         * Returns the entry whose code equals [value], or null if there is none.
         */
        fun parse(value: Byte): MessageCode? {
            // values() builds a new array on each call, and find scans it in declaration order;
            // with a duplicated code the later entry could never be returned.
            return MessageCode.values().find { it.code == value }
        }
    }
}
