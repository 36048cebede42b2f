/*
 * Only logs, under the mirror-service tag, that the main flow began.
 */
package com.taldalio.display_mirror

import timber.log.Timber

internal fun mainFlowStart() {
    Timber.tag("mirror-service");
    Timber.d("main flow start")
}
