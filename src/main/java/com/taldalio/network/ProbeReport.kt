/*
 * Parcelable base for the closed set of probe report types.
 */
package com.taldalio.network

import android.os.Parcelable

sealed interface ProbeReport : Parcelable
