/*
 * Hands the DAO's PagingSource of clipboard records to callers such as
 * GetAllClipboardPagerUseCase, without changing any record.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import androidx.paging.PagingSource

class ClipboardRepository(private val clipboardDao: ClipboardDao) {
    fun loadAllClipboardPaged(): PagingSource<Int, ClipboardRecord> = clipboardDao.allClipboardPagingSource()
}
