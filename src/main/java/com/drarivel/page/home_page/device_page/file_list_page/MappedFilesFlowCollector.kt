/*
 * Sits between a paged flow and its downstream collector, rebuilding the FileRecords inside each
 * PagingData before forwarding it.
 */
package com.drarivel.page.home_page.device_page.file_list_page

import androidx.paging.PagingData
import androidx.paging.map
import com.taldalio.fshelper.db.FileRecord
import kotlinx.coroutines.flow.FlowCollector

class MappedFilesFlowCollector(
    private val collector: FlowCollector<PagingData<FileRecord>>,
) : FlowCollector<PagingData<FileRecord>> {
    override suspend fun emit(value: PagingData<FileRecord>) {
        // Each record of the page is emitted as a new copy
        val mappedValue =
            value.map {
                // Fields are passed by name, so a field added to FileRecord must be listed here or
                // its value is not carried over.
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
        // Only the copied PagingData goes downstream, and the incoming value is never forwarded.
        collector.emit(mappedValue)
    }
}
