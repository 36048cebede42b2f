/*
 * Creates and resolves the app's private download, export and work directories and files,
 * preferring external app storage and falling back to internal storage when it is absent. Entry
 * names from MsgFileInfo have backslashes turned into the platform separator and are passed
 * through resolveInside, so they cannot land outside the download directory. Blocking filesystem
 * calls run on Dispatchers.IO, and exceptions caught there by runCatching are rethrown to the
 * caller through getOrThrow. New directories get owner and group read/write/execute; new files get
 * owner read/write only.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import android.os.storage.StorageManager
import androidx.core.net.toFile
import com.taldalio.common.DateFormats
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.FileAttribute
import java.nio.file.attribute.PosixFilePermission
import java.nio.file.attribute.PosixFilePermissions
import java.text.DecimalFormat
import java.util.Date
import java.util.EnumSet
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.io.FilenameUtils

object StorageHelper {
    /**
     * Built once on first use; gives rwxrwx--- so users other than the owner and group get no
     * access to created directories.
     */
    private val ATTRIBUTES_DIRECTORY: FileAttribute<@JvmWildcard Set<PosixFilePermission?>?>
    by lazy {
        PosixFilePermissions.asFileAttribute(
                EnumSet.of(PosixFilePermission.OWNER_READ,
                        PosixFilePermission.OWNER_WRITE,
                        PosixFilePermission.OWNER_EXECUTE,
                        PosixFilePermission.GROUP_READ,
                        PosixFilePermission.GROUP_WRITE,
                        PosixFilePermission.GROUP_EXECUTE)
        )
    }

    fun availableSpace(context: Context, dirName: String): Long {
        val storageManager = context.applicationContext.getSystemService(StorageManager::class.java)!!
        // The volume UUID is looked up from the download directory, so the result is the space on
        // whichever volume filesDir picked, external or internal.
        val storageVolume = storageManager.getUuidForPath(
                downloadDir(context.applicationContext, dirName))
        return storageManager.getAllocatableBytes(storageVolume)
    }

    suspend fun buildDirectoryEntry(context: Context, dirName: String,
                                    fileInfo: MsgFileInfo) {
        val subPathName = fileInfo.name.replace("\\", File.separator)
        // A name such as "..\x" becomes "../x" and is rejected here with IllegalArgumentException
        // before anything is created.
        val directoryEntry = resolveInside(downloadDir(context, dirName), subPathName)
        withContext(Dispatchers.IO) {
            Files.createDirectories(directoryEntry, ATTRIBUTES_DIRECTORY)
        }
    }

    suspend fun buildExportTempDir(applicationContext: Context): Path {
        val exportTempDir = exportTempDir(applicationContext)
        val exportTempDirPath = exportTempDir.toPath()
        // createDirectories also succeeds when the directory already exists, so this check only
        // skips the dispatcher switch.
        if (!Files.exists(exportTempDirPath)) {
            withContext(Dispatchers.IO) {
                Files.createDirectories(exportTempDirPath, ATTRIBUTES_DIRECTORY)
            }
        }
        return exportTempDirPath
    }

    suspend fun buildFileEntry(context: Context, dirName: String,
                       fileInfo: MsgFileInfo, tempFileUri: Uri) {
        var subPathName = fileInfo.name.replace("\\", File.separator)
        var fileEntry = resolveInside(downloadDir(context, dirName), subPathName)
        // Avoid overwriting an existing file by appending a timestamp to the name
        if (Files.exists(fileEntry)) {
            val formatDate = DateFormats.FORMAT_yyMMddHHmmss.format(Date())
            val fileExt = FilenameUtils.getExtension(subPathName)
            val filenameWithoutExt = FilenameUtils.removeExtension(subPathName)
            subPathName = "${filenameWithoutExt}_${formatDate}.${fileExt}"
            subPathName = subPathName.replace("\\", File.separator)
            fileEntry = resolveInside(downloadDir(context, dirName), subPathName)
        }
        // The copy goes through the content resolver using a file URI built from the resolved
        // path.
        val fileUri = Uri.fromFile(fileEntry.toFile()) ?: return
        withContext(Dispatchers.IO) {
            // Failures opening the output or copying the temp file are captured here and rethrown
            // by getOrThrow after returning from the IO dispatcher.
            runCatching {
                context.contentResolver.openOutputStream(fileUri, "w").use { outStream ->
                    val tempFile = tempFileUri.toFile()
                    Files.copy(tempFile.toPath(), outStream)
                }
            }
        }.getOrThrow()
    }

    fun cacheDir(applicationContext: Context): File {
        var dir = applicationContext.externalCacheDir
        if (dir == null) {
            dir = applicationContext.cacheDir
        }
        return dir
    }

    suspend fun createTempExportInfoFile(dir: Path): Path {
        val formatDate = DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())
        // nextInt(99) yields 0 to 98, and "##" adds no zero padding, so 7 gives
        // "export-<timestamp>-7.json".
        val numFormat = DecimalFormat("##")
        val num = Random.nextInt(99)
        val formatNum = numFormat.format(num)
        val fileName = "export-${formatDate}-${formatNum}.json"
        val filePath = File(dir.toFile(), fileName).toPath()
        val userReadWrite = PosixFilePermissions.asFileAttribute(
                EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE)
        )
        return withContext(Dispatchers.IO) {
            runCatching {
                // createFile fails with FileAlreadyExistsException on a name clash; the random
                // suffix makes a clash between calls in the same millisecond less likely.
                Files.createFile(filePath, userReadWrite)
            }
        }.getOrThrow()
    }

    suspend fun createTempFile(dir: Path): Path {
        val formatDate = DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())
        val numFormat = DecimalFormat("######")
        // Suffix ranges from 0 to 999998 without padding, e.g. "temp-<timestamp>-42".
        val num = Random.nextInt(999999)
        val formatNum = numFormat.format(num)
        val fileName = "temp-${formatDate}-${formatNum}"
        val filePath = File(dir.toFile(), fileName).toPath()
        val userReadWrite = PosixFilePermissions.asFileAttribute(
                EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE)
        )
        return withContext(Dispatchers.IO) {
            runCatching {
                Files.createFile(filePath, userReadWrite)
            }
        }.getOrThrow()
    }

    suspend fun createWorkPath(writableDir: File): Path {
        // The timestamp includes the zone offset; an existing directory of the same name is reused
        // without error.
        val formatDate = DateFormats.FORMAT_yyyyMMddHHmmssSSSZ.format(Date())
        val fileName = "receive-${formatDate}"
        val filePath = File(writableDir, fileName).toPath()
        return withContext(Dispatchers.IO) {
            runCatching {
                Files.createDirectories(filePath, ATTRIBUTES_DIRECTORY)
            }
        }.getOrThrow()
    }

    fun downloadDir(context: Context, dirName: String): File {
        return File(filesDir(context), dirName)
    }

    /**
     * Both paths are absolute and normalized before comparing, so with base "/files/dl" the name
     * "../x" resolves to "/files/x" and is rejected. Path.startsWith compares whole name elements,
     * so "/files/dl2" does not count as inside "/files/dl". An absolute subPathName replaces the
     * base in resolve and passes only if it lies under the base.
     */
    private fun resolveInside(baseDir: File, subPathName: String): Path {
        val base = baseDir.toPath().toAbsolutePath().normalize()
        val resolved = base.resolve(Paths.get(subPathName)).normalize()
        if (!resolved.startsWith(base)) {
            throw IllegalArgumentException("Entry name outside of target directory: $subPathName")
        }
        return resolved
    }

    private fun filesDir(applicationContext: Context): File {
        // Returns null when shared storage is unavailable, hence the internal fallback.
        var dir = applicationContext.getExternalFilesDir(null)
        if (dir == null) {
            dir = applicationContext.filesDir
        }
        return dir
    }

    /**
     * Returns true or throws; if the path exists as a regular file, createDirectories throws
     * FileAlreadyExistsException, which getOrThrow rethrows.
     */
    suspend fun ensureDocumentsDir(applicationContext: Context, dirName: String): Boolean {
        return withContext(Dispatchers.IO) {
            runCatching {
                val path = downloadDir(applicationContext, dirName).toPath()
                if (!Files.exists(path) || !Files.isDirectory(path)) {
                    Files.createDirectories(path, ATTRIBUTES_DIRECTORY) == path
                }
                true
            }
        }.getOrThrow()
    }

    fun exportTempDir(applicationContext: Context): File {
        // The directory name comes from a string resource and sits under the same cache root that
        // cacheDir chooses.
        return File(cacheDir(applicationContext),
                applicationContext.getString(
                        AppResources.string.export_temp_directory))
    }
}
