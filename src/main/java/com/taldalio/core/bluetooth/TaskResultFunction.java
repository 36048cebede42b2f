/*
 * Wraps a function and, by selector, passes it with the incoming value to one of three
 * TaskDispatcher forwarding routines.
 */
package com.taldalio.core.bluetooth;

import h6.c_2;

public final class TaskResultFunction implements c_2 {
    public final int selector;
    public final c_2 function;

    public TaskResultFunction(int i, c_2 function) {
        this.selector = i;
        this.function = function;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selector 0 expects a FetchIpStatus; 1 and any other value expect a byte array, or a
        // ClassCastException follows.
        switch (this.selector) {
            case 0:
                return TaskDispatcher.forwardIpStatus(this.function, (FetchIpStatus) obj);
            case 1:
                return TaskDispatcher.forwardData(this.function, (byte[]) obj);
            default:
                return TaskDispatcher.forwardMessageData(this.function, (byte[]) obj);
        }
    }
}
