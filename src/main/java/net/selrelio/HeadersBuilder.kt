/*
 * Collects HTTP header names and values in one flat list of alternating entries and turns it into
 * a HeaderSet. Values are trimmed on entry, and removal matches names without regard to case.
 */
package net.selrelio

import httpheaders.HeaderSet

class HeadersBuilder(kind: Int) {
    var namesAndValues: ArrayList<String> = when (kind) {
        // Kind 1 reserves room for 20 entries, which is 10 name-value pairs.
        1 -> ArrayList(20)
        else -> ArrayList()
    }

    fun add(name: String, value: String) {
        namesAndValues.add(name)
        namesAndValues.add(value.trim())
    }

    fun build(): HeaderSet = HeaderSet(namesAndValues.toTypedArray())

    fun removeHeader(name: String) {
        var i = 0
        while (i < namesAndValues.size) {
            if (name.equals(namesAndValues[i], ignoreCase = true)) {
                namesAndValues.removeAt(i) // name
                namesAndValues.removeAt(i) // value
                // Stepping back two cancels the advance below, so the pair that slid into index i
                // is checked as well; duplicate headers are therefore all removed.
                i -= 2
            }
            i += 2
        }
    }
}
