/*
 * View holder wrapping a single TextView, also kept in field u.
 */
package com.google.android.material.datepicker;

import K2.Y_2;

import android.widget.TextView;

public final class z extends Y_2 {
    public final TextView u;

    public z(TextView textView) {
        super(textView);
        this.u = textView;
    }
}
