/*
 * Builds a zip of diagnostic logs in the app cache for sharing. writeLogToFile is the only public
 * entry point and runs the steps in order: it prepares cacheDir/log and deletes earlier zips,
 * dumps logcat framed by device and app details into a timestamped text file, and waits for an
 * optional logger flush. It then copies pxigo_log.txt into the log folder, prunes older dated log
 * files when their total size is too large, zips everything together, and removes the temporary
 * copy. The private helpers do the file I/O; ILogProgress is told when the work starts and ends.
 */
package com.taldalio.log_utils

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Environment
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.io.InputStream
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class SendLogHelper(private val application: Application) {
    /**
     * A getter rather than a stored value, so each access reads the application's current cache
     * directory.
     */
    internal val cacheDir: File
        get() = application.cacheDir

    /**
     * If the source is missing, nothing is copied and no error is raised, so zip later skips the
     * absent destination because its isFile check fails; an existing destination is overwritten.
     */
    private suspend fun copyFile(sourcePath: Path, destinationPath: Path) {
        coroutineScope {
            if (Files.exists(sourcePath)) {
                Files.copy(sourcePath, destinationPath, StandardCopyOption.REPLACE_EXISTING)
            }
        }
    }

    /**
     * Every failure, including one from starting the logcat process, is caught and only logged, so
     * writeLogToFile goes on and zips an empty or partial text file.
     */
    private suspend fun extractLogcatToFile(
        context: Context,
        path: Path,
        version: String,
        source: String,
        uuid: UUID
    ) {
        try {
            val date = Date()
            val runTimeProcess =
                Runtime.getRuntime().exec("logcat -d -v time")
            val top =
                "---START ${date}---\n"
            val end =
                "\n---END ${date}---\n" +
                        "App: ${context.packageName}\n" +
                        "Version: ${version}\n" +
                        "Source: ${source}\n" +
                        "Manufacture: ${Build.MANUFACTURER}\n" +
                        "Brand: ${Build.BRAND}\n" +
                        "Product: ${Build.PRODUCT}\n" +
                        "Model: ${Build.MODEL}\n" +
                        "Device: ${Build.DEVICE}\n" +
                        "SDK: ${Build.VERSION.SDK_INT}\n" +
                        "$uuid\n"
            writeStringInputStreamToFile(
                runTimeProcess.inputStream,
                path,
                top,
                end
            )
        } catch (e: Throwable) {
            d(Tags.Trace, "write log, ${e.message}")
        }
    }

    /**
     * Writes the header, then the whole stream, then the footer, in that order;
     * Files.newOutputStream with no options truncates the empty file made earlier. Errors are
     * logged, not rethrown.
     */
    private suspend fun writeStringInputStreamToFile(
        inputStream: InputStream,
        path: Path,
        top: String,
        end: String
    ) {
        try {
            withContext(Dispatchers.IO) {
                Files.newOutputStream(path).use { output ->
                    output.write(top.toByteArray())
                    inputStream.use { it.copyTo(output) }
                    output.write(end.toByteArray())
                }
            }
        } catch (e: Throwable) {
            d(Tags.Trace, e, "write to file")
        }
    }

    /**
     * Each entry is named by the file's bare name with no folder, and entries that are not regular
     * files (missing or directories) are skipped.
     */
    private suspend fun zip(fileList: List<File>, dest: File, date: String, logProgress: ILogProgress?) {
        coroutineScope {
            withContext(Dispatchers.IO) {
                ZipOutputStream(Files.newOutputStream(dest.toPath())).use { zipStream ->
                    for (file in fileList) {
                        if (!file.isFile) continue
                        zipStream.putNextEntry(ZipEntry(file.name))
                        file.inputStream().use { it.copyTo(zipStream) }
                        zipStream.closeEntry()
                    }
                }
            }
        }
    }

    suspend fun writeLogToFile(
        context: Context,
        logProgress: ILogProgress?,
        logger: TimberLog?,
        appVer: String,
        shareSource: String,
        uuid: UUID
    ): String {
        // Progress is reported before any I/O, so onPreProcess fires even if a later step throws.
        logProgress?.onPreProcess()
        val logDir = File(cacheDir, "log")
        // getOrThrow rethrows only exceptions; a false result from mkdirs, for example when the
        // folder already exists, passes silently.
        withContext(Dispatchers.IO) { runCatching { logDir.mkdirs() } }
            .onFailure { e -> d(Tags.Trace, "build dir, ${e.message}") }
            .getOrThrow()
        val zipPattern = Pattern.compile("pxigo_sys_log_.+\\.zip$")
        val logDirPath = logDir.toPath()
        withContext(Dispatchers.IO) {
            runCatching {
                // find combined with the $ anchor matches any name that contains pxigo_sys_log_
                // and ends in .zip, so only earlier archives are removed and the text files stay.
                Files.newDirectoryStream(logDirPath, DirectoryStream.Filter<Path> { p ->
                    zipPattern.matcher(p.fileName.toString()).find()
                })
            }
        }.getOrThrow().use { dirStream ->
            for (file in dirStream) {
                // A failed delete is logged and the loop continues, because onFailure here has no
                // getOrThrow.
                withContext(Dispatchers.IO) { runCatching { Files.deleteIfExists(file) } }
                    .onFailure { e -> d(Tags.Trace, "delete log, ${e.message}") }
            }
        }
        val date = Date()
        // Fourteen digits, year through second, used in the zip name; the text file below uses a
        // separate dash-and-space format.
        val dateString = simpleDateFormat.format(date)
        val fileName = SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.US).format(date) + ".txt"
        val logcatFilePath = File(logDir, fileName).toPath()
        Timber.d("file path : $logcatFilePath")
        // createNewFile returning false for an existing file is not an error; the later write
        // truncates it anyway.
        withContext(Dispatchers.IO) { runCatching { logcatFilePath.toFile().createNewFile() } }
            .onFailure { e -> d(Tags.Trace, "build dir, ${e.message}") }
            .getOrThrow()
        extractLogcatToFile(
            context,
            logcatFilePath,
            appVer,
            shareSource,
            uuid
        )
        if (logger != null) {
            val flushDone = CompletableDeferred<Boolean>()
            logger.flush { flushDone.complete(true) }
            // Suspends until the logger calls back, so the flushed log is on disk before it is
            // copied below; without a callback this never resumes.
            flushDone.await()
        }
        val pxigoLog = File(cacheDir, "pxigo_log.txt").toPath()
        val pxigoLogTxt = File(logDir, "pxigo_log.txt")
        // The copy sits in logDir so it can enter the zip, and it is deleted once the archive is
        // written.
        copyFile(pxigoLog, pxigoLogTxt.toPath())
        // Any exception in the size check or pruning ends up in the catch below, so zipping still
        // runs.
        try {
            // When the rotated logs (cacheDir/pxigo) exceed 20 MB, old dated log files are purged
            val shouldMove = withContext(Dispatchers.IO) {
                shouldMoveListing(this@SendLogHelper)
            }.getOrThrow().use { dirStream ->
                var pathSize = 0L
                var tooLarge = false
                for (file in dirStream) {
                    pathSize += withContext(Dispatchers.IO) { runCatching { Files.size(file) } }
                        .onFailure { e -> d(Tags.Trace, "zip logs, ${e.message}") }
                        .getOrThrow()
                    // Sizes of the dated logs are summed in listing order, stopping once the
                    // total passes 20 MB (20,971,520 bytes). A cache under that total is left
                    // untouched.
                    if (pathSize > 1024L * 1024L * 20L) {
                        // Breaking early means the listing need not be summed in full once the
                        // limit is passed.
                        tooLarge = true
                        break
                    }
                }
                tooLarge
            }
            if (shouldMove) {
                val dir =
                    Environment.getDataDirectory()
                d(Tags.Trace, "user data path: $dir")
                val publicDocumentsPath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                val pxigoFilePath =
                    File(publicDocumentsPath, "PXIGO").toPath()
                d(Tags.Trace, "log path: $pxigoFilePath")
                if (Files.notExists(pxigoFilePath)) {
                    withContext(Dispatchers.IO) { runCatching { Files.createDirectories(pxigoFilePath) } }
                        .onFailure { e -> d(Tags.Trace, e, "create log dir") }
                }
                val logDates = mutableListOf<String>()
                // Group 1 captures the eight digits after pxigo_log; the rest of the name must be
                // a dash, nine digits, a plus sign, four digits, an optional _init and .txt.
                val logDateRegex = """pxigo_log(\p{Digit}{8})-\p{Digit}{9}\+\p{Digit}{4}(_init)?\.txt$"""
                val pattern = Pattern.compile(logDateRegex)
                withContext(Dispatchers.IO) {
                    logFileListing(this@SendLogHelper, pattern)
                }.getOrThrow().use { dirStream ->
                    for (file in dirStream) {
                        withContext(Dispatchers.IO) {
                            runCatching {
                                val matcher = pattern.matcher(file.fileName.toString())
                                // A date is added once for each matching file, so the list holds
                                // duplicates.
                                if (matcher.find()) logDates.add(matcher.group(1))
                            }
                        }.onFailure { e -> d(Tags.Trace, "zip logs, ${e.message}") }
                            .getOrThrow()
                    }
                }
                // Files dated within the last three days are kept. At 15:00 on day D the cutoff is
                // D minus 3 at 15:00, so a file dated D minus 3 (parsed as local midnight) is not
                // after it and is deleted, while one dated D minus 2 is kept.
                val lastDate = OffsetDateTime.now().minusDays(3)
                d(Tags.Trace, "check last date: $lastDate")
                val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
                // What stays in the list after removeIf is the set of dates to delete, so a date
                // that fails to parse is deleted too.
                logDates.removeIf { dateString ->
                    val date = dateFormat.parse(dateString)
                    if (date != null) {
                        // Convert to ZonedDateTime in the system default zone
                        val zonedDateTime = ZonedDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())
                        // Convert back to OffsetDateTime in the system default zone
                        val dateTime = OffsetDateTime.ofInstant(zonedDateTime.toInstant(), ZoneId.systemDefault())
                        return@removeIf dateTime.isAfter(lastDate)
                    }
                    return@removeIf false
                }
                d(Tags.Trace, "date list: ${logDates.distinct().joinToString()}")
                // Repeated dates list the folder again, but deleteIfExists finds nothing left to
                // delete.
                for (date in logDates) {
                    // The captured date is built into the pattern, so only files from that day
                    // match.
                    val patternRegex = "pxigo_log$date-\\p{Digit}{9}\\+\\p{Digit}{4}(_init)?\\.txt$"
                    val logDatePattern = Pattern.compile(patternRegex)
                    withContext(Dispatchers.IO) {
                        logFileListing(this@SendLogHelper, logDatePattern)
                    }.getOrThrow().use { dirStream ->
                        for (file in dirStream) {
                            withContext(Dispatchers.IO) {
                                runCatching {
                                    if (logDatePattern.matcher(file.fileName.toString()).find()) {
                                        Files.deleteIfExists(file)
                                    }
                                }
                            }.onFailure { e -> d(Tags.Trace, "zip logs, ${e.message}") }
                                .getOrThrow()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            d(Tags.Trace, e, "moving large logs")
        }
        val result = File(logDir, "pxigo_sys_log_$dateString.zip")
        val fileList = mutableListOf(
            pxigoLogTxt,
            logcatFilePath.toFile()
        )
        // The rotated logs in cacheDir/pxigo; the plain pxigo_log.txt stays in cacheDir, and its
        // copy in logDir is already in the list.
        val regex = Pattern.compile("pxigo_log(.+)\\.txt$")
        withContext(Dispatchers.IO) {
            logFileListing(this@SendLogHelper, regex)
        }.getOrThrow().use { dirStream ->
            for (file in dirStream) {
                // A file that cannot be added is logged and skipped, and the zip is built without
                // it.
                withContext(Dispatchers.IO) { runCatching { fileList.add(file.toFile()) } }
                    .onFailure { e -> d(Tags.Trace, "zip logs, ${e.message}") }
            }
        }
        d(Tags.Trace, "compress list, ${fileList.joinToString { f -> f.name }}")
        zip(
            fileList,
            result,
            dateString,
            logProgress
        )
        // Runs only after zip returns, because the archive still reads this copy.
        withContext(Dispatchers.IO) { runCatching { Files.deleteIfExists(pxigoLogTxt.toPath()) } }
            .onFailure { e -> d(Tags.Trace, "delete temp log file, ${e.message}") }
            .getOrThrow()
        // The short pause comes before completion is reported; the zip is already closed by then.
        delay(300)
        logProgress?.onComplete()
        // The returned path points inside cacheDir/log and keeps that place until the next call
        // deletes the archive.
        return result.path
    }
    companion object {
        /**
         * Shared by every instance through the companion object and used only for the zip file's
         * timestamp.
         */
        private val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
    }
}
