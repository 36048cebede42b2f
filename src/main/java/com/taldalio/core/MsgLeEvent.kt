/*
 * Marker interface for the parcelable events LeEventOnConnect and LeEventOnDisconnect. It adds no
 * members.
 */
package com.taldalio.core

import android.os.Parcelable

interface MsgLeEvent : Parcelable
