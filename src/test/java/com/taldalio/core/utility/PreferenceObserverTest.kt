/*
 * Checks that two flags written through PreferenceUtility, after the application's preference
 * observer is loaded, show up together in the application's UI state once the main looper has run.
 */
package com.taldalio.core.utility

import com.drarivel.fusion.PxigoApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The application's preference observer: a flag written by a page reaches the UI state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PxigoApplication::class)
class PreferenceObserverTest {

    @Test
    fun flagWrittenToPreferencesReachesUiState() {
        val app = RuntimeEnvironment.getApplication() as PxigoApplication
        // The observer is loaded before the writes, so the test expects the writes made after it
        // to reach the state.
        app.loadPreferenceObserver()
        val prefs = PreferenceUtility(app)
        prefs.permissionFlowCheck = true
        prefs.extraDeviceFlag = true
        // The state is read only after the main looper is drained, so any update posted to the
        // main thread has been delivered.
        ShadowLooper.idleMainLooper()
        val state = app.uiStateModel.uiState.value
        assertTrue(state.permissionFlow && state.extraDeviceFlag)
    }
}
