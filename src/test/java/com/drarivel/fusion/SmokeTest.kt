package com.drarivel.fusion

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun resourcesResolve() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Fusion", app.getString(R.string.AppName))
    }
}
