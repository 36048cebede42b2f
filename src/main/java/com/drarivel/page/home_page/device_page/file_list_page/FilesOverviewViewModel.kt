package com.drarivel.page.home_page.device_page.file_list_page

import androidx.paging.cachedIn
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

/**
 * viewModelScope is cancelled when this ViewModel is cleared, so anything cachedIn starts in it
 * ends there.
 */
class FilesOverviewViewModel constructor(
    getAllFilesPagerUseCase: GetAllFilesPagerUseCase,
) : ViewModel() {
    val filesPagingSource =
        getAllFilesPagerUseCase.call().cachedIn(viewModelScope)
}
