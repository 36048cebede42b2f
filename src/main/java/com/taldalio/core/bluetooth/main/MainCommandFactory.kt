package com.taldalio.core.bluetooth.main

import com.taldalio.commanddef.CommandTag
import com.taldalio.common.BleUtility.UUID_MAIN
import com.taldalio.common.Tags
import com.taldalio.common.i
import com.taldalio.common.shortCodeFromUuid
import com.taldalio.core.bluetooth.TokenBuilder
import com.taldalio.pxidevice.CommandTraceTag
import com.taldalio.pxidevice.LeCommand
import com.taldalio.pxidevice.RegisterOsCode

import java.nio.ByteBuffer

object MainCommandFactory {
    fun buildCmdRegister(osCode: RegisterOsCode): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(), CommandTag.Register, shortCodeFromUuid(UUID_MAIN)
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(0x01, osCode.code))
        )
    }

    fun buildCmdReadTemp(): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "test-read"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf())
        )
    }

    fun buildCmdGetMtuSize(): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(),
                CommandTag.GetMtuSize,
                shortCodeFromUuid(UUID_MAIN)
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(0x02)),
            { result, tag -> i(Tags.TaskMain, "LeWriteResult: $result, $tag") })
    }

    fun buildCmdWriteTemp(): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(),
                CommandTag.WriteTemp,
                shortCodeFromUuid(UUID_MAIN),
                "test-notify-server-disconnect"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf())
        )
    }

    fun buildCmdGetApModeInfo(): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "ap-mode-info"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf())
        )
    }

    fun buildCmdCheckWifiDirectConnectedDevice(): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "WIFI-Direct-device"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf())
        )
    }

    fun buildCmdGetServerIp(value: Int): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "get-server-ip"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(0x05, value.toByte()))
        )
    }

    fun buildCmdRequestServerIp(): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(),
                CommandTag.ReadTemp,
                shortCodeFromUuid(UUID_MAIN),
                "req-server-ip"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf())
        )
    }

    fun buildCmdDisconnectCurrentConnection(macAddress: String): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(),
                CommandTag.DisconnectCurrentConnection,
                shortCodeFromUuid(UUID_MAIN),
                "disconnect-current($macAddress)"
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(0x08))
        )
    }

    fun buildCmdKeepAliveFeedback(): LeCommand {
        return LeCommand(
            CommandTraceTag(
                TokenBuilder.alloc(),
                CommandTag.KeepAliveFeedback,
                shortCodeFromUuid(UUID_MAIN)
            ),
            UUID_MAIN,
            ByteBuffer.wrap(byteArrayOf(0x30))
        )
    }
}
