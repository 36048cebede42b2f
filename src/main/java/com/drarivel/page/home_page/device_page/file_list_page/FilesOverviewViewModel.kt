package com.drarivel.page.home_page.device_page.file_list_page

import E2.D_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

/**
 * viewModelScope is cancelled when this ViewModel is cleared, so anything D_2.a starts in it ends
 * there.
 */
class FilesOverviewViewModel constructor(
    getAllFilesPagerUseCase: GetAllFilesPagerUseCase,
) : ViewModel() {
    val filesPagingSource =
        D_2.a(getAllFilesPagerUseCase.call(), viewModelScope)
}
