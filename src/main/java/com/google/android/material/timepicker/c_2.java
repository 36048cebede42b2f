/*
 * Accessibility delegate for the clock face's child views. It places each child after its
 * predecessor in traversal order, reports it as a collection item, and turns a click action into a
 * synthetic tap on the hand view.
 */
package com.google.android.material.timepicker;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class c_2 extends f2.b_2 {
    public final ClockFaceView d;

    public c_2(ClockFaceView clockFaceView) {
        super();
        this.d = clockFaceView;
    }

    @Override // f2.b_2
    public final void d(View view, g2.i_2 nodeInfo) {
        View.AccessibilityDelegate delegate = this.a;
        AccessibilityNodeInfo info = nodeInfo.a;
        delegate.onInitializeAccessibilityNodeInfo(view, info);
        // The tag holds the child's index; index 0 has no predecessor, and any other index
        // traverses after entry intValue - 1 of q0.
        int intValue = ((Integer) view.getTag(2131296553)).intValue();
        if (intValue > 0) {
            info.setTraversalAfter((View) this.d.q0.get(intValue - 1));
        }
        // Row 0 span 1, column intValue span 1, not a heading, and selected as the view is.
        info.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, intValue, 1, false,
                view.isSelected()));
        info.setClickable(true);
        nodeInfo.b(g2.d_2.e);
    }

    @Override // f2.b_2
    public final boolean g(View view, int i, Bundle bundle) {
        // Action 16 is ACTION_CLICK. A down (0) then up (1) event at the centre of the child's hit
        // rect, reusing n0 as scratch, reaches m0 as a tap; other actions go to the superclass.
        if (i == 16) {
            long uptimeMillis = SystemClock.uptimeMillis();
            ClockFaceView clockFaceView = this.d;
            view.getHitRect(clockFaceView.n0);
            float centerX = clockFaceView.n0.centerX();
            float centerY = clockFaceView.n0.centerY();
            clockFaceView.m0.onTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, 0, centerX, centerY, 0));
            clockFaceView.m0.onTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, 1, centerX, centerY, 0));
            return true;
        }
        return super.g(view, i, bundle);
    }
}
