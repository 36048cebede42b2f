/*
 * Completion results share this Parcelable type so they can cross Android parcels.
 */
package com.taldalio.tasks

import android.os.Parcelable

interface TaskCompleteResult : Parcelable
