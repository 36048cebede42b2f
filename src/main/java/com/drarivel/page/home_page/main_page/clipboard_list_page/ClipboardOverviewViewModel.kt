/*
 * Exposes the use case's paging flow, cached in viewModelScope so new collectors reuse pages
 * already loaded while this ViewModel is alive.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn

class ClipboardOverviewViewModel(
    getAllClipboardPagerUseCase: GetAllClipboardPagerUseCase
) : ViewModel() {

    val clipboardPagingSource = getAllClipboardPagerUseCase.call().cachedIn(viewModelScope)
}
