/*
 * Pairs each Bluetooth action constant with the string identifier stored in actionName. The enum
 * offers no reverse lookup, so turning a received string back into a constant means comparing it
 * against actionName.
 */
package com.taldalio.pxidevice

enum class BluetoothActionName(val actionName: String) {
    Handshake("handshake"),
    NetworkChange("network-change"),
    /**
     * The three ResponsePhone constants drop the response prefix in their strings, so
     * ResponsePhoneUuid carries "phone-uuid".
     */
    ResponsePhoneUuid("phone-uuid"),
    ResponsePhoneName("phone-name"),
    ResponsePhoneType("phone-type"),
    ApModeInfo("ap-mode-info"),
    CheckWifiDirectConnectedDevice("check-wifi-direct-connected-device"),
    ReportNetworkError("report-network-error"),
    ReportNetworkStatus("report-network-status"),
    /**
     * SendKeepAlive drops the send prefix and carries "keep-alive", while
     * SendKmSwitchBackToServer, SendActivateDevice and SendBatteryLevel keep "send-" in their
     * strings.
     */
    SendKeepAlive("keep-alive"),
    ForgetFromPhone("forget-from-phone"),
    DisconnectCurrentConnection("disconnect-current"),
    /**
     * Unlike the other identifiers, this string is camelCase rather than lower-case with hyphens,
     * so any match against it must use exactly this spelling.
     */
    NotifyPcToDisconnectCurrentConnection("notifyPcToDisconnectCurrentConnection"),
    /**
     * The string omits the from-phone part of the constant name and is just
     * "request-file-transfer".
     */
    RequestFileTransferFromPhone("request-file-transfer"),
    ReportWiFiDirectName("report-wifi-direct-name"),
    ReportInsufficientCacheSpace("report-insufficient-cache-space"),
    ManualCloseProjectionWindow("manual-close-projection-window"),
    WiFiDirectDisconnectRequest("wifi-direct-disconnect-request"),
    SendKmSwitchBackToServer("send-km-switch-back-to-server"),
    UpdateScreenSize("update-screen-size"),
    SendActivateDevice("send-activate-device"),
    SendBatteryLevel("send-battery-level"),
    FeatureSessionStartAck("feature-session-start-ack"),
    AskPcExtendMonitor("ask-pc-extend-monitor"),
    FeatureSessionEndAck("feature-session-end-ack"),
    AskStopPcExtend("ask-stop-pc-extend"),
    /**
     * This one keeps the "response-" prefix in its string, unlike the phone response constants
     * above.
     */
    ResponseAiAssistantState("response-ai-assistant-state"),
    ResponseKeyboardMouseSwitch("response-keyboard-mouse-switch"),
    ResponseTestMessage("response-test-message"),
    WriteTempTest("write-temp-test"),
    ReadTempTest("read-temp-test"),
    CalibrationViewCreated("calibration-view-created"),
    ReportMouseCalibrationResult("report-mouse-calibration-result");
}
