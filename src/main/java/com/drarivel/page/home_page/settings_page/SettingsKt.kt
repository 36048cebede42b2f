/*
 * Renders the settings screen as one scrolling white card with four rows: the app version with an
 * optional update link, a registration number, a debug entry and a privacy policy link. Settings
 * owns two remembered visibility flags and passes buildSettingsList a lambda that sets the
 * send-log flag. The debug row reaches that lambda through logDebugAndSendLog, so SendLogDialog
 * appears on the next recomposition and later hands the user's four answers to the caller's
 * onSendLog. The update and privacy rows leave the app through ACTION_VIEW intents started on the
 * hosting Activity.
 */
package com.drarivel.page.home_page.settings_page

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.SendLogDialog
import com.drarivel.page.component.StopCurrentTaskWarningDialog
import com.drarivel.page.component.fix_font.scaledSp
import com.taldalio.core.utility.PreferenceUtility
import timber.log.Timber

@Composable
fun Settings(
    preferenceUtility: PreferenceUtility,
    onSendLog: (
        timeType: String,
        timeDescription: String,
        problemType: String,
        problemDescription: String
    ) -> Unit,
) {
    // The cast throws ClassCastException unless the composition's context is itself an Activity.
    // The intents started from the rows below need that Activity.
    val activity = LocalContext.current as Activity
    // remember keeps the flag across recompositions but not across Activity recreation, so a
    // rotation closes an open dialog.
    val openSendLogDialog = remember { mutableStateOf(false) }
    if (openSendLogDialog.value) {
        // The first callback writes whatever visibility the dialog reports back into the flag. The
        // caller's onSendLog goes straight to the dialog, not through the list's lambda.
        SendLogDialog({ setSendLogVisible(openSendLogDialog, it) }, onSendLog)
    }
    val openStopWarningDialog = remember { mutableStateOf(false) }
    // Drawn only while its flag is true. Its callback writes the reported visibility back into
    // that flag.
    if (openStopWarningDialog.value) {
        StopCurrentTaskWarningDialog(stringResource(R.string.DiagOngoingJobs),
            { setStopWarningVisible(openStopWarningDialog, it) })
    }

    LazyColumn(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The whole card is one lazy item, so it is composed and scrolled as a single unit.
        // The debug row opens the send-log dialog, which hands the chosen answers to onSendLog.
        buildSettingsList({ _, _, _, _ -> openSendLogDialog.value = true }, activity, preferenceUtility, this)
    }
}

private fun setSendLogVisible(visible: MutableState<Boolean>, newVisibility: Boolean) {
    visible.value = newVisibility
}

private fun setStopWarningVisible(visible: MutableState<Boolean>, newVisibility: Boolean) {
    visible.value = newVisibility
}

private fun buildSettingsList(
    onSendLog: (
        timeType: String,
        timeDescription: String,
        problemType: String,
        problemDescription: String
    ) -> Unit, activity: Activity, preferenceUtility: PreferenceUtility, lazyListScope: LazyListScope
) {
    lazyListScope.apply {
        // A single item holds the top spacer and the whole card.
        item {
            Spacer(Modifier.height(20.dp))

            Column(
                Modifier.padding(horizontal = 20.dp).clip(RoundedCornerShape(4)).background(Color.White)
            ) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.SettingsSW),
                        color = Color(0xFF212122),
                        fontSize = 15.scaledSp()
                    )

                    // When the update flag is set, a red tappable update label sits in front of
                    // the version. Otherwise the version shows on its own.
                    if (preferenceUtility.appUpdate) {
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.UpdateBtn),
                                color = Color.Red,
                                fontSize = 15.scaledSp(),
                                modifier = Modifier.height(20.dp).clickable(onClick = {
                                    openAppInGooglePlay(activity)
                                })
                            )
                            // The leading space separates the version from the update label, since
                            // this inner Row adds no spacing between its children.
                            Text(
                                text = " 1.2.0(97)",
                                color = Color(0xFF868789),
                                fontSize = 15.scaledSp()
                            )
                        }
                    } else {
                        Text(
                            text = "1.2.0(97)",
                            color = Color(0xFF868789),
                            fontSize = 15.scaledSp()
                        )
                    }
                }

                // 0.dp equals Dp.Hairline, which Material3 draws as a one-pixel line at any screen
                // density.
                Divider(modifier = Modifier.padding(start = 16.dp, end = 16.dp), thickness = 0.dp)

                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.PrivacyICP),
                        color = Color(0xFF212122),
                        fontSize = 15.scaledSp()
                    )
                    // This value is a literal rather than a string resource, so it stays the same
                    // in every locale.
                    Text(
                        text = "粤ICP备18039024号-2A",
                        color = Color(0xFF868789),
                        fontSize = 13.scaledSp()
                    )
                }
                Divider(modifier = Modifier.padding(start = 16.dp, end = 16.dp), thickness = 0.dp)

                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
                        .clickable(onClick = {
                            logDebugAndSendLog { timeType, timeDescription, problemType, problemDescription ->
                                onSendLog(
                                    timeType,
                                    timeDescription,
                                    problemType,
                                    problemDescription
                                )
                            }
                        }),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.SettingsDebug),
                        color = Color(0xFF212122),
                        fontSize = 15.scaledSp()
                    )
                    Icon(
                        painter = painterResource(R.drawable.mb_external),
                        contentDescription = null, modifier = Modifier.width(22.dp).height(22.dp), tint = Color(0xFF868789)
                    )
                }
                Divider(modifier = Modifier.padding(start = 16.dp, end = 16.dp), thickness = 0.dp)


                // Taps here open the privacy policy outside the app through openPrivacyPolicy.
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
                        .clickable(onClick = {
                            openPrivacyPolicy(activity)
                        }),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.SettingsPrivacy),
                        color = Color(0xFF212122),
                        fontSize = 15.scaledSp()
                    )
                    Icon(
                        painter = painterResource(R.drawable.mb_external),
                        contentDescription = null, modifier = Modifier.width(22.dp).height(22.dp), tint = Color(0xFF868789)
                    )
                }
            }
        }
    }
}

/**
 * First tries the market scheme, which a store app handles. If nothing installed handles it,
 * startActivity throws ActivityNotFoundException and the https store page is opened instead,
 * typically in a browser. The fallback call has no catch of its own, so a device that handles
 * neither intent propagates the exception to the click handler.
 */
fun openAppInGooglePlay(activity: Activity) {
    try {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.drarivel.fusion")
            )
        )
    } catch (anfe: ActivityNotFoundException) {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.drarivel.fusion")
            )
        )
    }
}

/**
 * The URL comes from a string resource, so it can differ by locale. There is no catch here, so a
 * device with no app for the URL throws ActivityNotFoundException into the row's click handler.
 */
private fun openPrivacyPolicy(activity: Activity) {
    activity.startActivity(
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(activity.getString(R.string.privacyPolicyUrl))
        )
    )
}


/**
 * Records the debug tap, then calls onSendLog with four empty values.
 */
private fun logDebugAndSendLog(onSendLog: (timeType: String, timeDescription: String, problemType: String, problemDescription: String) -> Unit) {
    // Timber emits this only when a logging tree has been planted elsewhere; otherwise the call
    // does nothing.
    Timber.tag("UISteps@!").d("Settings_debug")
    // These empty values carry no data, because the Settings lambda discards all four arguments.
    onSendLog("", "", "", "")
}
