/*
 * Builds a Flow of paged clipboard records that loads ten rows per page. The factory lambda asks
 * the repository for a new PagingSource each time the Pager needs one, because a PagingSource
 * cannot be reused once it is invalidated.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetAllClipboardPagerUseCase(private val clipboardRepository: ClipboardRepository) {
    fun call(): Flow<PagingData<ClipboardRecord>> {
        // The outer map runs on each PagingData emission and the inner map on each record. The
        // inner map copies id, serial, title, type and time into a new ClipboardRecord.
        return Pager(
            config = PagingConfig(pageSize = 10),
            pagingSourceFactory = {
                clipboardRepository.loadAllClipboardPaged()
            },
        ).flow.map { pagingData ->
            pagingData.map { tempClipboardRecord ->
                ClipboardRecord(
                    id = tempClipboardRecord.id,
                    serial = tempClipboardRecord.serial,
                    title = tempClipboardRecord.title,
                    type = tempClipboardRecord.type,
                    time = tempClipboardRecord.time,
                )
            }
        }
    }
}
