/*
 * Parcelable marker type for IP information packs, adding no members.
 */
package com.taldalio.core

import android.os.Parcelable

interface IpInfoPack : Parcelable
