/*
 * Decodes QR codes from camera frames through two paths: ML Kit, sampled at most once a second,
 * and ZXing on every frame in a YUV format. A counter of open users keeps the frame open until
 * both paths are done with it. It starts at 1 for the synchronous ZXing path and rises to 2 when
 * an ML task starts. For example, 1 goes to 2 on submission, back to 1 after ZXing, and to 0 when
 * ML completes, which closes the frame. With no ML task, ZXing takes 1 to 0 and closes the frame
 * itself.
 */
package app.camera

import android.graphics.ImageFormat
import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class QrImageAnalyzer(val resultListener: ResultCallback) : BaseImageAnalyzer(resultListener) {
    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        val currentTime = System.currentTimeMillis()
        val openUsers = AtomicInteger(1)
        val mlKitFallBackInterval = TimeUnit.SECONDS.toMillis(1L)
        // the ML scanner gets at most one frame per second
        if (currentTime - lastScanTime >= mlKitFallBackInterval) {
            val mediaImage = imageProxy.image
            if (mediaImage != null) {
                val barcodeScanner = BarcodeScanning.getClient()
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                // Formats other than JPEG and YUV_420_888 are refused by InputImage before any
                // decoding.
                val inputImage = InputImage.fromMediaImage(mediaImage, rotationDegrees)

                val tasksApiTask = barcodeScanner.process(inputImage)
                openUsers.incrementAndGet()
                // The completion listener runs after success or failure, so the scanner is closed
                // and the frame released in either case.
                tasksApiTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD) {
                    barcodeScanner.close()
                    if (openUsers.decrementAndGet() == 0) imageProxy.close()
                }
                // every barcode's raw value goes to the listener in list order, skipping null values
                tasksApiTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { list: List<Barcode> ->
                    list.forEach { barcode -> barcode.rawValue?.let { listener.invoke(it) } }
                }
                tasksApiTask.addOnFailureListener(TaskExecutors.MAIN_THREAD) { e ->
                    Timber.w(e, "barcode scan")
                }
            }
            // The timestamp advances even when the frame had no media image, so the next ML
            // attempt waits another full second.
            lastScanTime = currentTime
        }

        if (SUPPORTED_FORMATS.contains(imageProxy.format)) {
            // Only the first plane, the luminance plane in these YUV formats, is read; the crop
            // covers the full frame and is not mirrored.
            val buffer = imageProxy.planes.first().buffer
            buffer.rewind()
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            val width = imageProxy.width
            val height = imageProxy.height
            val source = HybridBinarizer(
                PlanarYUVLuminanceSource(
                    data,
                    width,
                    height,
                    0,
                    0,
                    width,
                    height,
                    false
                )
            )
            val bitmap = BinaryBitmap(source)
            try {
                val reader = MultiFormatReader()
                val qrOnlyHint = Pair(
                    DecodeHintType.POSSIBLE_FORMATS,
                    listOf(BarcodeFormat.QR_CODE)
                )
                val hints = mapOf(qrOnlyHint)
                reader.setHints(hints)
                // Restricting the hints to QR_CODE keeps the reader from trying other formats; a
                // frame with no QR code throws and is caught below.
                val result = reader.decodeWithState(bitmap)
                resultListener.invoke(result.text)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs whether decoding succeeded or threw, so the ZXing path always gives up its
                // hold on the frame.
                if (openUsers.decrementAndGet() == 0) imageProxy.close()
            }
        } else {
            // Frames in other formats skip ZXing, but their hold must still be released.
            if (openUsers.decrementAndGet() == 0) imageProxy.close()
        }
    }

    companion object {
        /**
         * YUV formats only, since the ZXing path reads the first plane as luminance data.
         */
        @JvmField
        val SUPPORTED_FORMATS = listOf(ImageFormat.YUV_420_888, ImageFormat.YUV_422_888, ImageFormat.YUV_444_888)
    }
}
