/*
 * Unsealed Parcelable parent shared by the FetchIp status variants.
 */
package com.taldalio.core.bluetooth

import android.os.Parcelable

interface FetchIpStatus : Parcelable
