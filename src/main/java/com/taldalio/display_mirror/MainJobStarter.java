/*
 * Its invoke delegates to the static awaitClose on MirrorService's channel-flow class.
 */
package com.taldalio.display_mirror;

import h6.a_2;

public final class MainJobStarter implements a_2 {

  @Override
  public final Object invoke() {
    return MirrorService$startMainJob1$channelFlow$1.awaitClose();
  }
}
