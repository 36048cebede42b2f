package com.drarivel.page.home_page.device_page.file_list_page

import E2.N0_2
import G7.k
import G7.l_2

/**
 * Nothing runs until collect; each collect call subscribes to source again through a new mapping
 * collector.
 */
class MappedFilesFlow(private val source: k<N0_2>) : k<N0_2> {
    override suspend fun collect(collector: l_2<N0_2>) {
        source.collect(MappedFilesFlowCollector(collector))
    }
}
