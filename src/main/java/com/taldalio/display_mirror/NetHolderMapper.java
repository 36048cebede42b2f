/*
 * A one-argument function that casts its input to NetHolder and returns
 * MirrorService.releaseNetHolder's result.
 */
package com.taldalio.display_mirror;

import com.taldalio.nsdtool.NetHolder;

import h6.c_2;

public final class NetHolderMapper implements c_2 {

  @Override
  public final Object invoke(Object netHolder) {
    return MirrorService.releaseNetHolder((NetHolder) netHolder);
  }
}
