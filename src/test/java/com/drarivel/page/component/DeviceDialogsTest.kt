package com.drarivel.page.component

import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.compose.rememberNavController
import com.drarivel.core.PxigoService
import com.drarivel.fusion.R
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
 * The device dialogs send their action to PxigoService with the device index as text.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceDialogsTest {
    private fun serviceIntent(s: ComposeScreen): Intent = shadowOf(s.activity.application).nextStartedService

    @Test
    fun reconnectDisconnectAndUnpairSendTheirActionWithTheIndex() {
        val shown = mutableStateOf(true)
        val s = ComposeScreen {
            ConnectDeviceWarningDialog("switch?", { shown.value = it }, 2, UiState(), rememberNavController())
        }
        s.click("Re-Connect")
        assertFalse(shown.value)
        serviceIntent(s).let {
            assertEquals(PxigoService::class.java.name, it.component!!.className)
            assertEquals("com.taldalio.pxigo.action_reconnect_with_device", it.action)
            assertEquals("2", it.getStringExtra("com.taldalio.pxigo.extra_key_reconnect_device"))
        }

        val d = ComposeScreen { DisconnectDeviceWarningDialog("disconnect?", { }, 0) }
        d.click("Confirm")
        serviceIntent(d).let {
            assertEquals("com.taldalio.pxigo.action_disconnect_this_device", it.action)
            assertEquals("0", it.getStringExtra("com.taldalio.pxigo.extra_key_disconnect_device"))
        }

        val r = ComposeScreen { RemoveDeviceWarningDialog("unpair?", { }, 1) }
        r.click(r.activity.getString(R.string.dialog_unpair))
        serviceIntent(r).let {
            assertEquals("com.taldalio.pxigo.action_forget_from_phone", it.action)
            assertEquals("1", it.getStringExtra("com.taldalio.pxigo.extra_key_unpair_device"))
        }
    }
}
