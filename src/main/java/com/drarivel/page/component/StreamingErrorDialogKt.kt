/*
 * Shows a modal error dialog with a start-aligned message and a single OK button. Both ways out,
 * the OK button and a back press or tap outside, go through dismissStreamingErrorDialog. That
 * function hides the dialog through the caller's setter and then replaces the shared
 * showStreamingErrorDialog value with a StreamingErrorInfo whose showErrorDialog is false and
 * whose message is empty. Clearing both the caller's flag and the shared value keeps them in step,
 * so code that reads either one sees the error as dismissed.
 */
package com.drarivel.page.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.page.component.custom.streaming_error_info.StreamingErrorInfo
import com.drarivel.page.component.fix_font.scaledSp

@Composable
fun StreamingErrorDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit
){
    // Remembered per setShowDialog, so the dismiss lambda is rebuilt only when the caller supplies
    // a new setter.
    val onDismiss = remember(setShowDialog){ { dismissStreamingErrorDialog(setShowDialog) } }
    Dialog(onDismiss) {
        Surface(
            shape = RoundedCornerShape(4.dp),
            color = Color.White,
            modifier = Modifier.width(300.dp),
            content = {
                Column(
                    modifier = Modifier.padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // The message is start-aligned rather than centered as in the confirm dialog,
                    // so error text that runs over several lines keeps an even leading edge.
                    Text(
                        text = contentString,
                        color = Color(4280361250L),
                        fontSize = scaledSp(15),
                        textAlign = TextAlign.Start
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // A 5 dp contentPadding replaces the default button padding, which leaves more
                    // of the 246 by 44 dp button for the label.
                    Button(
                        shape = RoundedCornerShape(4.dp),
                        content = { Text(text = "OK") },
                        modifier = Modifier.width(246.dp).height(44.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(4293263422L),
                        ),
                        onClick = remember(setShowDialog){{ dismissStreamingErrorDialog(setShowDialog) }},
                        contentPadding = PaddingValues(5.dp)
                    )
                }
            }
        )
    }
}

// Closes the dialog and clears the shared streaming error state.
private fun dismissStreamingErrorDialog(
    setShowDialog: (Boolean) -> Unit
){
    // The caller's flag is cleared first, then the shared value is given a new StreamingErrorInfo
    // instead of being changed in place.
    setShowDialog.invoke(false)
    TestCompanionObject.showStreamingErrorDialog.value = StreamingErrorInfo(
        showErrorDialog = false,
        streamingErrorString = ""
    )
}
