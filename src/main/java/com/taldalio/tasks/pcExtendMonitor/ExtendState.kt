/*
 * Sealed Parcelable root type, so every extend state can be placed into Bundles or Intents.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.os.Parcelable

sealed interface ExtendState: Parcelable
