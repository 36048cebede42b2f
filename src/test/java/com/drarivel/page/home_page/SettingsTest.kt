package com.drarivel.page.home_page

import android.content.Intent
import com.drarivel.fusion.R
import com.drarivel.page.ComposeScreen
import com.drarivel.page.home_page.settings_page.Settings
import com.taldalio.core.utility.PreferenceUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @Test
    fun debugRowOpensSendLogDialogWhoseSendHandsTheAnswersOn_privacyRowOpensThePolicy() {
        val sent = mutableListOf<List<String>>()
        lateinit var prefs: PreferenceUtility
        val s = ComposeScreen { activity ->
            prefs = PreferenceUtility(activity.application)
            Settings(prefs) { a, b, c, d -> sent.add(listOf(a, b, c, d)) }
        }
        val a = s.activity
        assertTrue(s.hasText("1.2.0(97)"))

        s.click(a.getString(R.string.SettingsDebug))
        assertTrue(s.hasText(a.getString(R.string.DiagLogToSend)))
        s.click(a.getString(R.string.send))
        assertEquals(1, sent.size)
        assertEquals(4, sent[0].size)

        s.click(a.getString(R.string.SettingsPrivacy))
        val opened = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(a.getString(R.string.privacyPolicyUrl), opened.dataString)
    }
}
