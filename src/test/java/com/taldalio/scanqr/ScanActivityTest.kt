/*
 * Checks the QR scanner screen. ScanActivity shows a PreviewView and hands an analyzer to CameraX,
 * and frames fed to that analyzer decide whether the activity finishes with a result.
 * AnalysisShadow replaces ImageAnalysis.setAnalyzer to capture the analyzer, so tests call it
 * directly with synthetic frames built by qrFrame. Text that is no pairing code leaves the
 * activity open. Pairing JSON finishes it with RESULT_OK and parcels both the raw text and a
 * parsed ScanDataInfo. A second test runs QrImageAnalyzer alone and shows that other barcode
 * formats are not reported, yet their frames are still closed.
 */
package com.taldalio.scanqr

import android.Manifest
import android.app.Activity
import android.os.Parcel
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.graphics.ImageFormat
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.camera.core.ImageAnalysis
import app.camera.QrImageAnalyzer
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/**
 * instrumentedPackages lets Robolectric apply AnalysisShadow to androidx.camera.core, which is not
 * part of the Android SDK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScanActivityTest.AnalysisShadow::class], instrumentedPackages = ["androidx.camera.core"])
class ScanActivityTest {

    // a luminance frame of a QR code, as the camera would hand it to the analyzer (the camera is a
    // device here)
    private fun qrFrame(text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE, closed: () -> Unit): ImageProxy {
        // The frame is 240x240 with a row stride equal to its width and a pixel stride of 1, so
        // the Y plane is one packed luminance buffer.
        val side = 240
        val matrix = MultiFormatWriter().encode(text, format, side, side)
        // Index i maps to column i % side and row i / side; for example, i = 245 gives column 5,
        // row 1. Set modules become 0 (black) and all others 255 (white).
        val y = ByteArray(side * side) { i -> if (matrix[i % side, i / side]) 0 else 255.toByte() }
        val loader = javaClass.classLoader
        // Dynamic proxies implement the CameraX interfaces with only the methods listed in each
        // when; every other call returns null.
        val plane = Proxy.newProxyInstance(loader, arrayOf(ImageProxy.PlaneProxy::class.java)) { _, m, _ ->
            when (m.name) { "getBuffer" -> ByteBuffer.wrap(y); "getRowStride" -> side; "getPixelStride" -> 1; else -> null }
        }
        val info = Proxy.newProxyInstance(loader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
            when (m.name) { "getRotationDegrees" -> 0; "getTimestamp" -> 0L; else -> null }
        }
        // close is routed to the closed callback, so the tests can count how many frames were
        // released.
        return Proxy.newProxyInstance(loader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) {
                "getWidth", "getHeight" -> side; "getFormat" -> ImageFormat.YUV_420_888
                "getPlanes" -> arrayOf(plane as ImageProxy.PlaneProxy); "getImageInfo" -> info
                "close" -> closed(); else -> null
            }
        } as ImageProxy
    }

    @Test
    fun scannerReturnsAPairingCodeToItsCaller() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The camera permission and an enabled adapter are in place before the activity is set up.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)

        // as the main activity starts it: the preview shows and the analyzer is handed to CameraX
        val controller = Robolectric.buildActivity(ScanActivity::class.java, Intent(app, ScanActivity::class.java)).setup()
        // Idling runs anything posted during setup before the view tree and the captured analyzer
        // are checked.
        ShadowLooper.idleMainLooper()
        val activity = controller.get()
        // Walks the view tree depth first and returns true as soon as any PreviewView is found.
        fun find(v: android.view.View): Boolean =
            v is PreviewView || (v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        assertTrue(find(activity.window.decorView))
        // The !! fails the test if setAnalyzer was never reached.
        val analyzer = AnalysisShadow.analyzer!!

        // a code that is no pairing code keeps the scanner open
        var closed = 0
        analyzer.analyze(qrFrame("https://example.invalid/pair") { closed++ })
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)

        // a pairing code goes back to the caller with its parsed info, through a parcel as across
        // processes
        val text = """{"DongleName":"GO-1A2B","PCName":"DESKTOP-7"}"""
        analyzer.analyze(qrFrame(text) { closed++ })
        ShadowLooper.idleMainLooper()
        // Both frames were closed, the rejected one and the accepted one, so the count is 2.
        assertEquals(2, closed)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Writing the result intent to a Parcel and reading it back checks that the extras survive
        // marshalling, not just an in-memory reference.
        val parcel = Parcel.obtain()
        shadowOf(activity).resultIntent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val result = Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
        assertEquals(text, result.getStringExtra(Extras.EXTRA_SCAN_RESULT))
        assertEquals(
            ScanData.ScanDataInfo(DongleName = "GO-1A2B", PCName = "DESKTOP-7"),
            result.getParcelableExtra("com.taldalio.scanhelper.SCAN_DATA_INFO", ScanData.ScanDataInfo::class.java)
        )
    }

    @Test
    fun scannerReadsQrCodesOnly() {
        val results = ArrayList<String>()
        // QrImageAnalyzer reports each decoded text through this lambda.
        val analyzer = QrImageAnalyzer { results += it }
        var closed = 0
        // a printed bar code of another kind is no pairing code: nothing is reported
        analyzer.analyze(qrFrame("GO-1A2B", BarcodeFormat.CODE_128) { closed++ })
        // The same text as a QR code is reported, so the list holds it once.
        analyzer.analyze(qrFrame("GO-1A2B") { closed++ })
        assertEquals(listOf("GO-1A2B"), results)
        // Both frames are closed whether or not a code was read from them.
        assertEquals(2, closed)
    }

    /** Keeps the analyzer the scanner hands to CameraX's analysis use case (the camera is a device here). */
    @Implements(value = ImageAnalysis::class, isInAndroidSdk = false)
    class AnalysisShadow {
        /**
         * Replaces ImageAnalysis.setAnalyzer. The executor is ignored and the analyzer is kept so
         * the test can call it directly.
         */
        @Implementation
        fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
            Companion.analyzer = analyzer
        }

        companion object {
            /**
             * Kept in the companion so the test can reach it after the activity has built its own
             * ImageAnalysis.
             */
            var analyzer: ImageAnalysis.Analyzer? = null
        }
    }
}
