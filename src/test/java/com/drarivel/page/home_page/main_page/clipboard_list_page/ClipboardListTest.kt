/*
 * Seeds two records through ClipboardRepo and builds the view model over a paging use case on the
 * same database. It then composes ClipboardOverviewContent with the collected pages, checks their
 * order on screen, taps one record and reads the system clipboard.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import androidx.paging.compose.collectAsLazyPagingItems
import android.content.ClipboardManager
import com.drarivel.page.ComposeScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The clipboard history list as the clipboard panel shows it: the view model's pages, newest
 * first; tapping a record puts its text on the system clipboard.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClipboardListTest {
    @Test
    fun recordsShowNewestFirstAndATapCopiesTheText() {
        val app = RuntimeEnvironment.getApplication()
        val repo = ClipboardRepo(app)
        runBlocking {
            repo.clear()
            // One day and two days in milliseconds; "newer" has the larger time, so it must be
            // listed first.
            repo.add(serial = 1, title = "older", type = 0, time = 86_400_000L)
            repo.add(serial = 2, title = "newer", type = 0, time = 172_800_000L)
        }
        val dao = ClipboardDatabase.getDatabase(app).clipboardDao()
        // Repository, use case and view model are wired by hand over the same DAO that the repo
        // writes through.
        val model = ClipboardOverviewViewModel(GetAllClipboardPagerUseCase(ClipboardRepository(dao)))
        val s = ComposeScreen {
            ClipboardOverviewContent(model.clipboardPagingSource.collectAsLazyPagingItems(), repo) { }
        }
        // The pages load on Room's executor; wait for them to reach the list.
        repeat(20) { if (!s.hasText("newer")) { Thread.sleep(100); ShadowLooper.idleMainLooper() } }
        // Keeps only the two record titles, so other texts on the page do not affect the order
        // check.
        val titles = s.texts().filter { it == "older" || it == "newer" }
        assertEquals(listOf("newer", "older"), titles)

        s.click("older")
        // Gives the tap's clipboard write and toast time to run before the checks.
        repeat(5) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("older", clip.getItemAt(0).text.toString())
        // Only checks that some toast appeared, not its text.
        assertTrue(ShadowToast.shownToastCount() > 0)
    }
}
