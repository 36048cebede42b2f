/*
 * Declares data access for persisted file records and a temporary record set; methods taking a
 * Continuation are Kotlin suspend functions, the others return directly.
 */
package com.taldalio.fshelper.db;

import androidx.paging.PagingSource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface FileDao {

    List<FileRecord> loadFileRecord();

    void insert(List<FileRecord> fileRecordList);

    void delete(List<FileRecord> fileRecordList);

    void clearFileRecords();

    int totalCount();

    /**
     * Every temp-record operation except loadTempFileRecords suspends.
     */
    Object insertTempFileRecords(List<TempFileRecord> list, Continuation<? super Unit> continuation);

    Object insertAdded(Continuation<? super Unit> continuation);

    List<TempFileRecord> loadTempFileRecords();

    Object deleteChanged(Continuation<? super Unit> continuation);

    Object deleteRemoved(Continuation<? super Unit> continuation);

    Object clearTempFileRecords(Continuation<? super Unit> continuation);

    Object loadFileRecordRange(int start, int range, Continuation<? super List<FileRecord>> continuation);

    Object loadFileRecordIndex(int index, Continuation<? super List<FileRecord>> continuation);

    /**
     * Returns a raw AndroidX Paging source, so key and value types are unchecked at compile time.
     */
    PagingSource allFilesPagingSource();
}
