/*
 * Parcelable wrapper carrying a list of AddressRecord values as one object.
 */
package com.taldalio.devstub

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddressPool(val addressRecordList: List<AddressRecord>) : Parcelable
