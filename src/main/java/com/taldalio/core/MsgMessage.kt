/*
 * Marker interface that adds nothing to Parcelable and only groups types under MsgMessage.
 */
package com.taldalio.core

import android.os.Parcelable

interface MsgMessage : Parcelable
