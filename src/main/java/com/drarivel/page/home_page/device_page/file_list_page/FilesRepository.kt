/*
 * Returns the file DAO's paging source over all file records, unchanged.
 */
package com.drarivel.page.home_page.device_page.file_list_page

import com.taldalio.fshelper.db.FileDao

class FilesRepository(private val fileDao: FileDao) {
    fun loadAllFilesPaged() = fileDao.allFilesPagingSource()
}
