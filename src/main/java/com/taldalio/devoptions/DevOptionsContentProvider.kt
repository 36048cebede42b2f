/*
 * Serves fixed in-memory answers for three URI paths under one authority, with no backing storage.
 * Each operation matches the URI to an integer code through the shared static matcher, turns that
 * code into a DevOptions value, and branches on it. The codes registered in the companion's init
 * block must therefore equal the enum codes. Unmatched URIs yield null or zero.
 */
package com.taldalio.devoptions

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class DevOptionsContentProvider : ContentProvider() {

    companion object {
        const val AUTHORITY = "com.taldalio.devoptions.provider"

        /**
         * Shared by every instance. UriMatcher.NO_MATCH is -1, which is returned for unregistered
         * URIs; DevOptions.parse maps it to NoMatch because that constant's code is also -1.
         */
        val sUriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        init {
            // An empty path registers the bare authority, so a URI with no path segments resolves
            // to All (code 1).
            sUriMatcher.addURI(AUTHORITY, "", DevOptions.All.code)
            sUriMatcher.addURI(AUTHORITY, "Test", DevOptions.Test.code)
            sUriMatcher.addURI(AUTHORITY, "Example", DevOptions.Example.code)
        }
    }

    override fun onCreate(): Boolean = true

    /**
     * Querying data by uri from content provider.
     *
     * @return Cursor
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val code = sUriMatcher.match(uri)
        val matchResult = DevOptions.parse(code)
        return when (matchResult) {
            DevOptions.NoMatch -> {
                null
            }
            // Returns a one-row, two-column cursor; projection, selection and sort order are not
            // read.
            DevOptions.All -> MatrixCursor(arrayOf("c1", "c2")).apply {
                newRow().add("c1", "value1").add("c2", "value2")
            }
            DevOptions.Test -> {
                null
            }
            DevOptions.Example -> MatrixCursor(arrayOf("c1")).apply {
                newRow().add("c1", "value1")
            }
        }
    }

    override fun getType(uri: Uri): String? {
        val code = sUriMatcher.match(uri)
        val matchResult = DevOptions.parse(code)
        return when (matchResult) {
            DevOptions.NoMatch -> null
            // Each matched code gets a single-item MIME type naming its option.
            DevOptions.All -> "vnd.android.cursor.item/vnd.devoptions.All"
            DevOptions.Test -> "vnd.android.cursor.item/vnd.devoptions.Test"
            DevOptions.Example -> "vnd.android.cursor.item/vnd.devoptions.Example"
        }
    }

    /**
     * insert new row by Uri.
     *
     * @return Uri
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val code = sUriMatcher.match(uri)
        val matchResult = DevOptions.parse(code)
        return when (matchResult) {
            DevOptions.NoMatch -> null
            DevOptions.All -> {
                // Appends id 0 to the request URI, so an insert at the Test path returns that URI
                // ending in /0; the values argument is not read.
                val newUri = ContentUris.withAppendedId(uri, 0)
                newUri
            }
            DevOptions.Test -> {
                val newUri = ContentUris.withAppendedId(uri, 0)
                newUri
            }
            DevOptions.Example -> {
                null
            }
        }
    }

    /**
     * Delete the data row by uri.
     *
     * @return count for deleted rows
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val code = sUriMatcher.match(uri)
        val matchResult = DevOptions.parse(code)
        // Reports a deleted-row count without touching any data; only Example reports 1.
        return when (matchResult) {
            DevOptions.NoMatch -> {
                0
            }
            DevOptions.All -> {
                0
            }
            DevOptions.Test -> {
                0
            }
            DevOptions.Example -> {
                1
            }
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val code = sUriMatcher.match(uri)
        val matchResult = DevOptions.parse(code)
        // Every matched path reports one updated row, and unmatched URIs report 0.
        return when (matchResult) {
            DevOptions.NoMatch -> 0
            DevOptions.All -> {
                1
            }
            DevOptions.Test -> 1
            DevOptions.Example -> 1
        }
    }
}
