/*
 * Builds ready-to-send LeCommand objects that all target the UUID_MAIN characteristic. Each
 * builder pairs a CommandTraceTag with a ByteBuffer payload whose first byte is a CommandTag code.
 * The trace tag holds the caller's action, a token from TokenBuilder.alloc(), the command tag, the
 * short code derived from UUID_MAIN, and sometimes a text label. Every call allocates a new token,
 * so two built commands never share one through this factory. Several builders send the ReadTemp
 * code and differ only in their label and optional second byte.
 */
package com.taldalio.core.bluetooth.main

import com.taldalio.commanddef.CommandTag
import com.taldalio.common.BleUtility.UUID_MAIN
import com.taldalio.common.Tags
import com.taldalio.common.i
import com.taldalio.common.shortCodeFromUuid
import com.taldalio.core.bluetooth.ActionExtend
import com.taldalio.core.bluetooth.CommandTraceTag
import com.taldalio.core.bluetooth.LeCommand
import com.taldalio.core.bluetooth.TokenBuilder
import com.taldalio.pxidevice.RegisterOsCode

import java.nio.ByteBuffer

/**
 * Stateless; each call returns a fresh LeCommand, and callers decide when to queue or send it.
 */
object MainCommandFactory {
    /**
     * Payload is two bytes: the Register code followed by the OS code from RegisterOsCode.
     */
    fun buildCmdRegister(action: ActionExtend, osCode: RegisterOsCode): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(), CommandTag.Register, shortCodeFromUuid(UUID_MAIN)
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(CommandTag.Register.code, osCode.code))
        )
    }

    /**
     * One-byte payload; the "test-read" label sets it apart in traces from the other
     * ReadTemp-coded builders below.
     */
    fun buildCmdReadTemp(action: ActionExtend): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "test-read"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(CommandTag.ReadTemp.code))
        )
    }

    /**
     * Only builder here that passes onLeWriteResult; it just logs the write result and trace tag
     * under Tags.TaskMain.
     */
    fun buildCmdGetMtuSize(action: ActionExtend): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(),
                CommandTag.GetMtuSize,
                shortCodeFromUuid(UUID_MAIN)
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(CommandTag.GetMtuSize.code)),
            onLeWriteResult = { result, tag -> i(Tags.TaskMain, "LeWriteResult: $result, $tag") })
    }

    /**
     * Sends only the WriteTemp code, with no argument byte.
     */
    fun buildCmdWriteTemp(action: ActionExtend): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(),
                CommandTag.WriteTemp,
                shortCodeFromUuid(UUID_MAIN),
                "test-notify-server-disconnect"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(CommandTag.WriteTemp.code))
        )
    }

    /**
     * Uses the ReadTemp tag and code rather than a dedicated tag, so traces tell it apart only by
     * the "ap-mode-info" label.
     */
    fun buildCmdGetApModeInfo(action: ActionExtend): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "ap-mode-info"
            ),
            UUID_MAIN,
            // The reply (ApModeStatusAction) carries index 0x10 after the code.
            ByteBuffer.wrap(byteArrayOf(CommandTag.ReadTemp.code, 0x10))
        )
    }

    /**
     * Payload is byte-for-byte the same as buildCmdReadTemp and buildCmdRequestServerIp; only the
     * trace label differs.
     */
    fun buildCmdCheckWifiDirectConnectedDevice(action: ActionExtend): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "WIFI-Direct-device"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(CommandTag.ReadTemp.code))
        )
    }

    /**
     * value.toByte() keeps the low 8 bits, so 300 is sent as 44 and 255 as -1.
     */
    fun buildCmdGetServerIp(action: ActionExtend, value: Int): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "get-server-ip"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(CommandTag.ReadTemp.code, value.toByte()))
        )
    }

    /**
     * Same single ReadTemp byte as buildCmdReadTemp, labelled "req-server-ip" for tracing.
     */
    fun buildCmdRequestServerIp(action: ActionExtend): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "req-server-ip"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(CommandTag.ReadTemp.code))
        )
    }

    /**
     * macAddress appears only in the trace label; the payload is the single
     * DisconnectCurrentConnection code.
     */
    fun buildCmdDisconnectCurrentConnection(action: ActionExtend, macAddress: String): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(),
                CommandTag.DisconnectCurrentConnection,
                shortCodeFromUuid(UUID_MAIN),
                "disconnect-current($macAddress)"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(CommandTag.DisconnectCurrentConnection.code))
        )
    }

    /**
     * One-byte payload with no trace label.
     */
    fun buildCmdKeepAliveFeedback(action: ActionExtend): LeCommand {
        return LeCommand(
            CommandTraceTag(
                action,
                TokenBuilder.alloc(),
                CommandTag.KeepAliveFeedback,
                shortCodeFromUuid(UUID_MAIN)
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(CommandTag.KeepAliveFeedback.code))
        )
    }
}
