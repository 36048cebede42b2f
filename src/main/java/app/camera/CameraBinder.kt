/*
 * Starts camera binding for a preview view. Each call builds a lens selector for the fixed lens
 * facing, ensures a single analysis executor exists, and queues a CameraBindTask on the main
 * executor once the camera provider future is ready.
 */
package app.camera

import android.content.Context
import androidx.camera.view.PreviewView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cameracore.LensSelector
import cameraimpl.LensFacingFilter
import compat.ContextExecutors
import futures.ProviderFuture
import handlers.ApInfoHandler
import state.PageValue
import support.ArgumentChecks
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraBinder(
    val lensFacing: Int,
    val cameraProviderFuture: ProviderFuture,
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val previewState: PageValue,
    val imageCallback: ApInfoHandler,
    val resultState: PageValue,
) : ApInfoHandler {
    /**
     * Created on the first call and reused afterwards, so at most one analysis thread exists per
     * binder.
     */
    private var analysisExecutor: ExecutorService? = null

    override fun invoke(arg: Any?): Any? {
        val preview = arg as PreviewView
        val lensFacing = lensFacing
        val set = LinkedHashSet<LensFacingFilter>()

        // A lens facing of -1 fails this check before any camera work starts.
        ArgumentChecks.checkArgument("The specified lens facing is invalid.",lensFacing != -1)
        set.add(LensFacingFilter(lensFacing))

        val cameraSelector = LensSelector(set)

        // All invocations share one single-thread executor, which runs frame analysis off
        // the main thread and is shut down when the lifecycle is destroyed.
        val cameraExecutor = analysisExecutor ?: Executors.newSingleThreadExecutor().also { executor ->
            analysisExecutor = executor
            lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    executor.shutdown()
                }
            })
        }

        // The bind task runs on the main executor of the given context, not on the analysis
        // executor.
        cameraProviderFuture.addListener(
            CameraBindTask(
                cameraProviderFuture,
                lifecycleOwner,
                cameraSelector,
                preview,
                previewState,
                cameraExecutor,
                imageCallback,
                resultState
            ), ContextExecutors.mainExecutor(
                context
            )
        )

        // Returns at once; the binding happens later, inside the queued task.
        return Unit
    }
}
