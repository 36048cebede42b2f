/*
 * Streams names from a JSON file into a flow. The file is opened on the IO dispatcher, and each
 * string in the object's "name-list" array is emitted in turn. An "exclude-flag" boolean is stored
 * in the caller's ref instead of emitted. That ref is only settled once collection ends, because
 * the flag key may come after the names.
 */
package com.taldalio.fshelper

import android.util.JsonReader
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Path
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.nameFlow(
    exportFileInfoPath: Path,
    excludeFlag: Ref.BooleanRef,
) {
    withContext(Dispatchers.IO) {
        // An error while opening is captured here and rethrown by getOrThrow once back outside the
        // IO context.
        runCatching { Files.newInputStream(exportFileInfoPath) }
    }.getOrThrow()?.use { inputStream ->
        InputStreamReader(inputStream).use { reader ->
            JsonReader(reader).use { jsonReader ->
                jsonReader.beginObject()

                while (jsonReader.hasNext()) {
                    val name = jsonReader.nextName()
                    when (name) {
                        "exclude-flag" -> excludeFlag.element = jsonReader.nextBoolean()
                        "name-list" -> {
                            jsonReader.beginArray()
                            while (jsonReader.hasNext()) {
                                // Emission happens mid-parse, so the collector runs while the file
                                // and reader are still open.
                                emit(jsonReader.nextString())
                            }
                            jsonReader.endArray()
                        }
                    }
                }
                jsonReader.endObject()
            }
        }
    }
}
