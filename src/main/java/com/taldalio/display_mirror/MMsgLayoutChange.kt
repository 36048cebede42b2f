package com.taldalio.display_mirror

import android.view.DisplayCutout

/**
 * @param layout layout that was set after changing.
 * @param cutout cutout that was set after changing.
 * @param previousLayout current layout that is about to change.
 */
internal data class MMsgLayoutChange(
    val layout: DisplayLayout,
    val cutout: DisplayCutout?,
    val previousLayout: DisplayLayout,
) : MMsg
