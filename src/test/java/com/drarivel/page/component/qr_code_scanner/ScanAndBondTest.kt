/*
 * Hosts ScanAndBond as the start route of a two-route NavHost, with the pair step fixed at Bond
 * and a bond step that the test changes. The callbacks record scan actions and pair-step changes
 * into lists. Closing the dialog is then checked by what was recorded and by the route that
 * navigation ended on.
 */
package com.drarivel.page.component.qr_code_scanner

import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.drarivel.fusion.R
import com.drarivel.page.ComposeScreen
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.PairStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The bond dialog shown while the pair step is Bond: its text follows the bond step, and closing
 * it stops the scan, puts the step back to Idle and returns to the home page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanAndBondTest {
    @Test
    fun bondDialogFollowsTheBondStepAndItsCloseStopsTheScan() {
        // Every action passed to the scan callback, in order.
        val scans = mutableListOf<String>()
        // Each pair-step change, paired with the source string it came with.
        val steps = mutableListOf<Pair<PairStep, String>>()
        val bond = mutableStateOf(BondStep.StartBonding)
        lateinit var nav: NavHostController
        val s = ComposeScreen {
            nav = rememberNavController()
            NavHost(nav, startDestination = "start") {
                composable("start") {
                    ScanAndBond(
                        nav, mutableStateOf(PairStep.Bond), { step, source -> steps.add(step to source) },
                        mutableStateOf("qr"), bond, { action, _, _ -> scans.add(action) }, mutableStateOf(0), "pair"
                    )
                }
                // Empty destination; it gives the navigation to HomePage a route to land on.
                composable("HomePage") { }
            }
        }
        val app = s.activity
        assertTrue(s.hasText(app.getString(R.string.ConnectingWording)))
        // While bonding is starting, no confirm button is shown.
        assertFalse(s.hasText(app.getString(R.string.ConfirmBtn)))
        bond.value = BondStep.CancelOrFail
        // Recomposes so that the dialog shows the new bond step.
        s.idle()
        assertTrue(s.hasText(app.getString(R.string.DiagBTPairFail)))

        s.clickDescribed("BTPairExitBtn")
        assertEquals(listOf("com.taldalio.pxigo.action_stop_scan"), scans)
        // The source "pair" is the last argument passed to ScanAndBond.
        assertEquals(listOf(PairStep.Idle to "pair"), steps)
        assertEquals("HomePage", nav.currentDestination?.route)
    }
}
