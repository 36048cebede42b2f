/*
 * Defines the stored file entry and builds it from either a java.io.File or an NIO Path. Each
 * entry gets a key derived only from its name and whether it is a directory. Both builders compute
 * the same fields in the same way; the Path one reads attributes on the IO dispatcher. The
 * remaining functions rebuild the UUID from its halves and write an entry as a JSON object, either
 * into a caller's JsonWriter or as a standalone string, using one shared date formatter.
 */
package com.taldalio.fshelper.db

import android.net.Uri
import android.util.JsonWriter
import androidx.room.Entity
import java.io.File
import java.io.StringWriter
import java.net.URLConnection
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributeView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import java.util.UUID
import kotlin.io.path.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

//persist the file data
@Entity(primaryKeys = ["uuidHigh" , "uuidLow"])
data class FileRecord (val uuidHigh: Long,
                       val uuidLow: Long,
                       val name: String,
                       val type: FileType,
                       val contentType: String,
                       val modified: Long ,     //Modified time
                       val size: Long,
                       val url: String,
                       val flags: Long)

/**
 * Objects.hash(name, isDirectory) is split into four bytes, lowest first: h = 0x12345678 gives 78
 * 56 34 12. nameUUIDFromBytes then makes an MD5-based UUID, so the same name and kind give the
 * same key in any folder.
 */
fun File.createFileRecord(): FileRecord =
    (Objects.hash(name, isDirectory).let { h ->
        ByteArray(4) { i ->
            (h ushr (i shl 3)).toByte()
        }
    }).let(UUID::nameUUIDFromBytes).let { uuid ->
        val type = if (isDirectory) FileType.Directory else FileType.File
        val contentType = if (isDirectory) {
            "folder"
        } else {
            // A failed guess is logged and falls back to file, the same as an unknown extension
            // that returns null.
            runCatching { URLConnection.guessContentTypeFromName(Uri.fromFile(this).encodedPath) }.run {
                exceptionOrNull()?.also { e ->
                    Timber.d("${e.message}, unknown type, $name")
                }
                getOrNull()
            } ?: "file"
        }
        // Directories store size 0; the JSON writers output an empty string for them instead.
        val size = if (isDirectory) 0L else length()
        val url = if (isDirectory) {
            // Appending the separator makes directory URLs end in one, e.g. /data/docs becomes
            // /data/docs/.
            Uri.parse("${Uri.fromFile(this)}${File.separator}").path!!
        } else {
            Uri.fromFile(this).path!!
        }
        FileRecord(
            uuidHigh = uuid.mostSignificantBits
            , uuidLow = uuid.leastSignificantBits
            , name = name
            , type = type
            , contentType = contentType
            , size = size
            , url = url
            , modified = lastModified()
            , flags = 0L
        )
    }

/**
 * Only the attribute read runs on IO. A read failure is rethrown by getOrThrow, and a null
 * attribute view gives a null record. The rest mirrors File.createFileRecord, so both builders
 * yield the same key for the same entry.
 */
suspend fun Path.createFileRecord(): FileRecord? =
    withContext(Dispatchers.IO) {
        runCatching {
            Files.getFileAttributeView(this@createFileRecord, BasicFileAttributeView::class.java)?.readAttributes()
        }
    }.getOrThrow()?.let { attr ->
        name.let { name ->
            (Objects.hash(name, attr.isDirectory).let { h ->
                ByteArray(4) { i ->
                    (h ushr (i shl 3)).toByte()
                }
            }).let(UUID::nameUUIDFromBytes).let { uuid ->
                val type = if (attr.isDirectory) FileType.Directory else FileType.File
                val contentType = if (attr.isDirectory) {
                    "folder"
                } else {
                    runCatching { URLConnection.guessContentTypeFromName(Uri.fromFile(toFile()).encodedPath) }.run {
                        exceptionOrNull()?.also { e ->
                            Timber.d("${e.message}, unknown type, $name")
                        }
                        getOrNull()
                    } ?: "file"
                }
                // Size and modified time come from the single attribute snapshot, not from
                // separate file queries.
                val size = if (attr.isDirectory) 0L else attr.size()
                val url = if (attr.isDirectory) {
                    Uri.parse("${Uri.fromFile(toFile())}${File.separator}").path!!
                } else {
                    Uri.fromFile(toFile()).path!!
                }
                FileRecord(
                    uuidHigh = uuid.mostSignificantBits
                    , uuidLow = uuid.leastSignificantBits
                    , name = name
                    , type = type
                    , contentType = contentType
                    , size = size
                    , url = url
                    , modified = attr.lastModifiedTime().toMillis()
                    , flags = 0L
                )
            }
        }
    }

/**
 * Reassembles the key from the two halves stored by the builders.
 */
fun FileRecord.UUID(): UUID = UUID(uuidHigh, uuidLow)

/**
 * Formats modified milliseconds in the default time zone with US digits.
 */
val formatter: SimpleDateFormat = SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US)

/**
 * Writes one object into the caller's writer without closing it, so several records can go into
 * one enclosing array.
 */
fun FileRecord.exportJsonObject(jsonWriter: JsonWriter) {
    val size = when (type) {
        FileType.File -> size.toString() // file size
        FileType.Directory -> "" // empty size
    }
    jsonWriter.beginObject()
        .name("name").value(name) // name
        .name("type").value(contentType) // type
        .name("date").value(formatter.format(modified)) // date
        .name("size").value(size) // size
        .name("url").value(url) // url
        .endObject()
}

fun FileRecord.jsonObject(): String {
    val url = when (type) {
        // File drops a trailing separator, so a stored /a/b/ becomes /a/b; directories then get
        // exactly one separator back.
        FileType.File -> Uri.fromFile(File(url)).path // file
        FileType.Directory -> "${Uri.fromFile(File(url)).path}${File.separator}" // directory
    }
    val size = when (type) {
        FileType.File -> size.toString() // file size
        FileType.Directory -> "" // empty size
    }
    val date = formatter.format(modified)
    // use closes the JsonWriter and with it the StringWriter, but the StringWriter's buffer stays
    // readable for toString.
    return StringWriter().also { out ->
        JsonWriter(out).use {
            it.beginObject().name("name").value(name).name("type").value(contentType).name("date").value(date)
                .name("size").value(size).name("url").value(url).endObject()
        }
    }.toString()
}
