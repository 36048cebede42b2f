/*
 * Composes ConnectDeviceWarningDialog on its own inside a ComposeScreen and clicks Re-Connect. It
 * then reads the service intent the dialog started from the application's shadow.
 */
package com.drarivel.page.component

import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.compose.rememberNavController
import com.drarivel.core.PxigoService
import com.drarivel.fusion.UiState
import com.drarivel.page.ComposeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The reconnect dialog sends its action to PxigoService with the device index as text (the
 * disconnect and unpair dialogs are driven from the app in com.drarivel.screens).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceDialogsTest {
    /**
     * Removes and returns the oldest start not yet read; if the dialog started none, the !! on its
     * component fails.
     */
    private fun serviceIntent(s: ComposeScreen): Intent = shadowOf(s.activity.application).nextStartedService

    @Test
    fun reconnectSendsItsActionWithTheIndex() {
        // The dialog's dismiss callback writes here, and Re-Connect should set it to false.
        val shown = mutableStateOf(true)
        val s = ComposeScreen {
            ConnectDeviceWarningDialog("switch?", { shown.value = it }, 2, UiState(), rememberNavController())
        }
        s.click("Re-Connect")
        assertFalse(shown.value)
        serviceIntent(s).let {
            assertEquals(PxigoService::class.java.name, it.component!!.className)
            assertEquals("com.taldalio.pxigo.action_reconnect_with_device", it.action)
            // The index 2 passed to the dialog arrives as the string "2", not as an int extra.
            assertEquals("2", it.getStringExtra("com.taldalio.pxigo.extra_key_reconnect_device"))
        }
    }
}
