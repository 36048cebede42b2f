/*
 * Text watcher that copies each edit into the combo view's field e after passing it through
 * ChipTextInputComboView.a. It substitutes the converted "00" whenever the input, or the converted
 * text, is empty.
 */
package com.google.android.material.timepicker;

import android.text.Editable;
import android.text.TextUtils;

import r4.j;

public final class a_2 extends j {
    public final ChipTextInputComboView e;

    public a_2(ChipTextInputComboView chipTextInputComboView) {
        this.e = chipTextInputComboView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(editable)) {
            this.e.e.setText(ChipTextInputComboView.a(this.e, "00"));
        } else {
            String normalized = ChipTextInputComboView.a(this.e, editable);
            this.e.e.setText(TextUtils.isEmpty(normalized) ? ChipTextInputComboView.a(this.e, "00") : normalized);
        }
    }
}
