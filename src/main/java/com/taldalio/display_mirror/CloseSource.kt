/*
 * Names where a close came from; only ProjectionCallback exists.
 */
package com.taldalio.display_mirror

enum class CloseSource {
    ProjectionCallback,
}
