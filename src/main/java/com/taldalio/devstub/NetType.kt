/*
 * Sealed parcelable parent for network type variants such as NetTypeAp.
 */
package com.taldalio.devstub

import android.os.Parcelable

sealed interface NetType : Parcelable
