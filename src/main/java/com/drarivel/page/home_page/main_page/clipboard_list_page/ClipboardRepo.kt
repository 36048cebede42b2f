/*
 * Implements IClipboardRepo by passing each call to the DAO of ClipboardDatabase. Every method
 * runs inside withContext(ioDispatcher), so callers can suspend from any thread while the database
 * work stays on that dispatcher. Arguments go through unchanged, and only update logs them first.
 * The dispatcher defaults to Dispatchers.IO, and another can be passed in through the constructor.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import android.app.Application
import timber.log.Timber
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClipboardRepo(application: Application, private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) :
    IClipboardRepo {

    /**
     * The database and DAO are fetched once, when the repository is built, and every later call
     * reuses them.
     */
    private val db = ClipboardDatabase.getDatabase(application)
    private val clipboardDao = db.clipboardDao()

    override suspend fun add(
        serial: Int,
        title: String,
        type: Int,
        time: Long,
    ): Unit = withContext(ioDispatcher) {
        clipboardDao.add(
            serial = serial,
            title = title,
            type = type,
            time = time,
        )
    }

    override suspend fun arrange(): Unit = withContext(ioDispatcher) {
        clipboardDao.arrange()
    }

    override suspend fun clear(): Unit = withContext(ioDispatcher) {
        clipboardDao.clear()
    }

    override suspend fun delete(timeStamp: Long): Unit = withContext(ioDispatcher) {
        clipboardDao.delete(timeStamp = timeStamp)
    }

    /**
     * The return type is inferred from clipboardDao.totalCount() and has to match the Int declared
     * by IClipboardRepo.
     */
    override suspend fun totalCount() = withContext(ioDispatcher) {
        clipboardDao.totalCount()
    }

    override suspend fun update(
        serial: Int,
        title: String,
        type: Int,
        time: Long,
    ): Unit = withContext(ioDispatcher) {
        // All four values are logged before the write, including the full title text.
        Timber.d(
            "serial = $serial, " +
                    "title = $title, " +
                    "type = $type, " +
                    "time = $time"
        )
        clipboardDao.update(
            serial = serial,
            title = title,
            type = type,
            time = time,
        )
    }
}
