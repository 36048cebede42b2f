/*
 * Static wrapper that adds one visible line's bounds, given as left, top, right, bottom, to a
 * CursorAnchorInfo builder, a method the platform offers from API level 33.
 */
package com.drarivel.fusion;

import android.view.inputmethod.CursorAnchorInfo;

public abstract class CursorAnchorHelper {
    public static void addLineBounds(CursorAnchorInfo.Builder builder, float left, float top, float right, float bottom) {
        builder.addVisibleLineBounds(left, top, right, bottom);
    }
}
