/*
 * Wraps a flow of paged file records so every collection of it runs through a copying collector.
 */
package com.drarivel.page.home_page.device_page.file_list_page

import androidx.paging.PagingData
import com.taldalio.fshelper.db.FileRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFilesFlow(private val source: Flow<PagingData<FileRecord>>) : Flow<PagingData<FileRecord>> {
    override suspend fun collect(collector: FlowCollector<PagingData<FileRecord>>) {
        // A fresh wrapping collector is made for each collection of the source.
        source.collect(MappedFilesFlowCollector(collector))
    }
}
