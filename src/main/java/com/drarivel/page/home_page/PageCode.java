/*
 * Enumerates Main, Device and Settings, with an entries value built once from values().
 */
package com.drarivel.page.home_page;

import X3.V6_2;

public enum PageCode {
    Main,
    Device,
    Settings;

    private static final Z5.a_2 $ENTRIES = V6_2.a(values());

    public static Z5.a_2 getEntries() {
        return $ENTRIES;
    }
}
