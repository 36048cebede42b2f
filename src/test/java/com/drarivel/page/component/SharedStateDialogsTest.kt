package com.drarivel.page.component

import com.drarivel.fusion.TestCompanionObject
import com.drarivel.page.ComposeScreen
import com.drarivel.page.component.custom.split_mode_warning_info.SplitModeWarningInfo
import com.drarivel.page.component.custom.streaming_error_info.StreamingErrorInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The split-mode and streaming dialogs clear the shared state they were shown from.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharedStateDialogsTest {
    @Test
    fun splitModeOkStopsExtendAndFinishes_streamingOkClearsTheError() {
        // The shared infos start with a message but not shown, so no other page composed in this
        // process opens its own copy of the dialog.
        TestCompanionObject.showSplitModeWarningDialog.value = SplitModeWarningInfo(false, "split")
        val s = ComposeScreen { SplitModeWarningDialog("split") { } }
        s.click("OK")
        assertEquals(SplitModeWarningInfo(false, ""), TestCompanionObject.showSplitModeWarningDialog.value)
        val sent = shadowOf(s.activity.application).broadcastIntents.map { it.action }
        assertTrue("com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND" in sent)
        assertTrue(s.activity.isFinishing)

        TestCompanionObject.showStreamingErrorDialog.value = StreamingErrorInfo(false, "lost")
        val e = ComposeScreen { StreamingErrorDialog("lost") { } }
        e.click("确定")
        assertEquals(StreamingErrorInfo(false, ""), TestCompanionObject.showStreamingErrorDialog.value)
    }
}
