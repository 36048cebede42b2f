/*
 * Shows a streaming error message in a modal with a single confirm button. Closing it takes two
 * separate steps, and both the dismiss path and the button perform them. First the caller's
 * setShowDialog(false) runs. Then the shared TestCompanionObject.showStreamingErrorDialog value is
 * overwritten with StreamingErrorInfo(false, ""). Skipping either step would leave one of the two
 * visibility states still set after the dialog closes.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.page.component.custom.streaming_error_info.StreamingErrorInfo
import com.drarivel.page.component.fix_font.scaledSp

/**
 * Visibility is held in two places, the caller's state behind setShowDialog and the shared
 * showStreamingErrorDialog holder. This function clears both but never sets either one.
 */
@Composable
fun StreamingErrorDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit
) {
    // Both resets happen here as well as in the button, so a back press or an outside tap clears
    // the shared error state the same way confirm does.
    Dialog(
        onDismissRequest = {
            setShowDialog(false)
            TestCompanionObject.showStreamingErrorDialog.value = StreamingErrorInfo(false, "")
        },
        content = {
            Surface(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                content = {
                    Column(
                        modifier = Modifier.padding(20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // Unlike the centered column around it, the message is start-aligned, so a
                        // multi-line error message reads as ordinary paragraph text.
                        Text(
                            text = contentString,
                            color = Color(0xFF212122L),
                            textAlign = TextAlign.Start,
                            fontSize = 15.scaledSp()
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        // The click handler repeats the dismiss logic exactly, and the smaller
                        // contentPadding of 5dp on each side leaves more room for the label inside
                        // the 44dp-high button.
                        Button(
                            onClick = {
                                setShowDialog(false)
                                TestCompanionObject.showStreamingErrorDialog.value = StreamingErrorInfo(false, "")
                            },
                            modifier = Modifier
                                .width(246.dp)
                                .height(44.dp),
                            enabled = true,
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFE6003EL),
                            ),
                            contentPadding = PaddingValues(
                                bottom = 5.dp,
                                top = 5.dp,
                                start = 5.dp,
                                end = 5.dp
                            ),
                            content = {
                                Text(
                                    text = "确定",
                                    fontWeight = FontWeight.Bold,
                                    color = Color.White,
                                    fontSize = 15.scaledSp(),
                                )
                            }
                        )
                    }
                }
            )
        },
    )
}
