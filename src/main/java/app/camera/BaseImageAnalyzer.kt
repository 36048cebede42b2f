package app.camera

import androidx.camera.core.ImageAnalysis

/**
 * Receives the text of each code an analyzer decodes.
 */
typealias ResultCallback = (String) -> Unit

/**
 * An ImageAnalysis analyzer that hands decoded text to [listener]; [lastScanTime] is when the
 * throttled scanner was last fed.
 */
abstract class BaseImageAnalyzer(val listener: ResultCallback) : ImageAnalysis.Analyzer {
    var lastScanTime = 0L
}
