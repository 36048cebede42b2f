/*
 * Collects header names and values in one flat list, alternating name then value, and turns it
 * into Headers. Pairs come in through addHeader, or raw through add and addAllValues, and
 * removeHeader deletes matching pairs. build hands the whole list over as a string array, so every
 * element must be a String by then. The class lookups and describe scan the same list for element
 * types instead.
 */
package app.task

import app.http.Headers
import app.text.TextUtils2
import java.util.Collections

class HeadersBuilder {
    val namesAndValues: ArrayList<Any?>

    constructor(i: Int) {
        namesAndValues = ArrayList(i)
    }

    constructor(list: List<Any?>) {
        namesAndValues = ArrayList(list)
    }

    constructor() {
        // With no size given, there is room for 20 elements, that is ten name and value pairs.
        namesAndValues = ArrayList<Any?>(20)
    }

    fun add(o: Any?) {
        namesAndValues.add(o)
    }

    fun addHeader(name: String, value: String) {
        namesAndValues.add(name)
        namesAndValues.add(TextUtils2.sanitize(value).toString())
    }

    /**
     * Null is ignored; arrays, collections, iterables and bare iterators are spread element by
     * element, and anything else throws UnsupportedOperationException.
     */
    fun addAllValues(o: Any?) {
        if (o == null) {
            return
        }
        if (o is Array<*>) {
            if (o.size > 0) {
                namesAndValues.ensureCapacity(namesAndValues.size + o.size)
                Collections.addAll(namesAndValues, *o)
            }
        } else if (o is Collection<*>) {
            namesAndValues.addAll(o)
        } else if (o is Iterable<*>) {
            val iterator = o.iterator()
            while (iterator.hasNext()) {
                namesAndValues.add(iterator.next())
            }
        } else {
            if (o !is Iterator<*>) {
                throw UnsupportedOperationException("Don't know how to spread ${o.javaClass}")
            }
            while (o.hasNext()) {
                namesAndValues.add(o.next())
            }
        }
    }

    fun build(): Headers {
        return Headers((namesAndValues as List<String>).toTypedArray())
    }

    fun hasInstanceOf(c: Class<*>): Boolean {
        for (element in namesAndValues) {
            // Matches subclasses too, unlike findByClass, which needs the exact runtime class.
            if (c.isAssignableFrom(element!!.javaClass)) {
                return true
            }
        }
        return false
    }

    fun findByClass(c: Class<*>): Feature? {
        for (element in namesAndValues) {
            if (element!!.javaClass == c) {
                return element as Feature
            }
        }
        return null
    }

    // Names and values are stored as pairs; after removing a pair the same index is checked again.
    fun removeHeader(s: String) {
        var i = 0
        while (true) {
            if (i >= namesAndValues.size) {
                return
            }
            // Only even indices are compared as names; with [A, 1, b, 2] and s = "a", index 0 is
            // removed twice, leaving [b, 2], and i returns to 0.
            if (s.equals(namesAndValues[i] as String?, ignoreCase = true)) {
                namesAndValues.removeAt(i)
                namesAndValues.removeAt(i)
                i -= 2
            }
            i += 2
        }
    }

    companion object {
        @JvmStatic
        fun describe(builder: HeadersBuilder): String {
            val list: ArrayList<String> = ArrayList<String>()
            for (element in builder.namesAndValues) {
                list.add(element!!.javaClass.simpleName)
            }
            return list.joinToString(" | ")
        }
    }
}
