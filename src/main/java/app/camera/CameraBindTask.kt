/*
 * Performs the camera binding once the provider future is available: it builds a preview, an
 * image-analysis use case and a capture use case, then binds all three to the lifecycle. The
 * preview is published through previewState before binding, and the bound camera is published
 * through resultState. Analysis runs on the given executor, and decoded text reaches imageCallback
 * through a QR analyzer.
 */
package app.camera

import android.util.Log
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import builders.UseCaseBuilder
import cameracore.AnalysisUseCase
import cameracore.CameraHandle
import cameracore.CaptureBuilder
import cameracore.LensSelector
import cameracore.PreviewUseCase
import cameraimpl.AnalysisConfig
import cameraimpl.CaptureConfig
import cameraimpl.ConfigChecks
import cameraimpl.FrozenOptions
import cameraprovider.LifecycleCameraBinder
import futures.ProviderFuture
import handlers.ApInfoHandler
import state.PageValue
import java.util.concurrent.ExecutorService

class CameraBindTask(
    val cameraProviderFuture: ProviderFuture,
    val lifecycleOwner: LifecycleOwner,
    val cameraSelector: LensSelector,
    val previewView: PreviewView,
    val previewState: PageValue,
    val executor: ExecutorService,
    val imageCallback: ApInfoHandler,
    val resultState: PageValue,
) : Runnable {
    override fun run() {
        val preview = UseCaseBuilder(2).buildPreview().apply {
            setSurfaceProvider(previewView.surfaceProvider)
        }
        // Binding reads the preview back from previewState rather than from the local, so the
        // state must hold it first.
        previewState.value = preview

        val cameraProvider = cameraProviderFuture.get() as LifecycleCameraBinder

        val analysisBuilder = UseCaseBuilder(1)
        val analysisOptions = analysisBuilder.options
        analysisOptions.insertOption(AnalysisConfig.modeOption, 0)
        // The analysis options are frozen into a copy before validation, so changes to the builder
        // after this point do not affect the config.
        val analysisConfig = AnalysisConfig(FrozenOptions.copyOf(analysisOptions))
        ConfigChecks.validate(analysisConfig)

        val analysis = AnalysisUseCase(analysisConfig).apply {
            setAnalyzer(executor, QrImageAnalyzer(ResultCallback(0, imageCallback)))
        }

        val cameraInfoBuilder = CaptureBuilder(1)
        cameraInfoBuilder.options.insertOption(CaptureConfig.modeOption, 1)
        val selector = cameraInfoBuilder.build()
        try {
            // Clearing earlier bindings first keeps a repeated run from stacking use cases on the
            // camera.
            cameraProvider.unbindAll()
            val camera = cameraProvider.bindToLifecycle(
                lifecycleOwner, cameraSelector, previewState.value as PreviewUseCase, selector, analysis
            )
            resultState.value = camera
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("qr code", e.message ?: "")
        }

        // Because of that, the check below may act on an earlier camera, or on none when the state
        // is still null.
        val camera = resultState.value as CameraHandle?
        if (camera?.cameraInfo()?.isSupported() == true) {
            (resultState.value as CameraHandle?)?.cameraControl()?.trigger()
        }
    }
}
