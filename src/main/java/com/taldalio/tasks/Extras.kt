/*
 * Intent extra key for the Bundle that DataSyncService.onBind reads.
 */
package com.taldalio.tasks

object Extras {
    const val EXTRA_KEY_BUNDLE = "com.taldalio.tasks.EXTRA_KEY_BUNDLE"
}
