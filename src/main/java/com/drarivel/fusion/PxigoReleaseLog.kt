/*
 * Sends Timber log calls to a text file in the cache directory and rotates it into a pxigo archive
 * folder. Each log() call formats a timestamped line and sends it through a channel to one
 * collector coroutine started in the constructor. That collector also handles Flush and Filter
 * messages, so within this class the writer list, filter list and line counter change only there.
 * When the counted lines reach the limit, or on a flush, swapLogFile closes the writer, copies the
 * file into the archive folder, opens a fresh one and deletes archives older than a week.
 */
package com.drarivel.fusion

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import android.util.Pair
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import timber.log.Timber
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.log_utils.LogFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.io.OutputStreamWriter
import java.io.StringReader
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermission
import java.nio.file.attribute.PosixFilePermissions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.EnumSet
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import kotlin.io.path.name
import kotlin.io.path.notExists
import kotlin.streams.asSequence

/**
 * Construction blocks the calling thread until the archive folder exists and any log left from an
 * earlier run has been moved into it.
 */
@SuppressLint("LogNotTimber")
class PxigoReleaseLog(private val application: Application): Timber.Tree() {

    companion object {
        private const val LOG_TAG = "Log"
        /**
         * Guarded by synchronized in log(), since log can be called from any thread and
         * SimpleDateFormat keeps mutable state.
         */
        private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US)
        /**
         * findExpiredLog parses this stamp back out of archive names, so changing the pattern
         * changes which archives expire.
         */
        internal val fileDateFormat = SimpleDateFormat("yyyyMMdd-HHmmssSSSZ", Locale.US)
        private const val MAX_LINES = 40_000
        /**
         * Group 1 captures everything between the prefix and .txt, including an _init suffix.
         */
        private val mPattern = Pattern.compile("pxigo_log(.+)\\.txt$")
    }

    private val cacheDir: File get() = application.cacheDir
    private val outputDir = File(cacheDir, "pxigo")

    /**
     * Sum of message weights written to the current file; reset to 0 whenever a new file is
     * opened.
     */
    var logLines = 0

    /**
     * The collector always writes to and swaps the last entry; the list is empty until the first
     * message opens a file.
     */
    internal val outputStreamList = mutableListOf<OutputStreamWriter>()
    private val filterList = mutableListOf<Tags>()
    val separator: String = System.lineSeparator()

    /**
     * With no postfix the name is pxigo_log, the stamp and .txt; postfix init adds _init before
     * .txt. Names made in the same millisecond collide, and the later file replaces the earlier
     * one.
     */
    private fun createFilename(timestamp: Date, postFix: String? = null): String {
        return when(postFix) {
            null -> {
                "pxigo_log${fileDateFormat.format(timestamp)}.txt"
            }
            else -> {
                "pxigo_log${fileDateFormat.format(timestamp)}_$postFix.txt"
            }
        }
    }

    private suspend fun createLogDir() {
        // Errors are logged and rethrown, so a failure aborts the constructor or the swap that
        // asked for the folder.
        if (outputDir.toPath().notExists()) {
            withContext(Dispatchers.IO) {
                runCatching {
                    Files.createDirectories(outputDir.toPath())
                }
            }.onFailure {
                Log.e(LOG_TAG, "mkdir fail, $it")
            }.getOrThrow()
        }
    }

    @SuppressLint("LogNotTimber")
    internal suspend fun createLogFile(): OutputStreamWriter {
        // The live file sits directly in the cache directory; it reaches outputDir only at start
        // or on a swap.
        val logFile = File(cacheDir, "pxigo_log.txt")

        //create file if need
        if (logFile.toPath().notExists()) {
            withContext(Dispatchers.IO) {
                runCatching {
                    Files.createFile(logFile.toPath())
                }
            }.getOrThrow()
        }

        //open an appending OutputStreamWriter and write the header
        return withContext(Dispatchers.IO) {
            runCatching {
                // APPEND keeps lines already in the file, such as when deleting it during a swap
                // failed; SYNC makes each write reach storage before returning.
                val outputStream = Files.newOutputStream(
                    logFile.toPath(),
                    StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE,
                    StandardOpenOption.APPEND,
                    StandardOpenOption.SYNC
                )
                OutputStreamWriter(outputStream).apply {
                    // Header lines are not counted, because callers reset logLines to 0
                    // themselves.
                    write("-create ${fileDateFormat.format(Date())} 1.2.0(149)")
                    write(separator)
                    flush()
                }
            }
        }.onFailure {
            Log.e(LOG_TAG, "create log output file, ${it.message}")
        }.getOrThrow()
    }

    /**
     * A failed move is ignored, and the old file then gets a new header and lines appended. Must
     * run after createLogDir, since the move needs the target folder.
     */
    private suspend fun saveOldLog() {
        val shouldSave = Files.exists(File(cacheDir, "pxigo_log.txt").toPath())
        if (shouldSave) {
            val targetFilename = createFilename(Date(), "init")
            val source = File(cacheDir, "pxigo_log.txt").toPath()
            val dest = File(outputDir, targetFilename).toPath()

            withContext(Dispatchers.IO) {
                runCatching {
                    Files.move(source, dest, StandardCopyOption.REPLACE_EXISTING)
                }
            }
        }
    }

    internal suspend fun swapLogFile(outputStream: OutputStreamWriter, scenario: String) {
        // Removed first, so even if writing the marker or closing fails, the writer is no longer
        // used; those errors are only logged.
        outputStreamList.remove(outputStream)
        withContext(Dispatchers.IO) {
            runCatching {
                outputStream.apply {
                    write(scenario)
                    write(separator)
                    flush()
                    close()
                }
            }
        }.onFailure {
            Log.e(LOG_TAG, "close stream, $outputStream, ${it.message}")
        }.getOrNull()

        createLogDir()

        val targetFilename = createFilename(Date())
        val source: Path = File(cacheDir, "pxigo_log.txt").toPath()
        val dest: Path = File(outputDir, targetFilename).toPath()

        // The target is created with owner read and write permission, overwritten with the
        // content, and only then is the source deleted. A failed create or copy is thrown and
        // leaves the source in place; a failed delete is only logged.
        suspend fun create(source: Path, dest: Path) {
            //create the archive file if it does not exist yet
            if (dest.notExists()) {
                withContext(Dispatchers.IO) {
                    runCatching {
                        val permissions = PosixFilePermissions.asFileAttribute(
                            EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE)
                        )
                        Files.createFile(dest, permissions)
                    }
                }.onFailure {
                    Log.e(LOG_TAG, "create log file, ${it.message}")
                }.getOrThrow()
            }

            //copy file to alternate location to store data
            withContext(Dispatchers.IO) {
                runCatching {
                    Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING)
                }
            }.onFailure {
                Log.e(LOG_TAG, "create file, ${it.message}")
            }.getOrThrow()

            //clear data
            withContext(Dispatchers.IO) {
                runCatching {
                    Files.deleteIfExists(source)
                }
            }.onFailure {
                Log.e(LOG_TAG, "remove old file, ${it.message}")
            }
        }

        create(source, dest)

        //create new log file
        logLines = 0
        // If opening fails, the list stays without a writer until the next message opens one.
        outputStreamList.add(createLogFile())

        // count the entries of the log directory
        val logFileCount = withContext(Dispatchers.IO) {
            runCatching {
                Files.walk(outputDir.toPath()).asSequence().count()
            }
        }.onFailure {
            Log.e(LOG_TAG, "walk, ${it.message}")
        }.getOrThrow()

        // delete too-old logs
        val oneWeek = 1000 * 60 * 60 * 24 * 7
        // One week is 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which fits in Int. The cutoff is
        // compared with the time parsed from each name, not the file's own time.
        val oneWeekAgoTimeInMillis: Long = Calendar.getInstance().timeInMillis - oneWeek

        // The returns inside runCatching leave findExpiredLog directly because runCatching is
        // inline. A name whose stamp cannot be parsed yields a debug log and null, so that file is
        // kept.
        fun findExpiredLog(path: Path): Pair<Long, Path>? {
            val matcher = mPattern.matcher(path.name)
            if (!matcher.find()) {
                return null
            }

            //parse date string if possible
            runCatching {
                val groupOne = matcher.group(1) ?: return null
                val datePart = groupOne.trim()
                // parse reads only a leading match, so an _init suffix does not stop init archives
                // from expiring.
                val fileDate = fileDateFormat.parse(datePart) ?: return null

                return when (fileDate.time < oneWeekAgoTimeInMillis) {
                    true -> Pair(fileDate.time, path)
                    false -> null
                }
            }.onFailure {
                Log.d(LOG_TAG, "format, ${it.message}")
            }
            return null
        }

        fun Path.isRegularFile() = Files.isRegularFile(this)

        // Files.walk also yields the folder itself, which the regular-file filter drops. Each
        // deletion is tried separately, so one failure is logged and the rest still go.
        withContext(Dispatchers.IO) {
            runCatching {
                Files.walk(outputDir.toPath())
            }
        }.getOrThrow().asSequence()
            .filter { it.isRegularFile() }
            .mapNotNull { findExpiredLog(it)?.second }
            .forEach { expiredLogPath ->
                withContext(Dispatchers.IO) {
                    runCatching {
                        Files.deleteIfExists(expiredLogPath)
                    }
                }.onFailure {
                    Log.e(LOG_TAG, "delete log file, ${expiredLogPath.name}, ${it.message}")
                }
            }
    }

    /**
     * Rendezvous channel: each send waits until the collector takes the item, so every sender runs
     * in its own launched coroutine.
     */
    private val channel = Channel<LogData>()
    private val logScope = ProcessLifecycleOwner.get().lifecycleScope

    init {
        // Errors from either setup step propagate out of the constructor. The collector is
        // launched in logScope, so runBlocking does not wait for it.
        runBlocking {
            createLogDir()
            saveOldLog()
            // The SupervisorJob in the context becomes this coroutine's parent in place of the
            // scope's own job. Messages are handled one at a time on Dispatchers.Default.
            logScope.launch(Dispatchers.Default + SupervisorJob()) {
                channel.receiveAsFlow().collect { logData ->
                    when (logData) {
                        is Flush -> {
                            runCatching {
                                // With no writer open yet, last() throws and the flush is only
                                // logged.
                                swapLogFile(outputStreamList.last(), "-flush-")
                            }.onFailure {
                                Log.e(LOG_TAG, "[${it.message}], swap file")
                            }
                        }
                        is Filter -> {
                            // Clearing first makes each Filter a full replacement, so addFilterTag
                            // with no tags removes all filtering.
                            filterList.clear()
                            filterList.addAll(logData.tagList)
                        }
                        is Msg -> {
                            val msg = LogFilter.hideMac(logData.msg)
                            val weight = logData.lines
                            val message = logData.message
                            val tag = logData.tag
                            val t = logData.t

                            // return@collect skips only this item; the collector keeps receiving.
                            if (filterList.any { it.tag == tag }) return@collect

                            runCatching {
                                // open the log file on first use
                                if (outputStreamList.isEmpty()) {
                                    logLines = 0
                                    outputStreamList.add(createLogFile())
                                }

                                outputStreamList.lastOrNull()?.run {
                                    //write to file
                                    withContext(Dispatchers.IO) {
                                        runCatching {
                                            write(msg)
                                            flush()
                                        }
                                    }.onFailure {
                                        Log.e(LOG_TAG, "append log, $this, ${it.message}")
                                    }
                                    // Weight is added even when the write failed. Example: at
                                    // 39,998 lines, a three-line message brings the count to
                                    // 40,001 and triggers a swap marked -swap-.
                                    logLines += weight
                                    if (logLines >= MAX_LINES) {
                                        swapLogFile(this, "-swap-")
                                    }
                                }
                            }.onFailure {
                                // Errors from opening or swapping are logged with the message's
                                // tag, so one failure does not stop the collector.
                                Log.e(LOG_TAG, "[${it.message}], $tag, $message, ${t?.message}")
                            }
                        }
                    }
                }
            }
        }
        // A non-daemon timer sends the first flush after 5,000 ms and then one every 3,600,000 ms,
        // one hour.
        Timer(false).schedule(object : TimerTask() {
            override fun run() {
                this@PxigoReleaseLog.flush()
            }
        }, 5000, 1000 * 60 * 60.toLong())
    }

    fun addFilterTag(vararg tags: Tags) {
        logScope.launch {
            channel.send(Filter(tags.toList()))
        }
    }

    /**
     * The callback runs once the collector has taken the Flush, which may be before the swap has
     * finished.
     */
    fun flush(callback: suspend CoroutineScope.() -> Unit = { }) {
        logScope.launch {
            val typeIndicate = DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())
            channel.send(Flush(typeIndicate))
            callback()
        }
    }

    /**
     * Weight counts lines as BufferedReader splits them: "a\nb" gives 2, a trailing newline adds
     * none, and an empty message gives 0.
     */
    public override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // each line of the message counts as one unit
        val weight = StringReader(message).use { reader ->
            reader.buffered().use { bufferedReader ->
                bufferedReader.lineSequence().map { 1 }.sum()
            }
        }

        val msg =
            "${synchronized(dateFormat) { dateFormat.format(Date(Calendar.getInstance().timeInMillis)) }} - $tag, $message\n"
        logScope.launch {
            // Launched so log() returns without waiting for the collector.
            channel.send(Msg(priority, msg, message, tag, t, weight))
        }
    }
}
