/*
 * Shows a CameraX back-camera preview with QR decoding inside a Compose box and reports decoded
 * text, readiness and bind failures through callbacks. An effect keyed on the lifecycle owner
 * binds the use cases once the camera provider resolves on the main thread. Disposal unbinds them,
 * stops the analysis thread and reports not ready.
 */
package util

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.camera.QrImageAnalyzer
import java.util.concurrent.Executors

/**
 * Camera preview with a QR analyzer on the back camera: each decoded text goes to [onResult].
 * [onReadyChanged] tells when the camera is bound and unbound, [onFailure] when binding fails;
 * [overlay] is drawn over the preview.
 */
@Composable
fun QrScanner(
    modifier: Modifier = Modifier,
    onResult: (String) -> Unit,
    onReadyChanged: (Boolean) -> Unit = {},
    onFailure: (Throwable) -> Unit = {},
    overlay: DrawScope.() -> Unit = {},
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The analyzer and listener outlive recompositions, so they read these states to call the
    // newest lambdas without restarting the effect.
    val currentOnResult by rememberUpdatedState(onResult)
    val currentOnReadyChanged by rememberUpdatedState(onReadyChanged)
    val currentOnFailure by rememberUpdatedState(onFailure)
    // Kept per context so the surface provider and the AndroidView factory share one view.
    val previewView = remember(context) { PreviewView(context) }

    DisposableEffect(lifecycleOwner) {
        val executor = Executors.newSingleThreadExecutor()
        // Set on dispose so a provider that resolves afterwards binds nothing.
        var disposed = false
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            {
                // Exceptions from building, get() or binding go to onFailure instead of escaping
                // on the main thread.
                if (!disposed) runCatching {
                    val preview = Preview.Builder().build().apply {
                        setSurfaceProvider(previewView.surfaceProvider)
                    }
                    // Frames that arrive while the analyzer is busy are dropped, so decoding never
                    // queues up.
                    val analysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build()
                        .apply { setAnalyzer(executor, QrImageAnalyzer { currentOnResult(it) }) }
                    val cameraProvider = cameraProviderFuture.get()
                    // Unbinding first releases use cases from any earlier bind.
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                    currentOnReadyChanged(true)
                }.onFailure { currentOnFailure(it) }
            },
            ContextCompat.getMainExecutor(context)
        )
        onDispose {
            disposed = true
            // get() runs only on a finished future, so disposal never blocks.
            if (cameraProviderFuture.isDone) {
                runCatching { cameraProviderFuture.get().unbindAll() }
            }
            executor.shutdown()
            // Sent on every dispose, even when binding never reported true.
            currentOnReadyChanged(false)
        }
    }

    Box(modifier.fillMaxSize()) {
        AndroidView(factory = { previewView }, modifier = Modifier.fillMaxSize())
        // Drawn after the preview, so the overlay sits on top.
        Canvas(modifier = Modifier.fillMaxSize()) { overlay() }
    }
}
