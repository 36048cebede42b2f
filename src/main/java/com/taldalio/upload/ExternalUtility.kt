/*
 * Copies the path held in an intent's LOG_FILE_PATH extra into the public Downloads directory
 * under the same name, replacing any existing entry first.
 */
package com.taldalio.upload

import android.content.Intent
import android.os.Environment
import timber.log.Timber
import java.io.File
import kotlin.io.FileSystemException
import kotlin.io.NoSuchFileException

internal fun exportLogToDownload(intent: Intent) {
    // If the extra is absent, the !! below throws NullPointerException.
    val filePath = intent.getStringExtra("LOG_FILE_PATH")

    Timber.tag("activity")
    Timber.d("filePath: = $filePath")
    // --- 步骤 1: 验证源文件 ---
    // 创建一个代表源文件目录的 File 对象。
    val sourceDirectory = File(filePath!!)

    // --- 步骤 2: 创建目标目录和文件 ---
    // 获取公共下载目录的路径，例如 /sdcard/Download
    val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    // 创建目标文件对应的 File 对象，用于后续的复制过程。
    // 这仅仅是创建一个对象引用，并没有在文件系统中创建实体文件和目录。
    val destinationDirectory = File(downloadsDir, sourceDirectory.name)

    if (!sourceDirectory.exists()) throw NoSuchFileException(sourceDirectory, reason = "The source file doesn't exist.")

    // File.delete removes only files or empty directories, so a non-empty destination directory
    // causes this exception.
    if (destinationDirectory.exists() && !destinationDirectory.delete()) {
    throw NoSuchFileException(
    sourceDirectory,
    destinationDirectory,
    "Tried to overwrite the destination, but failed to delete it."
    )
    }

    // For a directory source only an empty directory of the same name is created, and its contents
    // are not copied.
    if (sourceDirectory.isDirectory) {
    if (!destinationDirectory.mkdirs()) throw FileSystemException(sourceDirectory, destinationDirectory, "Failed to create target directory.")
    } else {
    (destinationDirectory.parentFile)?.mkdirs()
    /*DEFAULT_BUFFER_SIZE = 8192*/
    sourceDirectory.inputStream().use { input -> destinationDirectory.outputStream().use { output -> input.copyTo(output) } }
    }
}
