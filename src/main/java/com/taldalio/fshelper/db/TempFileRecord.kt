/*
 * Builds TempFileRecord snapshots from a File or a NIO Path. Both builders take the same steps:
 * derive a UUID, choose "folder" or a guessed content type, give directories size 0, and end
 * directory paths with a separator. The Path variant reads its attributes on the IO dispatcher and
 * returns null when no attribute view is available.
 */
package com.taldalio.fshelper.db

import android.net.Uri
import java.io.File
import java.net.URLConnection
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributeView
import java.util.Objects
import java.util.UUID
import kotlin.io.path.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
data class TempFileRecord(
    val uuidHigh: Long
    , val uuidLow: Long
    , val name: String
    , val type: FileType
    , val contentType: String
    , val modified: Long
    , val size: Long
    , val url: String
    , val flags: Long
    , val miscs: Long
)

fun File.createTempFileRecord(): TempFileRecord {
    /**
     * The id depends only on the name and the directory flag, not the parent path, so same-named
     * files in different folders get equal UUIDs.
     */
    val nameHash = Objects.hash(name, isDirectory)
    val hashBytes = ByteArray(4)
    /**
     * Splits the 32-bit hash into bytes, lowest byte first; byteIndex 2 takes bits 16 to 23.
     */
    for (byteIndex in hashBytes.indices) {
        hashBytes[byteIndex] = (nameHash ushr (8 * byteIndex)).toByte()
    }
    val nameUUID = UUID.nameUUIDFromBytes(hashBytes) // based on MD5
    val type = if (isDirectory) FileType.Directory else FileType.File
    /**
     * guessContentTypeFromName returns null for unknown extensions, and a thrown error is logged;
     * both cases end as "file".
     */
    val mime = if (isDirectory) "folder" else {
        runCatching {
            URLConnection.guessContentTypeFromName(Uri.fromFile(this).encodedPath)
        }.onFailure {
            Timber.d("${it.message}, unknown type, $name")
        }.getOrElse {
            "file"
        } ?: "file"
    }
    val size = if (isDirectory) 0L else this.length()
    /**
     * Appending the separator makes a directory path end with "/", e.g. a folder named Music
     * yields ".../Music/".
     */
    val path = if (isDirectory) {
        Uri.parse(Uri.fromFile(this).toString() + File.separator).path!!
    } else {
        Uri.fromFile(this).path!!
    }

    return TempFileRecord(
        uuidHigh = nameUUID.mostSignificantBits,
        uuidLow = nameUUID.leastSignificantBits,
        name = name,
        type = type,
        contentType = mime,
        modified = this.lastModified(),
        size = size,
        url = path,
        flags = 0L,
        miscs = 0L
    )
}

suspend fun Path.createTempFileRecord(): TempFileRecord? {
    val attr = withContext(Dispatchers.IO) {
        // getOrThrow rethrows any failure to read attributes, so the caller receives it; only a
        // missing view gives null.
        runCatching {
            Files.getFileAttributeView(this@createTempFileRecord, BasicFileAttributeView::class.java)
                ?.readAttributes()
        }
    }.getOrThrow()
    return attr?.let {
        val nameHash = Objects.hash(name, it.isDirectory)
        val hashBytes = ByteArray(4)
        for (byteIndex in hashBytes.indices) {
            hashBytes[byteIndex] = (nameHash ushr (8 * byteIndex)).toByte()
        }
        val nameUUID = UUID.nameUUIDFromBytes(hashBytes) // based on MD5

        val type = if (attr.isDirectory) FileType.Directory else FileType.File
        val mime = if (attr.isDirectory) "folder" else {
            runCatching {
                URLConnection.guessContentTypeFromName(Uri.fromFile(this.toFile()).encodedPath)
            }.onFailure {
                Timber.d("${it.message}, unknown type, $name")
            }.getOrElse {
                "file"
            } ?: "file"
        }
        // Size and modified time come from the attributes already read, not from fresh File calls.
        val size = if (attr.isDirectory) 0L else attr.size()
        val path = if (attr.isDirectory) {
            Uri.parse(Uri.fromFile(this.toFile()).toString() + File.separator).path!!
        } else {
            Uri.fromFile(this.toFile()).path!!
        }

        TempFileRecord(
            uuidHigh = nameUUID.mostSignificantBits,
            uuidLow = nameUUID.leastSignificantBits,
            name = name,
            type = type,
            contentType = mime,
            modified = attr.lastModifiedTime().toMillis(),
            size = size,
            url = path,
            flags = 0L,
            miscs = 0L
        )
    }
}

/**
 * Rebuilds the UUID from the two stored halves written by createTempFileRecord.
 */
fun TempFileRecord.UUID(): UUID = UUID(uuidHigh, uuidLow)
