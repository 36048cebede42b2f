/*
 * Holds an index, a scope, a handle, five X_2 states and a sheet state, all fixed at construction,
 * and on each invoke() passes them unchanged to onMoreClick and returns its result.
 */
package com.drarivel.page.home_page.main_page;

import D7.y_2;

import x0.V_2;
import x0.X_2;

public final class ConnectedBorderFunction implements i6.a_2 {
    public final int index;
    public final y_2 scope;
    public final X_2 firstState;
    public final X_2 secondState;
    public final X_2 thirdState;
    public final X_2 fourthState;
    public final V_2 handle;
    public final X_2 fifthState;
    public final q0.X_2 sheetState;

    public ConnectedBorderFunction(int index, y_2 scope, V_2 handle, X_2 firstState, X_2 secondState, X_2 thirdState, X_2 fourthState, X_2 fifthState, q0.X_2 sheetState) {
        this.index = index;
        this.scope = scope;
        this.handle = handle;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sheetState = sheetState;
    }

    @Override
    public final Object invoke() {
        // This class adds no logic of its own, so any change to onMoreClick's parameter list must
        // be made here and in the constructor as well.
        return ConnectedKt$Connected$15$1$1$5.onMoreClick(this.index, this.scope, this.handle, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sheetState);
    }
}
