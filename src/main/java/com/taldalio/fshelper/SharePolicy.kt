/*
 * Three sharing modes: one item, several separate items, or a zip.
 */
package com.taldalio.fshelper

enum class SharePolicy {
    Single,
    Multiple,
    Zip,
}
