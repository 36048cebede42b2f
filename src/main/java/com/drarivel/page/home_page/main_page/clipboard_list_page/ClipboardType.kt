/*
 * Lists the kinds of clipboard entry, each paired with the integer code it is stored as.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

enum class ClipboardType(val code: Int) {
    Text(code = 0),
    Image(code = 1);

    companion object {
        /**
         * A code with no matching entry falls back to Text, so parse(5) returns Text instead of
         * throwing.
         */
        fun parse(c: Int) = ClipboardType
            .entries
            .firstOrNull {
                it.code == c
            } ?: Text
    }
}
