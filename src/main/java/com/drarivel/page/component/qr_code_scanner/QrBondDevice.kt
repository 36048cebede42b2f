/*
 * Shows a dialog that reports Bluetooth bonding progress and lets the user leave it. The
 * composable reads two observed states: bondState picks the message, and a non-zero scanErrorState
 * forces the failure message. It also logs each distinct bond step through a snapshot flow. Both
 * the close icon and the confirm button run the same three steps in order: send the stop-scan
 * action through onScanAction, reset the pair step to Idle, then navigate to "HomePage".
 */
package com.drarivel.page.component.qr_code_scanner

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.PairStep
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber

/**
 * The lint check is silenced because snapshotFlow is built during composition. A fresh flow is
 * made on every recomposition, but the Unit-keyed effect below starts once and keeps collecting
 * the first one.
 */
@SuppressLint("FlowOperatorInvokedInComposition")
@Composable
fun QrBondDevice(
    setPairStep: (PairStep) -> Unit,
    navController: NavController,
    onScanAction: (String, String, String) -> Unit,
    bondState: State<BondStep>,
    scanErrorState: State<Int>,
    source: String,

) {

    // The block reads bondState.value, so the flow re-runs whenever that state changes.
    // snapshotFlow emits a value only when it differs from the last one, so repeated equal steps
    // are logged once.
    val snap = snapshotFlow { stateValueText(bondState) }
    LaunchedEffect(Unit) {
        // collectLatest cancels an unfinished handler when a newer step arrives. Here the handler
        // only logs, so nothing is lost.
        snap.collectLatest { name ->
            Timber.tag("PAIR")
            // The "PAIR" tag set on the line above applies only to this next log call on the same
            // thread.
            Timber.i("bond: $name ($source)")
        }
    }

    // The dismiss handler does nothing, so a back press or an outside tap is accepted but leaves
    // the dialog showing. remember keeps the same lambda instance across recompositions.
    val dialogDismissHandle = remember { {} }
    Dialog(
        onDismissRequest = dialogDismissHandle,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The transparent surface adds no backing panel, so the close icon appears directly above
        // the white box.
        Surface(color = Color.Transparent) {
            Column(
                modifier = Modifier
                    .semantics {
                        // Gives UI tests a stable tag for finding the dialog.
                        applyDialogSemantics(this)
                    }
            ) {
                // The icon is pushed to the right edge of the column. Its content description
                // doubles as an identifier, and tapping it runs the same exit sequence as the
                // confirm button.
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "BTPairExitBtn",
                    modifier = Modifier
                        .padding(bottom = 12.dp)
                        .size(24.dp)
                        .align(Alignment.End)
                        .clickable {
                            closePairing(
                                onScanAction,
                                setPairStep,
                                navController
                            )
                        },
                    tint = Color.White
                )
                // A 277dp white square with 14dp rounded corners. Clipping comes before the border
                // and background so that its content is cut to the same shape.
                Box(
                    modifier = Modifier
                        .size(277.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .clipToBounds()
                        .border(2.dp, Color.White, RoundedCornerShape(14.dp))
                        .background(Color.White),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(R.drawable.connecting_mb),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth()
                        )
                        // Any non-zero scan error shows the failure text whatever the bond step.
                        // With no error, only CancelOrFail shows the failure text. For example,
                        // error 0 with WaitUser gives ConnectingWording, while error 3 with Ok
                        // gives DiagBTPairFail.
                        Text(
                            text = stringResource(
                                if (scanErrorState.value == 0) {
                                    when (bondState.value) {
                                        BondStep.StartBonding -> R.string.ConnectingWording
                                        BondStep.WaitUser -> R.string.ConnectingWording
                                        BondStep.Ok -> R.string.ConnectingWording
                                        BondStep.CancelOrFail -> R.string.DiagBTPairFail
                                    }
                                } else {
                                    R.string.DiagBTPairFail
                                }
                            ),
                            modifier = Modifier.width(277.dp),
                            color = Color.Black,
                            fontSize = 15.scaledSp(),
                            textAlign = TextAlign.Center
                        )
                        // A blank text with a fixed 20dp height, used as a spacer above the
                        // button.
                        Text(
                            text = "   ",
                            modifier = Modifier.height(20.dp)
                        )

                        // The cancel button is only offered once bonding has failed
                        if (scanErrorState.value == 0 && bondState.value == BondStep.CancelOrFail) {
                            // Because of the extra scanErrorState check, a scan error shows the
                            // failure text but no button. In that case the close icon is the only
                            // way out.
                            Button(
                                onClick = {
                                    cancelPairing(
                                        onScanAction,
                                        setPairStep,
                                        navController
                                    )
                                },
                                modifier = Modifier
                                    .width(246.dp)
                                    .height(44.dp)
                                    .semantics {
                                        // Gives UI tests a stable tag for finding the button.
                                        applyCancelBtnSemantics(this)
                                    },
                                shape = RoundedCornerShape(4.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8))
                            ) {
                                // The label uses the ConfirmBtn string, but the click runs
                                // cancelPairing.
                                Text(
                                    text = stringResource(R.string.ConfirmBtn),
                                    color = Color.Black,
                                    fontSize = 15.scaledSp()
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

//for pair dialogue
private fun applyDialogSemantics(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
    semanticsPropertyReceiver.testTag = "BTPairDialogue"
}

private fun applyCancelBtnSemantics(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
    semanticsPropertyReceiver.testTag = "BTPairCancelBtn"
}


/**
 * Reading the value inside the snapshotFlow block is what lets the flow track changes. toString
 * turns the step into a loggable name.
 */
private fun stateValueText(bondState: State<BondStep>): String {
    return bondState.value.toString()
}

/**
 * Leaves pairing from the close icon. The scan is stopped and the step reset before navigating, so
 * nothing is still scanning when HomePage opens. navigate by route with no options adds HomePage
 * to the back stack.
 */
private fun closePairing(
    onScanAction: (String, String, String) -> Unit,
    setPairStep: (PairStep) -> Unit,
    navController: NavController
) {
    // As above, this tag applies only to the following log call.
    Timber.tag("UISteps@!")
    Timber.d("Pairing_close")
    // The first argument is the action name. The two remaining arguments are passed empty for this
    // action.
    onScanAction("com.taldalio.pxigo.action_stop_scan", "", "")
    setPairStep(PairStep.Idle)
    navController.navigate("HomePage")
}

/**
 * Runs the same steps in the same order as closePairing. Only the debug message differs, so the
 * logs show which control the user pressed.
 */
private fun cancelPairing(
    onScanAction: (String, String, String) -> Unit,
    setPairStep: (PairStep) -> Unit,
    navController: NavController
) {
    Timber.tag("UISteps@!")
    Timber.d("Pairing_cancel")
    onScanAction("com.taldalio.pxigo.action_stop_scan", "", "")
    setPairStep(PairStep.Idle)
    navController.navigate("HomePage")
}
