/*
 * Parcelable enum of UI kinds, each carrying an integer code.
 */
package com.taldalio.core

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
enum class UiClass(val code: Int): Parcelable {
    Main(1),
    Camera(2),
    ;
}
