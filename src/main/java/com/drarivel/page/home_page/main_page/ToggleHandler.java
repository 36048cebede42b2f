/*
 * Pairs an integer kind with one captured value. On invoke() it passes that value and the argument
 * to a setter in ConnectedKt for kinds 0–5, or in PairKt for kinds 6–9. For those ten kinds the
 * captured value is cast to X_2 and the argument is unboxed from Boolean. Every other kind casts
 * the captured value to UiState and the argument to f0.q_2, then calls
 * PairKt.buildLazyColumnContent.
 */
package com.drarivel.page.home_page.main_page;

import com.drarivel.fusion.UiState;

import x0.X_2;

/**
 * One-argument callback that mostly stores a boolean into a state holder;
 * {@code kind} selects the setter used.
 */
public final class ToggleHandler implements i6.k {

    public final int kind;
    /**
     * Object-typed so the same field can hold an X_2 for kinds 0–9 or a UiState for the default
     * branch. The caller must supply the value that matches the kind.
     */
    public final Object value;

    public ToggleHandler(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg0) {
        switch (this.kind) {
            case 0: {
                // Unboxing a null argument throws NullPointerException before the setter is
                // reached. Kinds 0–9 all share this precondition.
                boolean checked = ((Boolean) arg0).booleanValue();
                return ConnectedKt.setMirrorVisible((X_2) this.value, checked);
            }
            case 1: {
                boolean checked = ((Boolean) arg0).booleanValue();
                return ConnectedKt.setPermissionFlag((X_2) this.value, checked);
            }
            case 2: {
                boolean checked = ((Boolean) arg0).booleanValue();
                return ConnectedKt.setSheetVisible((X_2) this.value, checked);
            }
            case 3: {
                boolean checked = ((Boolean) arg0).booleanValue();
                return ConnectedKt.setScanVisible((X_2) this.value, checked);
            }
            case 4: {
                boolean checked = ((Boolean) arg0).booleanValue();
                return ConnectedKt.setWarningVisible((X_2) this.value, checked);
            }
            case 5: {
                boolean checked = ((Boolean) arg0).booleanValue();
                return ConnectedKt.setDialogVisible((X_2) this.value, checked);
            }
            case 6: {
                boolean checked = ((Boolean) arg0).booleanValue();
                return PairKt.setBoolState((X_2) this.value, checked);
            }
            case 7: {
                boolean checked = ((Boolean) arg0).booleanValue();
                return PairKt.setScanFlag((X_2) this.value, checked);
            }
            case 8: {
                boolean checked = ((Boolean) arg0).booleanValue();
                return PairKt.setWarningFlag((X_2) this.value, checked);
            }
            case 9: {
                boolean checked = ((Boolean) arg0).booleanValue();
                return PairKt.setPairFlag((X_2) this.value, checked);
            }
            // Kinds of 10 and above, and negative kinds, land here. This is the only branch whose
            // argument is not a Boolean.
            default: {
                return PairKt.buildLazyColumnContent((UiState) this.value, (f0.q_2) arg0);
            }
        }
    }
}
