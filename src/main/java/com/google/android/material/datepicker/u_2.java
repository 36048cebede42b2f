/*
 * Supplies one item per month to a paging list, with every position counted in months from the
 * month in calendarConstraints.e. The constructor checks the order of three months and fixes an
 * item height. a() reports the count, b(i) gives the epoch millis of the first day of month i, c
 * sets a holder's title, and d inflates holders, so b and c must share that origin.
 */
package com.google.android.material.datepicker;

import K2.C_2;
import K2.K_2;
import K2.Y_2;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

public final class u_2 extends C_2 {
    /**
     * Item height in pixels, computed once here; d applies it only when o_2.G reports the
     * attribute as set.
     */
    public final int f;
    public final b_2 d;
    public final c4.j e;

    public u_2(ContextThemeWrapper contextThemeWrapper, b_2 calendarConstraints, c4.j selector) {
        q_2 firstPage = calendarConstraints.e;
        q_2 currentPage = calendarConstraints.T;
        // The months must be ordered e <= T <= R; either inversion throws IllegalArgumentException
        // before any field is assigned.
        if (firstPage.e.compareTo(currentPage.e) > 0) {
            throw new IllegalArgumentException("firstPage cannot be after currentPage");
        } else if (currentPage.e.compareTo(calendarConstraints.R.e) <= 0) {
            int rows = r_2.d;
            // Example: a 48 px dimension times r_2.d = 6 gives 288, or 336 once the extra amount
            // below is added.
            int dimensionPixelSize = contextThemeWrapper.getResources().getDimensionPixelSize(2131165817) * rows;
            int extraHeight = 0;
            if (o_2.G(contextThemeWrapper, 16843277)) {
                extraHeight = contextThemeWrapper.getResources().getDimensionPixelSize(2131165817);
            }
            this.f = dimensionPixelSize + extraHeight;
            this.d = calendarConstraints;
            this.e = selector;
            // The inherited flag b is set only while a.a() is false; otherwise this throws
            // instead.
            if (a.a()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            this.b = true;
        } else {
            throw new IllegalArgumentException("currentPage cannot be after lastPage");
        }
    }

    @Override // K2.C_2
    public final int a() {
        return this.d.W;
    }

    @Override // K2.C_2
    public final long b(int i) {
        // Calendar field 2 is MONTH and 5 is DAY_OF_MONTH, so position 3 from a January origin
        // yields April 1, a different id for each month.
        Calendar calendar = y_2.b(this.d.e.e);
        calendar.add(2, i);
        calendar.set(5, 1);
        Calendar monthStart = y_2.b(calendar);
        monthStart.get(2);
        monthStart.get(1);
        monthStart.getMaximum(7);
        monthStart.getActualMaximum(5);
        monthStart.getTimeInMillis();
        return monthStart.getTimeInMillis();
    }

    @Override // K2.C_2
    public final void c(Y_2 viewHolder, int i) {
        t_2 holder = (t_2) viewHolder;
        b_2 calendarConstraints = this.d;
        Calendar calendar = y_2.b(calendarConstraints.e.e);
        calendar.add(2, i);
        q_2 month = new q_2(calendar);
        holder.u.setText(month.c());
        MaterialCalendarGridView gridView = (MaterialCalendarGridView) holder.v.findViewById(2131296559);
        if (gridView.a() == null || !month.equals(gridView.a().a)) {
            new r_2(month, calendarConstraints);
            throw null;
        }
        gridView.invalidate();
        gridView.a().getClass();
        throw null;
    }

    @Override // K2.C_2
    public final Y_2 d(ViewGroup viewGroup) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(2131492945, viewGroup, false);
        if (o_2.G(viewGroup.getContext(), 16843277)) {
            // Width -1 is MATCH_PARENT and height is f; the boolean passed to t_2 records whether
            // these params were applied.
            linearLayout.setLayoutParams(new K_2(-1, this.f));
            return new t_2(linearLayout, true);
        }
        return new t_2(linearLayout, false);
    }
}
