/*
 * Packs the arguments of one of two composable calls into a Function2 so they can be run later
 * with two extra arguments. The first constructor fixes mode 0 and stores the main activity, an
 * ExtendState, an action and two Function1 callbacks for extendStateContent; the second fixes mode
 * 1 and stores three strings and two Function0 callbacks for the default branch. The same seven
 * fields hold both shapes, so each field's type depends on the mode and invoke casts accordingly.
 */
package com.drarivel.fusion;

import X3.s3_2;

import com.taldalio.tasks.pcExtendMonitor.ExtendState;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import x0.d_2;

public final class LaunchAdapter implements Function2 {
    public final Object owner;
    public final Object state;
    /**
     * Holds a Function1 under mode 0 and the onDismiss Function0 under mode 1, hence the common
     * Function supertype.
     */
    public final Function second;
    /**
     * A Function1 under mode 0, the cancel text string under mode 1.
     */
    public final Object first;
    public final Function0 action;
    public final int flags;
    public final int mode;

    public LaunchAdapter(PxigoMainActivity owner, ExtendState extendState,
            Function0 action, Function1 first,
            Function1 second, int flags) {
        this.mode = 0;
        this.owner = owner;
        this.state = extendState;
        this.action = action;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Mode 1 stores title in owner, confirmText in state and cancelText in first; invoke reads
     * them back in that order, so reordering these assignments would swap the texts.
     */
    public LaunchAdapter(String title, String confirmText,
            String cancelText, Function0 onConfirm,
            Function0 onDismiss, int flags) {
        this.mode = 1;
        this.owner = title;
        this.state = confirmText;
        this.first = cancelText;
        this.action = onConfirm;
        this.second = onDismiss;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object arg0, Object arg1) {
        switch (mode) {
            case 0:
                // arg1 must be a boxed Integer here; a Long would throw ClassCastException.
                return PxigoMainActivity.extendStateContent(
                        (PxigoMainActivity) owner, (ExtendState) state,
                        action,
                        (Function1) first,
                        (Function1) second, flags,
                        (x0.m_2) arg0, (Integer) arg1);
            default:
                // Re-invokes the composable with the caller's flags marked as changed
                int flags = d_2.Y(this.flags | 1);
                s3_2.a((String) owner, (String) state,
                        (String) first,
                        action,
                        (Function0) second,
                        (x0.m_2) arg0, flags);
                return Unit.INSTANCE;
        }
    }
}
