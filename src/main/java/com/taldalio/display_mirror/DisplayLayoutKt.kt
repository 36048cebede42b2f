/*
 * Maps each layout to a protocol mode index and to a surface orientation in degrees; each layout's
 * degrees match its rotation constant.
 */
@file:JvmName("DisplayLayoutKt")

package com.taldalio.display_mirror

fun DisplayLayout.protocolLayoutMode(): Int =
    when (this) {
      DisplayLayout.Portrait -> 0
      DisplayLayout.LandscapeRight -> 1
      DisplayLayout.PortraitUpsideDown -> 2
      DisplayLayout.LandscapeLeft -> 3
    }

fun DisplayLayout.surfaceOrientationDegree(): Int =
    when (this) {
      DisplayLayout.Portrait -> 0
      DisplayLayout.LandscapeRight -> 270
      DisplayLayout.PortraitUpsideDown -> 180
      DisplayLayout.LandscapeLeft -> 90
    }
