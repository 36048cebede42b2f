package com.taldalio.core.bluetooth;

import i6.n_2;

// Lambda for the keep-alive task; the first argument is a Boolean, the second a String.
public final class KeepAliveFunction implements n_2 {
  @Override
  public final Object invoke(Object msg, Object id) {
    // The arguments are passed in reverse order; a null msg throws when it is unboxed to boolean.
    return (Object)TaskDispatcher$startKeepAlive$1.invoke((String)id, (boolean)msg);
  }
}
