/*
 * Shows the UI for the current pairing step and logs each step change. Reading pairStep.value
 * picks the branch: NeedBt shows a Bluetooth warning dialog, ScanQr and Idle show nothing, and
 * Bond logs the QR data once and hands off to QrBondDevice. Each step change goes back through
 * setPairStep with source attached.
 */
package com.drarivel.page.component.qr_code_scanner

import D2.J_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.NeedBtWarningDialog
import com.taldalio.scanhelper.PairStep
import timber.log.Timber
import x0.P0_2

@Composable
fun ScanAndBond(
    navController: J_2,
    pairStep: P0_2<PairStep>,
    setPairStep: (PairStep, String) -> Unit, // step, source
    qrCodeUrl: P0_2<String?>,
    bondState: P0_2<Boolean?>,
    onScanAction: @Composable (String) -> Unit,
    scanErrorState: P0_2<Boolean>,
    source: String
) {
    val scope = rememberCoroutineScope()
    // Logging for step changes
    LaunchedEffect(scope) {
        snapshotFlow { pairStep.value }.collect { step ->
            Timber.tag("DEBUG").d("pair step: ${step.name} [$source]")
        }
    }
    when (pairStep.value) {
        PairStep.NeedBt -> {
            // On confirm the step goes back to Idle, which makes this branch leave composition and
            // the dialog disappear.
            NeedBtWarningDialog(
                message = stringResource(R.string.BTNotEnabled),
                onConfirm = { setPairStep(PairStep.Idle, source) }
            )
        }
        PairStep.ScanQr, PairStep.Idle -> {
            // Nothing to show
        }
        PairStep.Bond -> {
            // Keyed on Unit, so the log runs once each time the Bond branch enters composition,
            // not on every recomposition.
            LaunchedEffect(Unit) {
                Timber.tag("UISteps@!").d("""QRCodeData, { "data": "${qrCodeUrl.value}", "source": "$source" }""")
            }
            QrBondDevice(
                onFinish = { step -> setPairStep(step, source) },
                navController = navController,
                onScanAction = onScanAction,
                bondState = bondState,
                scanErrorState = scanErrorState,
                source = source,
            )
        }
    }
}
