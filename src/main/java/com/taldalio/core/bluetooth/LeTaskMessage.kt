/*
 * Each method turns a request into one outgoing command. A MessageCommandFactory builder encodes
 * the action and any arguments as bytes, and those bytes and the same action are wrapped in a
 * MessageTaskLeCommand. That wrapper is handed to the shared control object's send. The class
 * keeps no state beyond control, so calls do not depend on each other, and any ordering or
 * delivery is up to control. Only forgetFromPhone attaches a completion callback; the
 * expression-bodied methods return whatever send returns.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.IpType
import com.taldalio.core.bluetooth.message.ActivateState
import com.taldalio.core.bluetooth.message.MessageCommandFactory
import com.taldalio.pxidevice.LeCmdResult
import java.util.UUID
import org.json.JSONObject

/**
 * Thin adapter over ILeTaskCommon. Because control is internal, code in the same module can reach
 * it directly and send commands without going through these builders.
 */
class LeTaskMessage(internal val control: ILeTaskCommon) : ILeTaskMessage {
    /**
     * The session id reaches the builder as a UUID object, while the feature-session
     * acknowledgements below take a raw ByteArray, so callers supply a different form depending on
     * the method.
     */
    override suspend fun askPcExtendMonitor(action: ActionExtend, sessionUuid: UUID) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdAskPcExtendMonitor(action, sessionUuid)
            )
        )

    /**
     * Takes the same action and UUID arguments as askPcExtendMonitor and differs only in the
     * builder that encodes the payload.
     */
    override suspend fun askStopPcExtend(action: ActionExtend, sessionUuid: UUID) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdAskStopPcExtend(action, sessionUuid)
            )
        )

    /**
     * Action-only commands like this one carry no other arguments, so whatever the payload holds
     * beyond the action comes from the builder itself.
     */
    override suspend fun calibrationViewCreated(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdCalibrationViewCreated(action)
            )
        )

    override suspend fun fileServerMessageFromPhone(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdFileServerMessageFromPhone(action)
            )
        )

    /**
     * Unlike the expression-bodied methods, this one has a block body and returns Unit. Whatever
     * send returns is dropped, so the caller learns the outcome only through onComplete.
     */
    override suspend fun forgetFromPhone(
        action: ActionExtend,
        macAddress: String,
        onComplete: suspend (LeCmdResult) -> Unit,
    ) {
        val command = MessageCommandFactory.buildCmdForgetFromPhone(action)
        // The command callback also receives a status code, which is not passed on
        val adapter: suspend (LeCmdResult, Int?) -> Unit = { result, _ -> onComplete(result) }
        // As in every method here, the same action goes both to the builder and to the wrapper, so
        // the wrapper's action matches the one the payload was built from.
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = command,
                callback = adapter,
            )
        )
    }

    override suspend fun insufficientCacheSpace(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdInsufficientCacheSpace(action)
            )
        )

    override suspend fun kmTracking(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdKmTracking(action)
            )
        )

    override suspend fun manualCloseProjectionWindow(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdManualCloseProjectWindow(action)
            )
        )

    override suspend fun networkErrorReport(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdNetworkErrorReport(action)
            )
        )

    /**
     * No checking is done on macAddress here; the string goes straight to the builder.
     */
    override suspend fun notifyPcToDisconnectCurrentConnection(action: ActionExtend, macAddress: String) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdNotifyPcToDisconnectCurrentConnection(action, macAddress)
            )
        )

    /**
     * x and y are forwarded as Float with no scaling or rounding in this method.
     */
    override suspend fun reportMouseCalibrationResult(action: ActionExtend, x: Float, y: Float) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdReportMouseCalibrationResult(action, x, y)
            )
        )

    override suspend fun reportPhoneWifiDirectName(action: ActionExtend, wifiDirectName: String) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdReportPhoneWifiDirectName(action, wifiDirectName)
            )
        )

    override suspend fun requestFileTransferFromPhone(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdRequestFileTransferFromPhone(action)
            )
        )

    override suspend fun requestFwVersion(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdRequestFwVersion(action)
            )
        )

    override suspend fun requestPcName(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdRequestPcName(action)
            )
        )

    /**
     * The ipType value is only forwarded; this method does nothing else with it.
     */
    override suspend fun requestServerIpInfo(action: ActionExtend, ipType: IpType) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdRequestServerIpInfo(action, ipType)
            )
        )

    /**
     * The JSONObject is handed to the builder as is; this method neither reads nor validates it.
     */
    override suspend fun responseAiAssistantState(action: ActionExtend, json: JSONObject) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdResponseAiAssistantState(action, json)
            )
        )

    /**
     * This session-begin response is built with buildCmdFeatureSessionStartAck, with status, width
     * and height forwarded in that order. Since all three are Int, a call site that swaps width
     * and height is not caught by the compiler.
     */
    override suspend fun responseFeatureSessionBegin(
        action: ActionExtend,
        sessionUuid: ByteArray,
        status: Int,
        width: Int,
        height: Int,
    ) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdFeatureSessionStartAck(
                    action,
                    sessionUuid,
                    status,
                    width,
                    height
                )
            )
        )

    /**
     * Takes sessionUuid as a ByteArray, like responseFeatureSessionBegin, so both acknowledgements
     * can be given the same array.
     */
    override suspend fun responseFeatureSessionEnd(action: ActionExtend, sessionUuid: ByteArray) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdFeatureSessionEndAck(action, sessionUuid)
            )
        )

    override suspend fun responseKeyboardMouseSwitch(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdResponseKeyboardMouseSwitch(action)
            )
        )

    override suspend fun responsePhoneName(action: ActionExtend, phoneName: String) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdResponsePhoneName(action, phoneName)
            )
        )

    /**
     * width, height and isTablet are passed positionally. As with updateScreenSize, both
     * dimensions are Int, so a swapped pair compiles without complaint.
     */
    override suspend fun responsePhoneType(action: ActionExtend, width: Int, height: Int, isTablet: Boolean) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdResponsePhoneType(action, width, height, isTablet)
            )
        )

    override suspend fun responsePhoneUuid(action: ActionExtend, phoneUuid: UUID) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdResponsePhoneUuid(action, phoneUuid)
            )
        )

    /**
     * testData arrives as a List<Byte> rather than a ByteArray and is passed to the builder in
     * that form, with no conversion here.
     */
    override suspend fun responseTestMessage(action: ActionExtend, testData: List<Byte>) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdResponseTestMessage(action, testData)
            )
        )

    /**
     * The ActivateState value is forwarded unchanged to the builder.
     */
    override suspend fun sendActivateDevice(action: ActionExtend, active: ActivateState) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdSendActivateDevice(action, active)
            )
        )

    /**
     * level gets no range check here, so any Int, negative values included, reaches the builder.
     */
    override suspend fun sendBatteryLevel(action: ActionExtend, level: Int) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdSendBatteryLevel(action, level)
            )
        )

    override suspend fun sendKmSwitchBackToServer(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdSendKmSwitchBackToServer(action)
            )
        )

    override suspend fun sendWifiDirectDisconnectRequestToPc(action: ActionExtend) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdSendWifiDirectDisconnectRequestToPc(action)
            )
        )

    /**
     * state is a plain Int forwarded with no validation in this method.
     */
    override suspend fun socketStateReport(action: ActionExtend, state: Int) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdSocketStateReport(action, state)
            )
        )

    /**
     * Width comes before height, the same order responsePhoneType uses for its dimensions.
     */
    override suspend fun updateScreenSize(action: ActionExtend, width: Int, height: Int) =
        control.send(
            MessageTaskLeCommand(
                action = action,
                bytes = MessageCommandFactory.buildCmdUpdateScreenSize(action, width, height)
            )
        )
}
