/*
 * Turns a source string into a Path and sends it into the shared channel, suspending while the
 * channel cannot accept it.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.channels.Channel
import java.nio.file.Path
import java.nio.file.Paths

internal class ReadSourcePaths(private val conversionChannel: Channel<Path>) {
    suspend operator fun invoke(source: String) {
        val fileSource: Path = Paths.get(source)
        conversionChannel.send(fileSource)
    }
}
