/*
 * Builds each outgoing command for the message characteristic as a LeCommand. Each builder makes a
 * CommandTraceTag from the action, a token from TokenBuilder, the command's CommandTag and the
 * short code of BleUtility.UUID_MESSAGE. It then assembles a byte payload and wraps it in a
 * ByteBuffer addressed to the full BleUtility.UUID_MESSAGE. Every payload starts with the same two
 * routing bytes, 0x00 and then the CommandTag code. Any fields follow directly with no length
 * prefix, so the receiver must know each layout from the code. The object keeps no state between
 * calls; numbers written through ByteBuffer here are little-endian, and two private helpers at the
 * end encode floats and dotted version strings.
 */
package com.taldalio.core.bluetooth.message

import android.os.Build
import com.taldalio.commanddef.CommandTag
import com.taldalio.commanddef.IpType
import com.taldalio.common.BleUtility
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.shortCodeFromUuid
import com.taldalio.common.toByteArray
import com.taldalio.core.bluetooth.ActionExtend
import com.taldalio.core.bluetooth.CommandTraceTag
import com.taldalio.core.bluetooth.LeCommand
import com.taldalio.core.bluetooth.TokenBuilder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.UUID
import org.json.JSONObject

/**
 * Message 類型指令建構器
 *
 * 負責建立透過 Message Characteristic 發送的所有 BLE 指令。
 */
object MessageCommandFactory {

    /**
     * 請求 PC 擴展螢幕指令
     *
     * 用途：要求 PC 端進入擴展螢幕模式
     *
     * @param action 操作行為
     * @param sessionUuid 會話 UUID
     * @return LeCommand 封裝的指令
     */
    fun buildCmdAskPcExtendMonitor(action: ActionExtend, sessionUuid: UUID): LeCommand {
        // The trace tag stores only the short code of the message UUID, for tracing. The LeCommand
        // below gets the full UUID as its write target. Every builder in this object repeats this
        // pairing.
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.AskPcExtendMonitor,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // 將 sessionUuid 轉換為位元組陣列
        val uuidBytes = sessionUuid.toByteArray()
        // Payload is routing byte, command code, then the session UUID bytes from the toByteArray
        // extension. Their byte order is set by that extension, not by this method.
        val dataBytes = byteArrayOf(0x00, CommandTag.AskPcExtendMonitor.code)
        val mergedBytes = dataBytes + uuidBytes
        // ByteBuffer.wrap shares mergedBytes without copying and starts at position 0 with the
        // limit at the array end, so the whole array is the payload.
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes),
            onLeWriteResult = { result, traceTag -> }
        )
    }

    /**
     * 停止 PC 擴展模式請求指令
     *
     * 用途：要求 PC 端停止屏幕鏡像擴展模式
     *
     * @param action 操作行為
     * @param sessionUuid 會話 UUID
     * @return LeCommand 封裝的指令
     */
    fun buildCmdAskStopPcExtend(action: ActionExtend, sessionUuid: UUID): LeCommand {
        // Same layout as the extend-monitor request, with the AskStopPcExtend code in the second
        // byte.
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.AskStopPcExtend,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // 將 sessionUuid 轉換為位元組陣列
        val uuidBytes = sessionUuid.toByteArray()
        val dataBytes = byteArrayOf(0x00, CommandTag.AskStopPcExtend.code)
        val mergedBytes = dataBytes + uuidBytes
        // No onLeWriteResult is passed here, so LeCommand's declared default is used for the write
        // result.
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes)
        )
    }

    /**
     * 校正視圖建立完成指令
     *
     * 用途：通知 PC 端校正視圖已建立完成，可開始校正流程
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdCalibrationViewCreated(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.CalibrationViewCreated,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // A two-byte payload with no fields, only the routing byte and the code. The other
        // parameterless builders below use the same shape.
        val dataBytes = byteArrayOf(0x00, CommandTag.CalibrationViewCreated.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    // ==================== Feature Session 指令 ====================

    /**
     * Feature Session 結束確認指令
     *
     * 用途：確認功能會話結束，釋放相關資源
     *
     * @param action 操作行為
     * @param sessionUuid 會話 UUID
     * @return LeCommand 封裝的指令
     */
    fun buildCmdFeatureSessionEndAck(action: ActionExtend, sessionUuid: ByteArray): LeCommand {
        // sessionUuid arrives as raw bytes and is appended as given, with no length check. The
        // receiver finds the trailing status byte only if the caller passes the agreed session
        // length.
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.FeatureSessionEndAck,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)

        )

        val uuidBytes = sessionUuid
        val dataBytes = byteArrayOf(0x00, CommandTag.FeatureSessionEndAck.code)
        // Status is fixed at 0x00, so the layout is [0x00][code][session bytes][0x00]. With 16
        // session bytes the payload is 19 bytes long.
        val statusByte = 0x00.toByte()

        val mergedBytes = dataBytes + uuidBytes + statusByte


        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes)
        )
    }

    /**
     * Feature Session 啟動確認指令
     *
     * 用途：確認功能會話已啟動
     *
     * @param action 操作行為
     * @param sessionUuid 會話 UUID
     * @param status 回應狀態碼
     * @param width App 的螢幕寬度
     * @param height App 的螢幕高度
     * @return LeCommand 封裝的指令
     */
    fun buildCmdFeatureSessionStartAck(
        action: ActionExtend,
        sessionUuid: ByteArray,
        status: Int,
        width: Int,
        height: Int
    ): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.FeatureSessionStartAck,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )

        // 寬、高各 2 位元組，小端序
        val widthBytes = ByteArray(4)
        // widthBytes holds both dimensions, width then height, each as a 16-bit little-endian
        // value. For 1920x1080 it becomes 80 07 38 04. toShort keeps only the low 16 bits, so
        // values above 32767 read as negative if the receiver parses them as signed.
        ByteBuffer.wrap(widthBytes)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putShort(width.toShort())
            .putShort(height.toShort())

        val uuidBytes = sessionUuid

        // toByte keeps the low 8 bits, so status 255 is sent as 0xFF and status 256 as 0x00.
        val statusByte = status.toByte()
        // Field order is routing byte, code, session bytes, status, then the four size bytes. With
        // a 16-byte session the payload is 2 + 16 + 1 + 4 = 23 bytes.
        val mergedBytes = byteArrayOf(0x00, CommandTag.FeatureSessionStartAck.code) + uuidBytes + statusByte + widthBytes
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes),
            onLeWriteResult = { result, traceTag -> }
        )
    }

    // ==================== File 指令 ====================

    /**
     * 從手機發送檔案伺服器訊息指令
     *
     * 用途：從手機發送檔案伺服器訊息到 PC 端
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdFileServerMessageFromPhone(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.FileServerMessageFromPhone,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Only routing byte and code are sent. The command carries no server details in this
        // payload.
        val dataBytes = byteArrayOf(0x00, CommandTag.FileServerMessageFromPhone.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 從手機忘記指令
     *
     * 用途：從手機發送忘記裝置資訊指令
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdForgetFromPhone(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ForgetFromPhone,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // The payload has no device identifier, only the two routing bytes.
        val dataBytes = byteArrayOf(0x00, CommandTag.ForgetFromPhone.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 空間不足指令
     *
     * 用途：通知對方本端快取空間不足
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdInsufficientCacheSpace(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.InsufficientCacheSpace,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Two bytes. No free-space figure travels with the notice.
        val dataBytes = byteArrayOf(0x00, CommandTag.InsufficientCacheSpace.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    // ==================== Keyboard & Mouse 指令 ====================

    /**
     * Keyboard Mouse 追蹤指令
     *
     * 用途：追蹤鍵盤滑鼠活動狀態
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdKmTracking(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.KmTracking,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Routing byte and KmTracking code only.
        val dataBytes = byteArrayOf(0x00, CommandTag.KmTracking.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    // ==================== Projection Window 指令 ====================

    /**
     * 手動關閉投影視窗指令
     *
     * 用途：要求手動關閉投影視窗
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdManualCloseProjectWindow(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ManualCloseProjectionWindow,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Two-byte payload. It names no particular window.
        val dataBytes = byteArrayOf(0x00, CommandTag.ManualCloseProjectionWindow.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    // ==================== Network 指令 ====================

    /**
     * 網路錯誤報告指令
     *
     * 用途：發送網路錯誤報告到 PC 端
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdNetworkErrorReport(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.NetworkErrorReport,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // The report carries no error code or text, only the routing bytes.
        val dataBytes = byteArrayOf(0x00, CommandTag.NetworkErrorReport.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    // ==================== PC & Client 指令 ====================

    /**
     * 指示 PC 斷開當前連接指令
     *
     * 用途：請求 PC 斷開當前已連接的裝置
     *
     * @param action 操作行為
     * @param macAddress 目標裝置 MAC 位址
     * @return LeCommand 封裝的指令
     */
    fun buildCmdNotifyPcToDisconnectCurrentConnection(
        action: ActionExtend,
        macAddress: String
    ): LeCommand {
        // The MAC address goes only into the trace tag's desc, where it shows up in tracing. It is
        // not written into the payload.
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.NotifyPcToDisconnectCurrentConnection,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE),
            desc = macAddress
        )
        // Payload is the two routing bytes alone, the same whatever macAddress is.
        val dataBytes = byteArrayOf(0x00, CommandTag.NotifyPcToDisconnectCurrentConnection.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 回報滑鼠校正結果指令
     *
     * 用途：回報滑鼠位置校正的結果
     *
     * @param action 操作行為
     * @param x X 軸校正值
     * @param y Y 軸校正值
     * @return LeCommand 封裝的指令
     */
    fun buildCmdReportMouseCalibrationResult(action: ActionExtend, x: Float, y: Float): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ReportMouseCalibrationResult,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )


        // Ten bytes in all: routing pair, then x and y as IEEE 754 single-precision little-endian.
        // For x = 1.0f the x field is 00 00 80 3F.
        val dataBytes = byteArrayOf(0x00, CommandTag.ReportMouseCalibrationResult.code) +
            floatToBytesLE(x) +
            floatToBytesLE(y)


        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 回報自訂 WiFi Direct 名稱指令
     *
     * 用途：回報自訂的 WiFi Direct 網路名稱
     *
     * @param action 操作行為
     * @param wifiDirectName WiFi Direct 網路名稱
     * @return LeCommand 封裝的指令
     */
    fun buildCmdReportPhoneWifiDirectName(
        action: ActionExtend,
        wifiDirectName: String
    ): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ReportPhoneWifiDirectName,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )


        // The routing pair comes first and the name fills the rest of the payload.
        val routingBytes = byteArrayOf(0x00, CommandTag.ReportPhoneWifiDirectName.code)
        // UTF-8 with no length prefix or terminator, so the name ends where the payload ends.
        // "Café" encodes to 5 bytes because é takes two.
        val nameBytes = wifiDirectName.toByteArray(StandardCharsets.UTF_8)

        val mergedBytes = routingBytes + nameBytes

        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes)
        )
    }

    /**
     * 檔案傳輸請求指令（從手機發送）
     *
     * 用途：從手機發送檔案傳輸請求到 PC 端
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdRequestFileTransferFromPhone(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.RequestFileTransferFromPhone,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Routing byte and code only. File details are not part of this request.
        val dataBytes = byteArrayOf(0x00, CommandTag.RequestFileTransferFromPhone.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 請求韌體版本指令
     *
     * 用途：請求 PC 端韌體版本資訊
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdRequestFwVersion(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.RequestFwVersion,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Two-byte query. The version arrives later in a separate inbound message, not through
        // this builder.
        val dataBytes = byteArrayOf(0x00, CommandTag.RequestFwVersion.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 請求 PC 名稱指令
     *
     * 用途：請求 PC 裝置的名稱資訊
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdRequestPcName(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.RequestPcName,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Two-byte query with no fields.
        val dataBytes = byteArrayOf(0x00, CommandTag.RequestPcName.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 請求 LAN Server IP 資訊指令
     *
     * 用途：請求 LAN 伺服器的 IP 位址資訊
     *
     * @param action 操作行為
     * @param ipType IP 類型
     * @return LeCommand 封裝的指令
     */
    fun buildCmdRequestServerIpInfo(action: ActionExtend, ipType: IpType): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.RequestServerIpInfo,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )

        // The IP type travels as one byte after the code, and toByte keeps only the low 8 bits of
        // ipType.code. The payload is always 3 bytes.
        val dataBytes = byteArrayOf(0x00, CommandTag.RequestServerIpInfo.code, ipType.code.toByte())

        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * AI 助理狀態回應指令
     *
     * 用途：回應 AI 助理的狀態查詢
     *
     * @param action 操作行為
     * @param json AI 助理狀態內容
     * @return LeCommand 封裝的指令
     */

    fun buildCmdResponseAiAssistantState(action: ActionExtend, json: JSONObject): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ResponseAiAssistantState,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )

        val routingBytes = byteArrayOf(0x00, CommandTag.ResponseAiAssistantState.code)
        // JSONObject.toString emits compact JSON, and it is sent as UTF-8 with no length field.
        // For {"a":1} that is 7 bytes, making a 9-byte payload.
        val aiJsonBytes = json
            .toString()
            .toByteArray(Charsets.UTF_8)

        val mergedBytes = routingBytes + aiJsonBytes


        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes)
        )
    }

    /**
     * 回應鍵盤滑鼠切換指令
     *
     * 用途：回應鍵盤滑鼠切換狀態
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdResponseKeyboardMouseSwitch(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ResponseKeyboardMouseSwitch,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )


        // Acknowledgement with no fields.
        val dataBytes = byteArrayOf(0x00, CommandTag.ResponseKeyboardMouseSwitch.code)
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 回應手機名稱指令
     *
     * 用途：回應手機裝置的名稱查詢
     *
     * @param action 操作行為
     * @param phoneName 手機名稱
     * @return LeCommand 封裝的指令
     */
    fun buildCmdResponsePhoneName(action: ActionExtend, phoneName: String): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ResponsePhoneName,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        val routingBytes = byteArrayOf(0x00, CommandTag.ResponsePhoneName.code)
        // Encoded like the WiFi Direct name: UTF-8 straight after the routing pair, with no length
        // or terminator.
        val nameBytes = phoneName.toByteArray(StandardCharsets.UTF_8)

        val mergedBytes = routingBytes + nameBytes

        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes)
        )
    }

    /**
     * 回應手機類型指令
     *
     * 用途：回應手機裝置的類型資訊（手機或平板）
     *
     * @param action 操作行為
     * @param width App 的螢幕寬度
     * @param height App 的螢幕高度
     * @param isTablet 是否為平板裝置
     * @return LeCommand 封裝的指令
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun buildCmdResponsePhoneType(
        action: ActionExtend,
        width: Int,
        height: Int,
        isTablet: Boolean
    ): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ResponsePhoneType,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )

        // Width then height as 16-bit little-endian values, the same encoding as the session start
        // ack. For 1080x2400 the bytes are 38 04 60 09.
        val values = ByteArray(4).also {
            ByteBuffer.wrap(it)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort(width.toShort())
                .putShort(height.toShort())
        }
        // Logs the four size bytes as two-digit hex joined by ", ", for example 38, 04, 60, 09.
        // Byte.toHexString is why this method opts in to ExperimentalStdlibApi.
        d(
            Tags.ProtocolCommand,
            "values: ${values.joinToString { it.toHexString() }}"
        )

        // One byte per dotted segment of LibraryConfig.uniVer, so the payload length is 6 plus the
        // number of segments. "3.1.0" gives 03 01 00 and a 9-byte payload.
        val version = versionToBytes(LibraryConfig.uniVer)

        d(
            Tags.ProtocolCommand,
            version.joinToString(", ") { "".format(it) }
        )

        // All three branches build the same bytes, [0x00][code][4 size bytes][version bytes].
        // isTablet and Build.MANUFACTURER only pick which log line is written.
        val dataBytes = if (isTablet) {
            d(Tags.ProtocolCommand, "tablet")
            byteArrayOf(0x00, CommandTag.ResponsePhoneType.code) +
                values +
                version
        } else {
            // A case-sensitive exact comparison with Build.MANUFACTURER.
            if (Build.MANUFACTURER == "Google") {
                d(Tags.ProtocolCommand, "Pixel")
                byteArrayOf(0x00, CommandTag.ResponsePhoneType.code) +
                    values +
                    version

            } else {
                d(Tags.ProtocolCommand, "Android")

                byteArrayOf(0x00, CommandTag.ResponsePhoneType.code) +
                    values +
                    version
            }
        }
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 回應手機 UUID 指令
     *
     * 用途：回應手機裝置的 UUID 查詢
     *
     * @param action 操作行為
     * @param phoneUuid 手機 UUID
     * @return LeCommand 封裝的指令
     */
    fun buildCmdResponsePhoneUuid(action: ActionExtend, phoneUuid: UUID): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ResponsePhoneUuid,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Writing the low 64 bits, then the high 64 bits, each little-endian, stores the whole
        // 128-bit UUID byte-reversed. For example, a UUID ending in ...0E0F comes out with 0F 0E
        // as its first two bytes.
        val uuidBytes = ByteArray(16).also {
            ByteBuffer.wrap(it)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putLong(phoneUuid.leastSignificantBits) // 小端序：least 在前
                .putLong(phoneUuid.mostSignificantBits)  // most 在後
        }

        val dataBytes = byteArrayOf(0x00, CommandTag.ResponsePhoneUuid.code)
        // The payload is 18 bytes: the routing pair plus the 16 UUID bytes.
        val mergedBytes = dataBytes + uuidBytes


        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes)
        )
    }

    /**
     * 回應測試訊息指令
     *
     * 用途：回應測試訊息
     *
     * @param action 操作行為
     * @param testData 測試資料
     * @return LeCommand 封裝的指令
     */
    fun buildCmdResponseTestMessage(action: ActionExtend, testData: List<Byte>): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.ResponseTestMessage,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        val dataBytes = byteArrayOf(0x00, CommandTag.ResponseTestMessage.code)
        // ByteArray plus List<Byte> appends the list's elements in order. An empty testData list
        // leaves only the 2-byte routing pair.
        val mergedBytes = dataBytes + testData
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes)
        )
    }

    /**
     * 發送裝置啟用指令
     *
     * 用途：發送裝置啟用狀態
     *
     * @param action 操作行為
     * @param active 啟用狀態
     * @return LeCommand 封裝的指令
     */

    fun buildCmdSendActivateDevice(action: ActionExtend, active: ActivateState): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.SendActivateDevice,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // The ActivateState code is sent as a single byte, so only its low 8 bits survive. The
        // payload is always 3 bytes.
        val code = byteArrayOf(0x00, CommandTag.SendActivateDevice.code, active.code.toByte())

        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(code)
        )
    }

    /**
     * 發送電池電量指令
     *
     * 用途：向 PC 發送手機電池電量資訊（僅送出低位元組）
     *
     * @param action 操作行為
     * @param level 電池電量
     * @return LeCommand 封裝的指令
     */

    fun buildCmdSendBatteryLevel(action: ActionExtend, level: Int): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.SendBatteryLevel,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // The level is written as a little-endian short, which puts the low byte at index 0. For
        // level 300 (0x012C) bytes becomes 2C 01.
        val bytes = byteArrayOf(0, 0).also {
            ByteBuffer.wrap(it)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort(level.toShort())
        }
        // copyOf(3) pads the routing pair with a zero byte, and that slot is then overwritten with
        // the low byte. Level 85 sends 0x55, while level 300 sends 0x2C, which is 44.
        val command = byteArrayOf(0x00, CommandTag.SendBatteryLevel.code).copyOf(3).also {
            it[2] = bytes[0]
        }

        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(command)
        )
    }

    /**
     * 將鍵盤滑鼠切回伺服器指令
     *
     * 用途：將鍵盤滑鼠控制權切回伺服器
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdSendKmSwitchBackToServer(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.SendKmSwitchBackToServer,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Routing byte and code only.
        val dataBytes = byteArrayOf(0x00, CommandTag.SendKmSwitchBackToServer.code)

        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 發送 WiFi Direct 中斷連線請求至 PC 指令
     *
     * 用途：通知 PC 中斷 WiFi Direct 連線
     *
     * @param action 操作行為
     * @return LeCommand 封裝的指令
     */
    fun buildCmdSendWifiDirectDisconnectRequestToPc(action: ActionExtend): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.SendWifiDirectDisconnectRequestToPc,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // 無資料內容（僅指令本身）
        val dataBytes = byteArrayOf(0x00, CommandTag.SendWifiDirectDisconnectRequestToPc.code)

        // Two-byte payload. It names no WiFi Direct group.
        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * Socket 狀態報告指令
     *
     * 用途：報告 Socket 連線狀態
     *
     * @param action 操作行為
     * @param state Socket 狀態，0 送出 0x00，其餘送出 0x01
     * @return LeCommand 封裝的指令
     */
    fun buildCmdSocketStateReport(action: ActionExtend, state: Int): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.SocketStateReport,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )

        // The payload is always three bytes whatever state is, because any non-zero value
        // collapses to one flag byte.
        val dataBytes = byteArrayOf(
            0x00,
            CommandTag.SocketStateReport.code,
            if (state == 0) 0.toByte() else 1.toByte()
        )

        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(dataBytes)
        )
    }

    /**
     * 更新螢幕尺寸指令
     *
     * 用途：向 PC 更新螢幕尺寸資訊
     *
     * 資料格式：[Width(2B)] [Height(2B)]
     * - data 為小端序排列
     *
     * @param action 操作行為
     * @param width 螢幕寬度
     * @param height 螢幕高度
     * @return LeCommand 封裝的指令
     */
    fun buildCmdUpdateScreenSize(action: ActionExtend, width: Int, height: Int): LeCommand {
        val tag = CommandTraceTag(
            action = action,
            token = TokenBuilder.alloc(),
            name = CommandTag.UpdateScreenSize,
            uuid = shortCodeFromUuid(BleUtility.UUID_MESSAGE)
        )
        // Four bytes, width then height as 16-bit little-endian values. Only the low 16 bits are
        // kept, so width 70000 is sent as 4464, which is 70 11.
        val dataBytes = ByteArray(4).also {
            ByteBuffer.wrap(it)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort(width.toShort())
                .putShort(height.toShort())
        }

        // The full payload is 6 bytes: the routing pair followed by the four size bytes.
        val mergedBytes = byteArrayOf(0x00, CommandTag.UpdateScreenSize.code) + dataBytes

        return LeCommand(
            traceTag = tag,
            uuid = BleUtility.UUID_MESSAGE,
            command = ByteBuffer.wrap(mergedBytes)
        )
    }

}

/**
 * ByteBuffer.allocate(4) with little-endian order writes the IEEE 754 single-precision bits low
 * byte first. array() returns that backing array, for example 00 00 80 3F for 1.0f.
 */
private fun floatToBytesLE(value: Float): ByteArray =
    ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array()

/**
 * Each dot-separated part is parsed with toInt and narrowed to one byte. "1.2.10" gives 01 02 0A.
 * Parts above 127 wrap, so 200 becomes -56 (0xC8). A non-numeric part such as "0-rc" makes toInt
 * throw NumberFormatException.
 */
private fun versionToBytes(version: String): ByteArray =
    version.split('.').map { it.toInt().toByte() }.toByteArray()
