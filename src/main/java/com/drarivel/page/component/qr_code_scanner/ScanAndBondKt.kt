/*
 * Chooses what the scan-and-bond flow shows from the current pair step: nothing for Idle or
 * ScanQr, the bonding screen for Bond, and a Bluetooth warning dialog for NeedBt. Each step change
 * is logged with the source tag. Child components get a one-argument callback that forwards the
 * step to setPairStep together with source.
 */
package com.drarivel.page.component.qr_code_scanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.drarivel.fusion.R
import com.drarivel.page.component.NeedBtWarningDialog
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.PairStep
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

@Composable
fun ScanAndBond(
    navController: NavController,
    pairStep: State<PairStep>,
    setPairStep: (PairStep, String) -> Unit,
    qrCodeUrl: State<String?>,
    bondState: State<BondStep>,
    onScanAction: (String, String, String) -> Unit,
    scanErrorState: State<Int>,
    source: String
) {
    val coroutineScope = rememberCoroutineScope()

    // Logs every change of the pair step.
    LaunchedEffect(coroutineScope) {
        snapshotFlow { pairStep.value }
            .onEach { step ->
                Timber.tag("DEBUG").d("pair step: ${step.name} [$source]")
            }
            .collect()
    }

    // Reading pairStep.value here makes a step change recompose this function and switch branches.
    when (pairStep.value) {
        PairStep.Idle, PairStep.ScanQr -> {
        }

        PairStep.Bond -> {
            // Keyed on Unit, this logs once each time the Bond branch enters composition, using
            // the QR URL held at that moment.
            LaunchedEffect(Unit) {
                Timber.tag("UISteps@!").d("QRCodeData, { \"data\": \"${qrCodeUrl.value}\", \"source\": \"$source\" }")
            }

            // Remembering the wrapper keeps the same lambda instance until setPairStep or source
            // changes.
            val onPairStepChanged: (PairStep) -> Unit = remember(setPairStep, source) {
                { step ->
                    setPairStep(step, source)
                }
            }

            QrBondDevice(
                setPairStep = onPairStepChanged,
                navController = navController,
                onScanAction = onScanAction,
                bondState = bondState,
                scanErrorState = scanErrorState,
                source = source
            )
        }

        PairStep.NeedBt -> {
            val noBtEnabled = stringResource(R.string.BTNotEnabled)

            // The dialog's boolean is ignored, so every dismissal returns the flow to Idle.
            val onDismiss: (Boolean) -> Unit = remember(setPairStep, source) {
                { _ ->
                    setPairStep(PairStep.Idle, source)
                }
            }

            NeedBtWarningDialog(noBtEnabled, onDismiss)
        }
    }
}
