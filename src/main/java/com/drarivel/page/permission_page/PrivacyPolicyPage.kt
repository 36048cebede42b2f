/*
 * Shows a privacy policy screen with an agree or disagree choice. A review dialog appears on first
 * composition because its flag starts true. The Agree button raises a second dialog about Android
 * ID access, which receives the NavController, while Disagree finishes the hosting Activity. Both
 * dialog flags are remembered MutableState, so each dialog is shown whenever its flag is true, and
 * the dialog writes the flag back through its callback.
 */
package com.drarivel.page.permission_page

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.drarivel.fusion.R
import com.drarivel.page.component.AllowAccessAndroidIdDialog
import com.drarivel.page.component.InitDialog
import com.drarivel.page.permission_page.locale_pp.Pp

@Composable
fun PrivacyPolicyPage(navController: NavController) {
    // The safe cast yields null when the composition is not hosted by an Activity, and then the
    // Disagree button does nothing.
    val context: Activity? = LocalContext.current as? Activity
    // This starts true so the review dialog shows at once; remember keeps the value across
    // recompositions but not across configuration changes, which rebuild it as true.
    val showAlphaDialog: MutableState<Boolean> = remember { mutableStateOf(true) }
    if (showAlphaDialog.value) {
        InitDialog(
            stringResource(R.string.PrivacyReview)
        ) {
            // This stores whatever Boolean the dialog reports, so passing false hides the dialog
            // on the next recomposition.
            showAlphaDialog.value = it
        }
    }
    // This starts false, and only the Agree button sets it true.
    val androidIdDialog: MutableState<Boolean> = remember { mutableStateOf(false) }
    if (androidIdDialog.value) {
        AllowAccessAndroidIdDialog(
            stringResource(R.string.PrivacyAndroidID), {
                androidIdDialog.value = it
            }, navController
        )
    }
    // The policy content is emitted before the button column, as a sibling in the caller's layout.
    Pp()
    Box(modifier = Modifier.fillMaxSize()) {
        // The column is pinned to the Box's bottom edge, and its 30dp padding plus the trailing
        // spacer leave room under the Disagree button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color(0xFFF8F8F9))
                .padding(30.dp)
        ) {
            Button(
                onClick = {
                    androidIdDialog.value = true
                },
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height(60.dp)
                    .shadow(10.dp, ambientColor = Color.Black)
                    .align(Alignment.CenterHorizontally),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(Color(0xFFE6003E)),
                contentPadding = PaddingValues(5.dp, 5.dp, 5.dp, 5.dp)
            ) { Text("Agree") }
            Spacer(modifier = Modifier.height(30.dp))
            // Disagree closes the whole Activity rather than navigating back.
            Button(
                onClick = {
                    context?.finish()
                },
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height(60.dp)
                    .shadow(10.dp, ambientColor = Color.Black)
                    .align(Alignment.CenterHorizontally),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(Color(0xFFECF1F8)),
                contentPadding = PaddingValues(5.dp, 5.dp, 5.dp, 5.dp)
            ) { Text("Disagree") }
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}
