/*
 * Sealed parcelable parent that lets extension functions match every scenario subtype
 * exhaustively.
 */
package com.taldalio.devstub

import android.os.Parcelable

sealed interface NetScenario : Parcelable
