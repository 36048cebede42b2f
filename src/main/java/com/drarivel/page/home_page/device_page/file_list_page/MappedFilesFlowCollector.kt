package com.drarivel.page.home_page.device_page.file_list_page

import E2.D_2
import E2.N0_2
import G7.l_2
import com.taldalio.fshelper.db.FileRecord

class MappedFilesFlowCollector(
    private val collector: l_2<N0_2>,
) : l_2<N0_2> {
    /**
     * Exactly one mapped value goes downstream per incoming value, in the same order, and emit
     * suspends until the collector accepts it.
     */
    override suspend fun emit(value: N0_2) {
        // Each record of the page is emitted as a new copy
        val mappedValue =
            D_2.b(value) {
                // Fields are copied one by one, so a field added to FileRecord must also be listed
                // here.
                FileRecord(
                    uuidHigh = it.uuidHigh,
                    uuidLow = it.uuidLow,
                    name = it.name,
                    type = it.type,
                    contentType = it.contentType,
                    modified = it.modified,
                    size = it.size,
                    url = it.url,
                    flags = it.flags,
                )
            }
        collector.emit(mappedValue)
    }
}
