/*
 * Single-callback interface whose onEnterForeground takes no arguments and returns nothing.
 */
package com.taldalio.core

interface OnEnterForegroundListener {
    fun onEnterForeground()
}
