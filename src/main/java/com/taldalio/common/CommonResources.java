/*
 * Holds one integer resource identifier inside a nested xml holder class.
 */
package com.taldalio.common;

public final class CommonResources {
  private CommonResources() {}

  public static final class xml {
    public static int minetype = 0x7f130003;

    private xml() {}
  }
}
