/*
 * Three export outcomes: success, a destination directory problem, or a general failure.
 */
package com.taldalio.fshelper

enum class ExportFileResult {
    Ok, DestinationDirectoryError, Fail
}
