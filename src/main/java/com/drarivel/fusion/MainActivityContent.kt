/*
 * The activity's root composable. It lays out a Scaffold whose white, full-size Surface hosts the
 * main page content, and draws a speed-up-mouse dialog on top while the activity's flag is set.
 */
package com.drarivel.fusion

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.drarivel.page.component.SpeedUpMouseDialog

internal class MainActivityContent(
    private val activity: PxigoMainActivity,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Scaffold { innerPadding ->
            Surface(
                modifier = Modifier
                    .padding(
                        top = innerPadding.calculateTopPadding(),
                    )
                    .fillMaxSize(),
                color = Color.White,
            ) {
                // Builds the page callable and invokes it at once within this composition.
                PxigoMainActivityOnCreateContent(activity, innerPadding)()
            }
        }
        if (activity.showSpeedUpMouseDialog){
            val title = stringResource(R.string.DiagCalibrateFail)
            // The dialog shows the calibration-failure string. Its setShowDialog callback writes
            // back to the activity flag read above, which is how the dialog closes.
            SpeedUpMouseDialog(contentString = title, setShowDialog = { activity.showSpeedUpMouseDialog = it })
        }
    }
}
