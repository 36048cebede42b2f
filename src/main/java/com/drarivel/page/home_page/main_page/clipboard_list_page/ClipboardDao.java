/*
 * Declares clipboard storage operations: a paging source, a direct count, and writes that each
 * take a trailing continuation.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page;

import F2.g1_2;

import W5.c_2;

public interface ClipboardDao {
    g1_2 allClipboardPagingSource();

    int totalCount();

    Object add(int serial, String title, int type, long time, c_2 continuation);

    Object update(int serial, String title, int type, long time, c_2 continuation);

    /**
     * Entries are deleted by timestamp, not serial.
     */
    Object delete(long timeStamp, c_2 continuation);

    Object clear(c_2 continuation);

    Object arrange(c_2 continuation);
}
