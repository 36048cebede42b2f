/*
 * One-shot pre-draw listener that, once the clock face is shown, derives a radius from the face's
 * height and pushes it to the face and its hand view.
 */
package com.google.android.material.timepicker;

import android.view.ViewTreeObserver;

public final class b_2 implements ViewTreeObserver.OnPreDrawListener {
    public final ClockFaceView e;

    public b_2(ClockFaceView clockFaceView) {
        this.e = clockFaceView;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        ClockFaceView clockFaceView = this.e;
        // Returning true lets drawing go on, and the listener stays registered until the face is
        // visible.
        if (!clockFaceView.isShown()) {
            return true;
        }
        clockFaceView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Example: height 400, m0.T 20 and u0 30 give 200 - 20 - 30 = 150.
        int height = (clockFaceView.getHeight() / 2) - clockFaceView.m0.T;
        int offset = clockFaceView.u0;
        int radius = height - offset;
        // Only a changed radius runs m() and invalidates the hand.
        if (radius != clockFaceView.k0) {
            clockFaceView.k0 = radius;
            clockFaceView.m();
            ClockHandView clockHandView = clockFaceView.m0;
            int newRadius = clockFaceView.k0;
            clockHandView.e0 = newRadius;
            clockHandView.invalidate();
            return true;
        }
        return true;
    }
}
