/*
 * Hosts a full-screen QR scanner and returns a parsed scan to its caller. On start, it closes if
 * Bluetooth is missing or off, and it locks the screen to portrait. Each decoded string goes
 * through ScanDataParser. A string that parses to ScanData.ScanDataInfo is returned with the raw
 * text under RESULT_OK, and the activity finishes; any other string is only logged. The close icon
 * finishes without a result, so the caller receives RESULT_CANCELED. handleReceiveIntent applies
 * the same parse-and-return steps to a string taken from an intent extra.
 */
package com.taldalio.scanhelper

import timber.log.Timber

import R0.s_2
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.taldalio.support.systemService
import parser.ScanDataParser
import shared.QrScanner

class ScanActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge draws the camera preview behind the system bars, and enforcing status bar
        // contrast keeps the bar readable over that preview.
        enableEdgeToEdge()
        window.isStatusBarContrastEnforced = true

        this.setContent {
            val context = LocalContext.current as Activity
            // Close the scanner when Bluetooth is unavailable or turned off
            LaunchedEffect(context) {
                // The adapter is null on devices without Bluetooth, so the null check must come
                // first; finishing here without setResult gives the caller RESULT_CANCELED.
                val adapter = this@ScanActivity.systemService(Context.BLUETOOTH_SERVICE, BluetoothManager::class.java).adapter
                if (adapter == null || !adapter.isEnabled) {
                    finish()
                }
            }

            DisposableEffect(Unit) {
                // Keyed on Unit, this runs once on first composition, and the empty onDispose
                // leaves the portrait lock in place.
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                onDispose { }
            }

            Box {
                QrScanner(
                    modifier = Modifier
                        .align(Alignment.Center),
                    onResult = { qrCodeURL: String ->
                        val info = try {
                            // Because the cast is nullable, a null parse result stays null; a
                            // result of another type throws ClassCastException, which the catch
                            // below turns into null, as it does any parser exception.
                            ScanDataParser(6).parse(qrCodeURL) as ScanData.ScanDataInfo?
                        }
                        catch (e: Exception) {
                            null
                        }

                        if (info == null) {
                            // Unparseable codes are only logged: no result is set and the activity
                            // stays open.
                            Timber.e("ScanError: unexpected qr data")
                        } else {
                            val intent = Intent()
                            intent.putExtra("com.taldalio.scanhelper.EXTRA_SCAN_RESULT", qrCodeURL)
                            intent.putExtra("com.taldalio.scanhelper.SCAN_DATA_INFO", info)
                            // The result is set before finish() so that it reaches the caller
                            // together with both extras.
                            setResult(android.app.Activity.RESULT_OK, intent)
                            finish()
                        }
                    },
                    onFailure = {
                        Timber.tag("UISteps@!")
                        Timber.d("QRScan failure: ${it}")
                    },
                    onReadyChanged = { },
                    overlay = {
                        overlayMask()
                    }
                )

                Icon(
                    painter = painterResource(id = R.drawable.close),
                    contentDescription = "Close",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(end = 10.dp, top = 50.dp)
                        .size(24.dp)
                        .clickable {
                            // Closing from the icon sets no result, so the caller sees
                            // RESULT_CANCELED.
                            Timber.tag("UISteps@!")
                            Timber.d("QRScan_close")
                            finish()
                        },
                    tint = s_2.e
                )

                // scaledSp cancels the user's font scale, so the prompt keeps a fixed size inside
                // its 277 dp column.
                Text(
                    text = stringResource(R.string.ScanQRPrompt),
                    modifier = Modifier
                        .width(277.dp)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 100.dp),
                    color = s_2.e,
                    fontSize = scaledSp(15),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    private fun handleReceiveIntent(intent: Intent) {
        // If the extra is absent, null goes to the parser; any exception it throws is caught and
        // handled like bad data.
        val qrCodeURL = intent.getStringExtra("qrCodeURL")
        val info = try {
            ScanDataParser(6).parse(qrCodeURL) as ScanData.ScanDataInfo?
        }
        catch (e: Exception) {
            null
        }

        // On bad data this returns without setting a result or finishing; the success path below
        // matches the scanner's onResult.
        if (info == null) {
            Timber.e("ScanError: unexpected qr data")
            return
        }

        val resultIntent = Intent()
        resultIntent.putExtra("com.taldalio.scanhelper.EXTRA_SCAN_RESULT", qrCodeURL)
        resultIntent.putExtra("com.taldalio.scanhelper.SCAN_DATA_INFO", info)
        setResult(android.app.Activity.RESULT_OK, resultIntent)
        finish()
    }
}
