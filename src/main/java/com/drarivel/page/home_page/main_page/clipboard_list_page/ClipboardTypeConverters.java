/*
 * Converts ClipboardType to and from integer codes, using 0 and Text as defaults.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page;

public final class ClipboardTypeConverters {
    public static final int $stable = 0;

    public final int clipboardTypeToValue(ClipboardType clipboardType) {
        // A null type is stored as 0.
        return clipboardType != null ? clipboardType.getCode() : 0;
    }

    /**
     * Both a null value and a code that parse rejects give Text, so unknown stored codes read back
     * as Text.
     */
    public final ClipboardType valueToClipboardType(Integer value) {
        if (value != null) {
            ClipboardType parsed_type = ClipboardType.Companion.parse(value);
            if (parsed_type != null) {
                return parsed_type;
            }
        }
        return ClipboardType.Text;
    }
}
