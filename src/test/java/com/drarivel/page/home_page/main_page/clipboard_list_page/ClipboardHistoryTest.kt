/*
 * Goes through the clipboard repository against Room and then through the paging source built over
 * the same database's DAO. Writes go through ClipboardRepo, and reads come back as pages of five.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import androidx.paging.PagingSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The clipboard history as the app builds it: the repository over the Room database, and the
 * paging source the history list reads.
 */
@RunWith(RobolectricTestRunner::class)
class ClipboardHistoryTest {
    @Test
    fun arrangeKeepsTheNineNewest_updateHitsOneSerial_pagesComeNewestFirst() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val repo: IClipboardRepo = ClipboardRepo(app)
        // Starts from an empty table, so the counts below see only these twelve rows.
        repo.clear()
        for (i in 1..12) repo.add(serial = i, title = "t$i", type = 0, time = 1000L + i)
        // Twelve rows with times 1001..1012; arrange leaves 9, which are serials 4..12.
        repo.arrange()
        assertEquals(9, repo.totalCount())

        repo.update(serial = 5, title = "edited", type = 1, time = 42L)
        // Removes serial 12 (time 1012), leaving serials 4..11.
        repo.delete(timeStamp = 1012L)

        val source = ClipboardRepository(ClipboardDatabase.getDatabase(app).clipboardDao()).loadAllClipboardPaged()
        // Pages of five: the first holds 11..7, and the append returns the last three (6, 5, 4)
        // with no next key.
        val first = source.load(PagingSource.LoadParams.Refresh(null, 5, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf(11, 10, 9, 8, 7), first.data.map { it.serial })
        assertNull(first.prevKey)
        val rest = source.load(PagingSource.LoadParams.Append(first.nextKey!!, 5, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf(6, 5, 4), rest.data.map { it.serial })
        // The time 42 comes back as the string "42" in the record.
        assertEquals(ClipboardRecord(rest.data[1].id, 5, "edited", 1, "42"), rest.data[1])
        assertNull(rest.nextKey)
    }
}
