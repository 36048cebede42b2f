/*
 * Abstract subclass of v2.w_2 carrying an insertion-ordered LinkedHashSet, M0.
 */
package com.google.android.material.datepicker;

import java.util.LinkedHashSet;

public abstract class v_2 extends v2.w_2 {
    public final LinkedHashSet M0 = new LinkedHashSet();
}
