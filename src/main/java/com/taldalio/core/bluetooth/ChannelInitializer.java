/*
 * Lets a no-argument invoke() run one of four logAwaitClose routines, picked by the selector fixed
 * at construction.
 */
package com.taldalio.core.bluetooth;

import h6.a_2;

public final class ChannelInitializer implements a_2 {
    public final int selector;

    public ChannelInitializer(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke() {
        // Any selector above 2, or a negative one, takes the default branch.
        switch (this.selector) {
            case 0:
                return ActionManager$init$channel$1.logAwaitClose();
            case 1:
                return LeDispatcher$init$channel$1.logAwaitClose();
            case 2:
                return LeTaskMain$init$channel$1.logAwaitClose();
            default:
                return LeTaskMessage$init$channel$1.logAwaitClose();
        }
    }
}
