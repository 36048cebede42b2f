package com.drarivel.page.home_page.device_page.file_list_page

import E2.K0_2
import E2.L0_2
import E2.N0_2
import E2.f0_2
import G7.k

class GetAllFilesPagerUseCase constructor(
    private val filesRepository: FilesRepository,
) {
    fun call(): k<N0_2> {
        // Pages of 20 records, each page source taken fresh from the repository
        val config = L0_2(20)
        // A lambda is passed rather than one source, so a fresh source can be built per call.
        val pager =
            f0_2(
                K0_2({ filesRepository.loadAllFilesPaged() }, null),
                null,
                config,
            )
        // pager.f's values pass through MappedFilesFlow before callers see them.
        return MappedFilesFlow(pager.f)
    }
}
