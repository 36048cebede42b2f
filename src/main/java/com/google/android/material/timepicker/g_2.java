/*
 * Click listener that keeps the TimePickerView it was built with; onClick reads only
 * TimePickerView.k0 and that reference.
 */
package com.google.android.material.timepicker;

import android.view.View;

public final class g_2 implements View.OnClickListener {
    public final TimePickerView e;

    public g_2(TimePickerView timePickerView) {
        this.e = timePickerView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int ignored = TimePickerView.k0;
        this.e.getClass();
    }
}
