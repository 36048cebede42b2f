/*
 * Mirrors the clipboard DAO's writes. Here totalCount takes a continuation instead of returning an
 * int directly.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page;

import W5.c_2;

public interface IClipboardRepo {
    Object add(int serial, String title, int type, long time, c_2 continuation);

    Object totalCount(c_2 continuation);

    Object update(int serial, String title, int type, long time, c_2 continuation);

    Object delete(long timeStamp, c_2 continuation);

    Object arrange(c_2 continuation);

    Object clear(c_2 continuation);
}
