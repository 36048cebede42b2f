/*
 * Checks the defaults a fresh PreferenceUtility reports, then that values written through one
 * instance are read back by a second instance on the same context.
 */
package com.taldalio.core.utility

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PreferenceUtilityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun valuesPersistAcrossInstancesAndDefaultsApply() {
        val prefs = PreferenceUtility(app)
        assertEquals(9999, prefs.port)
        assertEquals(UUID(0L, 0L), prefs.phoneUuid)
        // The resolution default is compared against a string resource, not a literal.
        assertEquals(app.getString(com.taldalio.base.AppResourceIds.string.PhoneOriginResolution), prefs.resolution)

        val uuid = UUID.randomUUID()
        prefs.phoneUuid = uuid
        prefs.port = 10001
        // A null written to pcName is expected back from the next instance as an empty string, not
        // null.
        prefs.pcName = null

        // A new instance must get its values from storage, not from anything held by prefs.
        val again = PreferenceUtility(app)
        assertEquals(uuid, again.phoneUuid)
        assertEquals(10001, again.port)
        assertEquals("", again.pcName)
    }
}
