/*
 * Runs a full-screen Compose QR scanner and hands a parsed scan back to the caller. Each decoded
 * string from QrScanner goes through ScanData.parse; on success the raw string and the parsed info
 * are returned with RESULT_OK and the activity finishes. On failure the error is only logged and
 * scanning goes on. The activity also closes if Bluetooth is missing or off, if camera permission
 * is not granted when it resumes, or if the close icon is tapped. Those exits call no setResult,
 * so the caller receives Android's default RESULT_CANCELED.
 */
package com.taldalio.scanqr

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.taldalio.support.systemService
import timber.log.Timber
import util.QrScanner

class ScanActivity : ComponentActivity() {

    private fun handleReceiveIntent(intent: Intent) {
        // parse the scanned QR payload
        val qrString = intent.getStringExtra("qrCodeURL")
        val data: ScanData.ScanDataInfo? = try {
            ScanData.parse(qrString)
        } catch (ignored: Exception) {
            null
        }

        if (data == null) {
            Timber.e("ScanError: unexpected qr data")
        } else {
            Intent().apply {
                putExtra(Extras.EXTRA_SCAN_RESULT, qrString)
                putExtra("com.taldalio.scanhelper.SCAN_DATA_INFO", data)
                setResult(RESULT_OK, this)
            }
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Edge-to-edge leaves the status bar transparent over the camera view, so the system is
        // asked to keep its icons readable.
        window.setStatusBarContrastEnforced(true)

        setContent {
            // setContent is called on this activity, so the local context is this ScanActivity and
            // the cast holds here.
            val activity = LocalContext.current as Activity

            // leave the scanner when Bluetooth is missing or switched off
            LaunchedEffect(activity) {
                // The check runs once, when the content first enters composition. A device without
                // Bluetooth yields a null adapter, and that closes the scanner just as a disabled
                // adapter does.
                val adapter = this@ScanActivity.systemService(
                    Context.BLUETOOTH_SERVICE,
                    BluetoothManager::class.java
                )?.adapter
                if (adapter == null || !adapter.isEnabled) {
                    finish()
                }
            }

            // keep the scanner in portrait
            DisposableEffect(Unit) {
                // Runs once on entering composition. The empty onDispose means the portrait lock
                // is never undone.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                onDispose { }
            }

            Box {
                // The first callback receives each decoded string, the second is a no-op, and the
                // third logs scan failures.
                QrScanner(
                    Modifier.align(Alignment.Center),
                    { qrCodeURL ->
                        val data: ScanData.ScanDataInfo? = try {
                            // An exception from parse is treated like a null result, so any bad
                            // payload falls to the logged branch and the scanner stays open.
                            ScanData.parse(qrCodeURL)
                        } catch (ignored: Exception) {
                            null
                        }

                        if (data == null) {
                            Timber.e("ScanError: unexpected qr data")
                        } else {
                            // setResult has to come before finish for the caller to get these
                            // extras. For example, a code that parses returns RESULT_OK with both
                            // the raw string and the parsed info.
                            Intent().apply {
                                putExtra(Extras.EXTRA_SCAN_RESULT, qrCodeURL)
                                putExtra("com.taldalio.scanhelper.SCAN_DATA_INFO", data)
                                setResult(RESULT_OK, this)
                            }
                            finish()
                        }
                    },
                    { },
                    {
                        // A Timber tag applies only to the next log call on the same thread, so it
                        // has to be set right before each d call.
                        Timber.tag("UISteps@!")
                        Timber.d("QRScan failure: $it")
                    },
                    overlay = { overlayMask() }
                )

                Icon(
                    painter = painterResource(R.drawable.close),
                    contentDescription = "Close",
                    tint = Color.White,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 50.dp, end = 10.dp)
                        .size(24.dp)
                        .clickable {
                            Timber.tag("UISteps@!")
                            Timber.d("QRScan_close")
                            // Closing here sets no result, so the caller sees a cancelled scan.
                            finish()
                        }
                )

                // The fixed 277dp width makes the prompt wrap, and it sits 100dp above the bottom
                // edge.
                Text(
                    text = stringResource(R.string.ScanQRPrompt),
                    color = Color.White,
                    fontSize = scaledSp(15),
                    modifier = Modifier
                        .width(277.dp)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 100.dp),
                    textAlign = TextAlign.Center,
                )
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // close when the camera permission is missing
        val perm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        // onResume runs on every return to the foreground, so revoking the permission while paused
        // also closes the scanner. This activity never asks for the permission itself.
        if (perm != PackageManager.PERMISSION_GRANTED) {
            finish()
        }
    }

}
