package com.taldalio.scanqr

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.graphics.ImageFormat
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import app.camera.QrImageAnalyzer
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {

    // a luminance frame of a QR code, as the camera would hand it to the analyzer (the camera is a
    // device here)
    private fun qrFrame(text: String, closed: () -> Unit): ImageProxy {
        val side = 240
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        val y = ByteArray(side * side) { i -> if (matrix[i % side, i / side]) 0 else 255.toByte() }
        val loader = javaClass.classLoader
        val plane = Proxy.newProxyInstance(loader, arrayOf(ImageProxy.PlaneProxy::class.java)) { _, m, _ ->
            when (m.name) { "getBuffer" -> ByteBuffer.wrap(y); "getRowStride" -> side; "getPixelStride" -> 1; else -> null }
        }
        val info = Proxy.newProxyInstance(loader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
            when (m.name) { "getRotationDegrees" -> 0; "getTimestamp" -> 0L; else -> null }
        }
        return Proxy.newProxyInstance(loader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) {
                "getWidth", "getHeight" -> side; "getFormat" -> ImageFormat.YUV_420_888
                "getPlanes" -> arrayOf(plane as ImageProxy.PlaneProxy); "getImageInfo" -> info
                "close" -> closed(); else -> null
            }
        } as ImageProxy
    }

    @Test
    fun scannerShowsThePreviewAndDecodesAPairingCode() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)

        // as the main activity starts it
        val controller = Robolectric.buildActivity(ScanActivity::class.java, Intent(app, ScanActivity::class.java)).setup()
        ShadowLooper.idleMainLooper()
        val activity = controller.get()
        assertFalse(activity.isFinishing)
        fun find(v: android.view.View): Boolean =
            v is PreviewView || (v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        assertTrue(find(activity.window.decorView))

        // the scanner's analyzer decodes a pairing code made by the test into what ScanData reads
        val text = """{"DongleName":"GO-1A2B","PCName":"DESKTOP-7"}"""
        val results = ArrayList<String>()
        var closed = 0
        QrImageAnalyzer { results += it }.analyze(qrFrame(text) { closed++ })
        assertEquals(listOf(text), results)
        assertEquals(1, closed)
        assertEquals("GO-1A2B", ScanData.parse(results.single())!!.DongleName)
    }
}
