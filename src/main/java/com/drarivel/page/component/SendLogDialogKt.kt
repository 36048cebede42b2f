/*
 * Shows a modal dialog that gathers a diagnostic report before logs are sent: when the problem
 * happened and what kind of problem it was. Each answer is picked from a radio list whose last
 * entry enables a free-text field. The selections live in Compose state local to the composable
 * and are held as the label strings themselves. Pressing send hides the dialog through
 * setShowDialog(false) and then passes the four collected strings to onSendLog, while cancel and
 * outside dismissal only hide it, and the caller decides visibility by whether it keeps composing
 * SendLogDialog.
 */
package com.drarivel.page.component

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp
import timber.log.Timber

/**
 * setShowDialog is only ever called with false. onSendLog receives, in order, the chosen time
 * label, the typed time text, the chosen problem label and the typed problem text. For example,
 * choosing the third time option, leaving its field empty, choosing Others for the problem and
 * typing "crash on start" gives onSendLog(thirdTimeLabel, "", othersLabel, "crash on start").
 */
@Composable
fun SendLogDialog(setShowDialog: (Boolean) -> Unit, onSendLog: (String, String, String, String) -> Unit) {

    val context: Context = LocalContext.current

    // Define options
    val happenTimeOptions = listOf(
        stringResource(R.string.DiagLogTime1),
        stringResource(R.string.DiagLogTime2),
        stringResource(R.string.DiagLogTime3),
        stringResource(R.string.DiagLogOthers)
    )
    // Holds the chosen label itself rather than an index, and starts on the first option. Because
    // remember keeps it across recompositions, the list built above must yield the same strings on
    // every pass for a radio button to match it.
    var happenTimeSelectedOption by remember { mutableStateOf(happenTimeOptions[0]) }
    // The typed time text is kept, and later sent, even while the field is disabled because
    // another option is chosen.
    val otherTime = remember { mutableStateOf("") }

    // The Others label is the last entry here as well as in the time list. Each group compares
    // only against its own list, so the shared text does not link the two selections.
    val problemTypeOptions = listOf(
        stringResource(R.string.DiagLogBTIssue),
        stringResource(R.string.DiagLogNetworkIssue),
        stringResource(R.string.DiagLogTransferIssue),
        stringResource(R.string.DiagLogMirrorIssue),
        stringResource(R.string.DiagLogCamIssue),
        stringResource(R.string.DiagLogKMIssue),
        stringResource(R.string.DiagLogExtendIssue),
        stringResource(R.string.DiagLogOthers)
    )

    // Follows the same scheme as the time selection: the label string is the state, and each
    // option is compared with it by equality while drawing.
    var problemTypeSelectedOption by remember { mutableStateOf(problemTypeOptions[0]) }
    // Sent with the report whatever option is selected, so a receiver that only wants it for
    // Others must check the problem label itself.
    val otherProblem = remember { mutableStateOf("") }

    // Keyed on setShowDialog, so the same lambda instance is reused across recompositions until
    // the caller passes a different callback.
    val dismiss: () -> Unit = remember(setShowDialog) {
        { setShowDialog(false) }
    }

    // Like dismiss, but it also writes a debug log line, so pressing cancel can be told apart from
    // tapping outside or pressing back, which go through dismiss without logging.
    val cancelAction: () -> Unit = remember(setShowDialog) {
        {
            Timber.tag("UISteps@!").d("Debug_cancel")
            setShowDialog(false)
        }
    }

    // onDismissRequest only reports the request; the dialog disappears once the caller stops
    // composing it after setShowDialog(false).
    Dialog(onDismissRequest = dismiss) {
        Surface(
            shape = RoundedCornerShape(15.dp),
            color = Color.White
        ) {
            // The vertical scroll lets the whole form, with two option lists, two text fields and
            // two buttons, be reached on screens shorter than the content.
            Box(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.Center
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    Text(
                        text = stringResource(id = R.string.SettingsDebug),
                        style = TextStyle(
                            fontSize = scaledSp(20),
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.Default
                        )
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(id = R.string.DiagLogTime),
                        style = TextStyle(fontSize = scaledSp(15), fontFamily = FontFamily.Default)
                    )
                    Spacer(modifier = Modifier.height(20.dp))

                    // Happen time options
                    Column(Modifier.padding(8.dp), Arrangement.spacedBy(16.dp), Alignment.Start) {
                        // One clickable row per option, so tapping the label selects it as well as
                        // tapping the radio circle; both paths write the same state.
                        happenTimeOptions.forEach { text ->
                            Row(modifier = Modifier.clickable {
                                happenTimeSelectedOption = text
                            }, verticalAlignment = Alignment.CenterVertically) {
                                // Shown as selected when its label equals the stored one, so if
                                // two options had identical text both would appear selected.
                                RadioButton(
                                    selected = text == happenTimeSelectedOption,
                                    onClick = { happenTimeSelectedOption = text },
                                    modifier = Modifier.size(30.dp),
                                    colors = RadioButtonDefaults.colors(
                                        selectedColor = Color(0xFFE6003E)
                                    )
                                )
                                Text(
                                    text = text,
                                    color = Color(0xFF71717A),
                                    fontSize = scaledSp(16),
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }

                        // Other time text field, editable only when the last option is selected
                        TextField(
                            value = otherTime.value,
                            onValueChange = { otherTime.value = it },
                            enabled = happenTimeSelectedOption == happenTimeOptions.last(),
                            placeholder = { Text(text = stringResource(id = R.string.DiagLogOthers)) }
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // Heading for the second section, whose layout repeats the time section with
                    // its own state.
                    Text(
                        text = stringResource(id = R.string.DiagLogIssueType),
                        style = TextStyle(fontSize = scaledSp(15), fontFamily = FontFamily.Default)
                    )
                    Spacer(modifier = Modifier.height(20.dp))

                    // Problem type options
                    Column(Modifier.padding(8.dp), Arrangement.spacedBy(16.dp), Alignment.Start) {
                        // Mirrors the time list: the TextField after this loop is enabled only
                        // while the stored label equals the last option, Others.
                        problemTypeOptions.forEach { text ->
                            Row(modifier = Modifier.clickable {
                                problemTypeSelectedOption = text
                            }, verticalAlignment = Alignment.CenterVertically) {
                                RadioButton(
                                    selected = text == problemTypeSelectedOption,
                                    onClick = { problemTypeSelectedOption = text },
                                    modifier = Modifier.size(30.dp),
                                    colors = RadioButtonDefaults.colors(
                                        selectedColor = Color(0xFFE6003E)
                                    )
                                )
                                Text(
                                    text = text,
                                    color = Color(0xFF71717A),
                                    fontSize = scaledSp(16),
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }

                        // Other problem text field, editable only when the last option is selected
                        TextField(
                            value = otherProblem.value,
                            onValueChange = { otherProblem.value = it },
                            enabled = problemTypeSelectedOption == problemTypeOptions.last(),
                            placeholder = { Text(text = stringResource(id = R.string.DiagLogOthers)) }
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // Prompt above the buttons; send stays enabled at all times, even when Others
                    // is chosen and its text field is still empty.
                    Text(
                        text = stringResource(id = R.string.DiagLogToSend),
                        style = TextStyle(fontSize = scaledSp(15), fontFamily = FontFamily.Default)
                    )
                    // The send handler below reads the state at click time, so it sends the
                    // current choices. It hides the dialog first and then calls onSendLog.
                    Spacer(modifier = Modifier.height(20.dp))

                    // Send button
                    Button(
                        onClick = {
                            Timber.tag("UISteps@!").d("DiagLogSendBtn")
                            setShowDialog(false)
                            onSendLog(happenTimeSelectedOption, otherTime.value, problemTypeSelectedOption, otherProblem.value)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        shape = RoundedCornerShape(4.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E))
                    ) {
                        Text(
                            text = stringResource(id = R.string.send),
                            color = Color(0xFF333A7A),
                            fontSize = scaledSp(16)
                        )
                    }
                    // The cancel button below runs cancelAction, which logs and hides the dialog
                    // without calling onSendLog, so whatever was selected or typed is discarded
                    // along with the remembered state once the dialog leaves composition.
                    Spacer(modifier = Modifier.height(15.dp))

                    // Cancel button
                    Button(
                        onClick = cancelAction,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        shape = RoundedCornerShape(4.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8))
                    ) {
                        Text(
                            text = stringResource(id = R.string.cancel),
                            color = Color(0xFF333A7A),
                            fontSize = scaledSp(16)
                        )
                    }
                }
            }
        }
    }
}
