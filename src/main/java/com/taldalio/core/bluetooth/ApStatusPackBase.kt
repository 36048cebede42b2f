/*
 * Sealed Parcelable parent, implemented here by ApStatusPack and ApStatusPackNew.
 */
package com.taldalio.core.bluetooth

import android.os.Parcelable

sealed interface ApStatusPackBase : Parcelable
