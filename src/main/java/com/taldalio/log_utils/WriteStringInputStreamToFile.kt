/*
 * Decodes the receiver as UTF-8 and appends it to a file, and the nested use blocks close every
 * resource, the receiver included.
 */
package com.taldalio.log_utils

import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption

// Appends the stream's lines to target, framed by the optional prepend and append texts.
fun InputStream.writeStringInputStreamToFile(
    target: Path,
    prepend: String? = null,
    append: String? = null,
): Result<Unit?> = kotlin.runCatching {
    // The file is opened with WRITE and APPEND but not CREATE, so a missing target ends in a
    // failed Result.
    InputStreamReader(this, StandardCharsets.UTF_8).use { readable ->
        Files.newOutputStream(target, StandardOpenOption.WRITE, StandardOpenOption.APPEND).use { fileStream ->
            OutputStreamWriter(fileStream).use {
                if (prepend != null) it.write(prepend)
                // Each line is written with a trailing newline, so the output ends with one even
                // when the input did not.
                readable.forEachLine { line ->
                    it.write(line)
                    it.append('\n')
                }
                append?.let { text -> it.write(text) }
            }
        }
    }
}
