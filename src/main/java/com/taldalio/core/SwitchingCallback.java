/*
 * Adapts several handlers to Function1 around one shared session object: invoke picks a static
 * method by the stored mode, passes it the session plus the argument, and returns that method's
 * result.
 */
package com.taldalio.core;

import kotlin.jvm.functions.Function1;

import u6.m_2;

// Runs one of several callback bodies, chosen by mode.
public final class SwitchingCallback implements Function1 {
    public final int mode;
    public final m_2 session;

    public SwitchingCallback(m_2 fileShareSession, int mode) {
        this.mode = mode;
        this.session = fileShareSession;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                return AccessPointHelper$emitProcess$2$2.completeWithBytesAlt(session, (byte[]) obj);
            case 1:
                return AccessPointHelper$emitProcess$2$2.completeWithBytes(session, (byte[]) obj);
            case 2:
                return QueryQueue$emitProcess$2$2.completeFirstWithBytes(session, (byte[]) obj);
            case 3:
                return QueryQueue$emitProcess$2$2.completeSecondWithBytes(session, (byte[]) obj);
            default:
                // Any mode outside 0 to 3 ends here; unboxing throws NullPointerException on null
                // and ClassCastException if the argument is not a Boolean.
                boolean boolValue = (Boolean) obj;
                return HostDevice.resumeForgetCallback(session, boolValue);
        }
    }
}
