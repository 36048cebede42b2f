package com.drarivel.core

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PxigoServiceTest {

    /** The service's Messenger answers MsgCheckForeground with its foreground flag and device count. */
    @Test
    fun messengerAnswersTheForegroundCheck() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, PxigoService::class.java)
        val controller = Robolectric.buildService(PxigoService::class.java, intent).create()
        val service = Messenger(controller.get().onBind(intent))
        val replies = mutableListOf<Message>()
        val client = Messenger(Handler(Looper.getMainLooper()) { replies += Message.obtain(it); true })

        service.send(Message.obtain(null, MsgCodes.MsgCheckForeground.code).apply { replyTo = client })
        val end = System.currentTimeMillis() + 20_000
        while (replies.isEmpty()) {
            check(System.currentTimeMillis() < end) { "no reply" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val reply = replies.single()
        assertEquals(MsgCodes.MsgCheckForeground.code, reply.what)
        assertEquals(0, reply.arg1)
        assertEquals(0, reply.arg2)

        controller.get().promoteForeground()
        replies.clear()
        service.send(Message.obtain(null, MsgCodes.MsgCheckForeground.code).apply { replyTo = client })
        while (replies.isEmpty()) {
            check(System.currentTimeMillis() < end) { "no reply" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(1, replies.single().arg1)
    }
}
