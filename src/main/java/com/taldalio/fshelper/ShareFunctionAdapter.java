/*
 * Lets one Function1 class serve two callbacks: invoke passes the stored delegate and its argument
 * to the static body the arity value picks.
 */
package com.taldalio.fshelper;

import kotlin.jvm.functions.Function1;
import u6.m_2;

// Dispatches to one of several lambda bodies, chosen by the index given at construction.
public final class ShareFunctionAdapter implements Function1 {

    public final int arity;
    public final Object delegate;

    public ShareFunctionAdapter(int arity, Object delegate) {
        super();
        this.arity = arity;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object args) {
        switch (arity) {
            case 0: {
                // Unboxing means a null argument throws NullPointerException.
                final int count = (Integer) args;
                return FileTools.applyFileCount((m_2) delegate, count);
            }
            // Any nonzero arity needs a Function1 delegate and a ShareItem argument.
            default: {
                final ShareItem param = (ShareItem) args;
                return TransferTaskHelperKt.invokerWithShareItem((Function1) delegate, param);
            }
        }
    }
}
