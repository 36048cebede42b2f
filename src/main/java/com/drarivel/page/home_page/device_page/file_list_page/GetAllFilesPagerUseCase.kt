package com.drarivel.page.home_page.device_page.file_list_page

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.taldalio.fshelper.db.FileRecord
import kotlinx.coroutines.flow.Flow

class GetAllFilesPagerUseCase constructor(
    private val filesRepository: FilesRepository,
) {
    fun call(): Flow<PagingData<FileRecord>> {
        // Pages of 20 records, each page source taken fresh from the repository
        val config = PagingConfig(20)
        // A lambda is passed rather than one source, so a fresh source can be built per call.
        val pager =
            Pager(
                config,
                null,
                { filesRepository.loadAllFilesPaged() },
            )
        // pager.flow's values pass through MappedFilesFlow before callers see them.
        return MappedFilesFlow(pager.flow)
    }
}
