/*
 * Shows a colored status banner for a permission state and a request button, and opens one of two
 * confirmation dialogs when the button is pressed. PermissionCheck reads the caller's
 * PermissionState and keeps two local flags; the click handler sets one of them, and that flag
 * decides which dialog is composed. Each dialog clears the flag it was handed before calling the
 * caller's callback, so it disappears on the next recomposition. The preview functions render each
 * composable with its defaults.
 */
package com.taldalio.camera_streaming

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

@Composable
fun PermissionCheck(
    modifier: Modifier = Modifier,
    state: State<PermissionState> = mutableStateOf(PermissionState.DeniedForever),
    shouldShowRationale: () -> Boolean = { false },
    onRequestPermission: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onCancel: () -> Unit = {},
    onRetry: () -> Unit = {}
) {
    // Kept across recompositions; set by the button click and cleared only by PermissionStateAlert
    // through the shared MutableState.
    val showRationale = remember {
        mutableStateOf(false)
    }
    // Same pattern as showRationale, but owned by SettingsAlert once shown.
    val showSettingsHint = remember {
        mutableStateOf(false)
    }
    // Only the two denied states enable the button; Granted and Unknown leave it disabled.
    val enabled = state.value == PermissionState.Denied || state.value == PermissionState.DeniedForever
    // The lambda reads state.value when clicked, not when remembered, so it acts on the current
    // state. The rationale check comes first: with DeniedForever and shouldShowRationale returning
    // true, the rationale dialog opens, not the settings hint.
    val onClick = remember(shouldShowRationale, state, onRequestPermission) {
        {
            if (shouldShowRationale()) {
                showRationale.value = true
            } else when (state.value) {
                PermissionState.DeniedForever -> {
                    showSettingsHint.value = true
                }
                else -> {
                    onRequestPermission()
                }
            }
        }
    }
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Both denied states read "Denied" but differ in color: red for DeniedForever, yellow for
        // Denied, and yellow also for Unknown.
        when(state.value) {
            PermissionState.Granted -> {
                Text(text = "Granted", modifier = Modifier.fillMaxWidth().background(Color.LightGray, RectangleShape), textAlign = TextAlign.Center)
            }
            PermissionState.DeniedForever -> {
                Text(text = "Denied", modifier = Modifier.fillMaxWidth().background(Color.Red, RectangleShape), textAlign = TextAlign.Center)
            }
            PermissionState.Denied -> {
                Text(text = "Denied", modifier = Modifier.fillMaxWidth().background(Color.Yellow, RectangleShape), textAlign = TextAlign.Center)
            }
            PermissionState.Unknown -> {
                Text(text = "Checking", modifier = Modifier.fillMaxWidth().background(Color.Yellow, RectangleShape), textAlign = TextAlign.Center)
            }
        }
        Button(
            onClick = onClick,
            enabled = enabled
        ) {
            // The label points to Settings exactly when the click handler would open the settings
            // hint, unless the rationale check wins.
            if (state.value == PermissionState.DeniedForever) {
                Text("Request permission (Settings)")
            } else {
                Text("Request permission")
            }

        }
        if (showRationale.value) {
            // The caller's onCancel is passed as onRetry here, so an outside dismissal of this
            // dialog calls onCancel; the caller's onRetry reaches only SettingsAlert.
            PermissionStateAlert(
                showRationale = showRationale,
                onConfirm = onRequestPermission,
                onDismiss = onDismiss,
                onRetry = onCancel,
            )
        }
        if (showSettingsHint.value) {
            SettingsAlert(
                hintSettingsState = showSettingsHint,
                onConfirm = onRequestPermission,
                onDismiss = onDismiss,
                onRetry = onRetry
            )
        }
    }
}

/**
 * With all defaults the state is DeniedForever, so the preview shows the red banner and an enabled
 * Settings button.
 */
@Composable
@Preview
fun PermissionCheckPreview() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        PermissionCheck()
    }
}

@Composable
fun PermissionStateAlert(modifier: Modifier = Modifier,
                 showRationale: MutableState<Boolean> = mutableStateOf(true),
                 onConfirm: () -> Unit = {},
                 onDismiss: () -> Unit = {},
                 onRetry: () -> Unit = {}

) {
    // Used for onDismissRequest, which Material3 AlertDialog calls on back press or a tap outside.
    // The flag is cleared before the callback runs, so the dialog closes even if the callback
    // throws.
    val onRetryAndHide = remember(showRationale, onRetry) { { showRationale.value = false; onRetry() } }
    AlertDialog(
        onDismissRequest = onRetryAndHide,
        confirmButton = {
            TextButton(onClick = remember(showRationale, onConfirm) { { showRationale.value = false; onConfirm() } } ) {

            }
        },
        modifier = modifier,
        dismissButton = {
            TextButton(onClick = remember(showRationale, onDismiss) { { showRationale.value = false; onDismiss() } } ) {

            }
        },
        icon = {},
        title = {},
        text = {}
    )
}

/**
 * The flag defaults to true, so the dialog renders open.
 */
@Composable
@Preview
fun PermissionStateAlertPreview() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        PermissionStateAlert()
    }
}

@Composable
fun SettingsAlert(modifier: Modifier = Modifier,
                          hintSettingsState: MutableState<Boolean> = mutableStateOf(true),
                          onConfirm: () -> Unit = {},
                          onDismiss: () -> Unit = {},
                          onRetry: () -> Unit = {},

                  ) {
    // Mirrors PermissionStateAlert: every exit path sets hintSettingsState to false first, then
    // calls the matching callback.
    val onRetryAndHide = remember(hintSettingsState, onRetry) { { hintSettingsState.value = false; onRetry() } }
    AlertDialog(
        onDismissRequest = onRetryAndHide,
        confirmButton = {
            TextButton(onClick = remember(hintSettingsState, onConfirm) { { hintSettingsState.value = false; onConfirm() } } ) {

            }
        },
        modifier = modifier,
        dismissButton = {
            TextButton(onClick = remember(hintSettingsState, onDismiss) { { hintSettingsState.value = false; onDismiss() } } ) {

            }
        },
        icon = {},
        title = {},
        text = {}
    )
}

/**
 * Renders the dialog open, because the default flag is true.
 */
@Composable
@Preview
fun SettingsAlertPreview() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        SettingsAlert()
    }
}
