/*
 * Marker interface for parcelable main-side messages such as the handshake and network-change
 * types. It adds no members.
 */
package com.taldalio.core

import android.os.Parcelable

interface MsgMain : Parcelable
