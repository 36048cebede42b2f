package com.taldalio.tasks

import android.os.Parcelable

/**
 * A task summary on share data.
 * */
sealed interface CommonShareDataTask : Parcelable
