/*
 * Maps each constant to a fixed action string returned by getActionName. The constant name and the
 * string differ, as in ResponsePhoneUuid holding "phone-uuid", so a lookup by string must compare
 * getActionName rather than use name() or valueOf.
 */
package com.taldalio.pxidevice;

import X3.V6_2;

import Z5.a_2;

public enum BluetoothActionName {
    Handshake("handshake"),

    NetworkChange("network-change"),

    ResponsePhoneUuid("phone-uuid"),

    ApModeInfo("ap-mode-info"),

    CheckWifiDirectConnectedDevice("check-wifi-direct-connected-device"),

    ReportNetworkError("report-network-error"),

    ReportNetworkStatus("report-network-status"),

    SendKeepAlive("keep-alive"),

    ForgetFromPhone("forget-from-phone"),

    DisconnectCurrentConnection("disconnect-current"),

    /**
     * Unlike every other value here, this string is camelCase rather than hyphenated, so code
     * matching on it must use this exact spelling.
     */
    NotifyPcToDisconnectCurrentConnection("notifyPcToDisconnectCurrentConnection"),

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

    ResponseAiAssistantState("response-ai-assistant-state");

    /**
     * Built once from values() during enum initialization; getEntries returns this same object on
     * every call.
     */
    private static final a_2 $ENTRIES = V6_2.a(values());

    private final String actionName;

    private BluetoothActionName(String str) {
        this.actionName = str;
    }

    public final String getActionName() {
        return this.actionName;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
