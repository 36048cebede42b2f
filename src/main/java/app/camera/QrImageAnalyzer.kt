package app.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.os.SystemClock
import binarizers.FrameBinarizer
import cameracore.FrameProxy
import codes.BinaryFrame
import codes.CodeFormat
import codes.CodeReader
import codes.HintType
import codes.LuminanceFrame
import conditions.Requirements
import listeners.FailureLogger
import listeners.SuccessListenerAdapter
import scanning.ScannerFactory
import scanoptions.ScannerOptions
import vision.VisionImage
import java.util.concurrent.TimeUnit

/**
 * Each frame can be decoded twice: by the ML scanner, throttled, and by the local reader on every
 * YUV frame.
 */
class QrImageAnalyzer(val resultListener: ResultCallback) : BaseImageAnalyzer(resultListener) {
    override fun analyze(imageProxy: FrameProxy) {
        val currentTime = System.currentTimeMillis()
        // lastScanTime is when the ML scanner was last fed.
        val mlKitConsumeInterval = lastScanTime
        val mlKitFallBackInterval = TimeUnit.SECONDS.toMillis(1L)
        val imageProxyImpl = imageProxy.delegate
        // the ML scanner gets at most one frame per second
        if (currentTime - mlKitConsumeInterval >= mlKitFallBackInterval) {
            val mediaImage = imageProxyImpl.mediaImage()
            if (mediaImage != null) {
                val barcodeScanner = ScannerFactory.create(ScannerOptions(0))
                val rotationDegrees = imageProxy.frameInfo.rotationDegrees()
                val frameTimestamp = SystemClock.elapsedRealtime()

                val inputImage = run {
                    VisionImage.validateRotation(rotationDegrees)
                    // Formats other than JPEG and YUV_420_888 fail this check before any decoding.
                    Requirements.check("Only JPEG and YUV_420_888 are supported now", mediaImage.format == ImageFormat.JPEG || mediaImage.format == ImageFormat.YUV_420_888)

                    val size: Int
                    val planes = mediaImage.planes

                    val image: VisionImage
                    if (mediaImage.format == ImageFormat.JPEG) {
                        size = mediaImage.planes[0].buffer.limit()
                        Requirements.check("Only JPEG is supported now", mediaImage.format == ImageFormat.JPEG)
                        val imagePlanes = mediaImage.planes
                        if (imagePlanes == null || imagePlanes.size != 1) {
                            throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                        }
                        val iPlane = imagePlanes[0]
                        val buffer = iPlane.buffer
                        // Rewinding makes the copy start at byte 0 even if the buffer was read
                        // before.
                        buffer.rewind()
                        val data = ByteArray(buffer.remaining())
                        buffer.get(data)
                        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                        val width = bitmap.width
                        val height = bitmap.height
                        val rotatedBitmap: Bitmap
                        // Rotation 0 skips the matrix; other angles rotate the bitmap so the
                        // decoder sees it upright.
                        if (rotationDegrees == 0) {
                            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)
                        } else {
                            val rotationMatrix = Matrix()
                            rotationMatrix.postRotate(rotationDegrees.toFloat())
                            rotatedBitmap = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                width,
                                height,
                                rotationMatrix,
                                true
                            )
                        }
                        image = VisionImage(rotatedBitmap)
                    } else {
                        // Planes are rewound so the scanner reads each buffer from its start.
                        for (plane in planes) {
                            plane.buffer?.rewind()
                        }
                        val width = mediaImage.width
                        val height = mediaImage.height
                        image = VisionImage(mediaImage, width, height, rotationDegrees)

                        val firstPlaneSize: Int = mediaImage.planes[0].buffer.limit()
                        // This is an estimated YUV_420_888 size used only for the stats log. A
                        // 640x480 frame has a Y plane of 307200 bytes, giving 460800.
                        size = firstPlaneSize * 3 / 2
                    }

                    VisionImage.logInputStats(
                        mediaImage.format,
                        5,
                        frameTimestamp,
                        mediaImage.height,
                        mediaImage.width,
                        size,
                        rotationDegrees
                    )
                    image
                }

                val tasksApiTask = barcodeScanner.process(inputImage)
                val onSuccessListener = ActionHandler(0, this)
                val androidTaskOnSuccessListener = SuccessListenerAdapter(7, onSuccessListener)
                val tasksExecutorsMainThread = c4.h_2.a
                tasksApiTask.addSuccessListener(tasksExecutorsMainThread, androidTaskOnSuccessListener)

                val onFailureListener = FailureLogger(2)
                tasksApiTask.addFailureListener(tasksExecutorsMainThread, onFailureListener)
            }
            // This is updated even when no media image was available, so the next attempt waits
            // another full second.
            lastScanTime = currentTime
        }

        // Only the first plane, luminance, is read, and the full frame is used as the crop area.
        if (SUPPORTED_FORMATS.contains(imageProxyImpl.format())) {
            val buffer = imageProxyImpl.planes().first().buffer()
            buffer.rewind()
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            val width = imageProxy.width
            val height = imageProxy.height
            val source = FrameBinarizer(
                LuminanceFrame(
                    data,
                    width,
                    height,
                    width,
                    height
                )
            )
            val bitmap = BinaryFrame(source)
            // If no code is found, the exception is logged and the frame still closes.
            try {
                val reader = CodeReader()
                val tempMap = Pair(
                    HintType.POSSIBLE_FORMATS,
                    listOf(CodeFormat.QR_CODE)
                )
                val c = mapOf(tempMap)
                reader.applyHints(c)
                reader.applyHints(null)
                val r = reader.decodeFrame(bitmap)
                resultListener.invoke(r.text)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The frame is closed on every path: after a decode, after a failure, and when the
                // format is unsupported.
                imageProxy.close()
            }
        } else {
            imageProxy.close()
        }
    }

    companion object {
        @JvmField
        val SUPPORTED_FORMATS = listOf(ImageFormat.YUV_420_888, ImageFormat.YUV_422_888, ImageFormat.YUV_444_888)
    }
}
