package com.taldalio.tasks

import com.taldalio.fshelper.FileItem
import packing.ProtocolPacker
import java.nio.file.Paths

/**
 * Pack the path of [fileItem], [fileSize] and [fileTypeCode] with [packer].
 *
 * The size is written with the smallest integer encoding that holds it.
 *
 * @return [Result] containing what [packer] builds, or the failure thrown while packing.
 */
fun sendFileItemOutMessage(
    packer: ProtocolPacker,
    fileItem: FileItem,
    fileSize: Long,
    fileTypeCode: Int,
): Result<ByteArray> = runCatching {
    packer.startMessage(3)
    packer.writePath(
        Paths.get(fileItem.directory).resolve(fileItem.name).toString()
    )

    // Negative sizes take the signed tags and non-negative ones the unsigned tags: 100 fits tiny,
    // 200 takes 0xcc, 70000 takes 0xce.
    when {
        fileSize < -32 -> when {
            fileSize < -0x8000 -> when {
                fileSize < -0x80000000 -> packer.writeLong(0xd3.toByte(), fileSize)
                else -> packer.writeInt(fileSize.toInt(), 0xd2.toByte())
            }
            fileSize < -0x80 -> packer.writeShort(0xd1.toByte(), fileSize.toShort())
            else -> packer.writeByte(0xd0.toByte(), fileSize.toByte())
        }
        fileSize < 128 -> packer.writeTiny(fileSize.toByte())
        fileSize < 65536 -> when {
            fileSize < 256 -> packer.writeByte(0xcc.toByte(), fileSize.toByte())
            else -> packer.writeShort(0xcd.toByte(), fileSize.toShort())
        }
        // toInt keeps the low 32 bits, so sizes up to 4294967295 still go out unchanged as
        // unsigned.
        fileSize < 4_294_967_296L -> packer.writeInt(fileSize.toInt(), 0xce.toByte())
        else -> packer.writeLong(0xcf.toByte(), fileSize)
    }

    // Fields go in the order path, size, type.
    packer.writeType(fileTypeCode)
    packer.build()
}
